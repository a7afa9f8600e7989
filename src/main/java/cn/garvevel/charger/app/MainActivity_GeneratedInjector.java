/*
 * Declares the one method through which a MainActivity receives its injected dependencies.
 */
package cn.garvevel.charger.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
