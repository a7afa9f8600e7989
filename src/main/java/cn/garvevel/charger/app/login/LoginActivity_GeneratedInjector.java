/*
 * Declares the one method through which a LoginActivity receives its injected dependencies.
 */
package cn.garvevel.charger.app.login;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
