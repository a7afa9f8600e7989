/*
 * Pairs the view model's qualified class name, used for the BindsModule map key, with a field of
 * that type.
 */
package cn.garvevel.charger.app.ui.common;

public final class QRCodeScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cn.garvevel.charger.app.ui.common.QRCodeScanViewModel";

  static QRCodeScanViewModel keepFieldType;
}
