/*
 * Declares the one method through which a DemoActivity receives its injected dependencies.
 */
package cn.garvevel.charger.app;

public interface DemoActivity_GeneratedInjector {
  void injectDemoActivity(DemoActivity demoActivity);
}
