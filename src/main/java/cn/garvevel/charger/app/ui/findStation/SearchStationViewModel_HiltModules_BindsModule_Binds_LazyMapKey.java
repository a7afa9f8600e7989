/*
 * Pairs the search view model's qualified class name, used for the BindsModule map key, with a
 * field of that type.
 */
package cn.garvevel.charger.app.ui.findStation;

public final class SearchStationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cn.garvevel.charger.app.ui.findStation.SearchStationViewModel";

  static SearchStationViewModel keepFieldType;
}
