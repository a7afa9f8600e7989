/*
 * Pairs MineViewModel's qualified class name, used for the BindsModule map key, with a field of
 * that type.
 */
package cn.garvevel.charger.app.ui.home;

public final class MineViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cn.garvevel.charger.app.ui.home.MineViewModel";

  static MineViewModel keepFieldType;
}
