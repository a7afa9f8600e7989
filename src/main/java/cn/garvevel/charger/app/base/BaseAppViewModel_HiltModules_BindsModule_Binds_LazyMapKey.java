/*
 * Holds the class-name string used as the lazy map key for BaseAppViewModel's binds entry.
 */
package cn.garvevel.charger.app.base;

public final class BaseAppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cn.garvevel.charger.app.base.BaseAppViewModel";

  static BaseAppViewModel keepFieldType;
}
