/*
 * Pairs HomeViewModel's qualified class name, used for the KeyModule map key, with a field of that
 * type.
 */
package cn.garvevel.charger.app.ui.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cn.garvevel.charger.app.ui.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
