/*
 * Holds the class-name string used as the lazy map key for CityViewModel's binds entry.
 */
package cn.garvevel.charger.app.city;

public final class CityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cn.garvevel.charger.app.city.CityViewModel";

  static CityViewModel keepFieldType;
}
