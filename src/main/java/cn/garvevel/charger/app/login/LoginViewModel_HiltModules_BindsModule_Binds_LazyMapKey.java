/*
 * Holds the class-name string used as the lazy map key for LoginViewModel's binds entry.
 */
package cn.garvevel.charger.app.login;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cn.garvevel.charger.app.login.LoginViewModel";

  static LoginViewModel keepFieldType;
}
