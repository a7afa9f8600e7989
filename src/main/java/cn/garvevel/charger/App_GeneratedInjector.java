/*
 * Contract for injecting an App instance's dependencies; SingletonC implements it.
 */
package cn.garvevel.charger;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
