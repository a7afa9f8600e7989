/*
 * Supplies KeyModule's boolean map value through Dagger's Factory interface: get() boxes the
 * result of provide(), which delegates to KeyModule.provide(), and create() returns one shared
 * instance.
 */
package cn.garvevel.frame.base;

import dagger.internal.Factory;

@SuppressWarnings({
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseAndroidViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BaseAndroidViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BaseAndroidViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class delays building the single instance until create() first touches it, through
  // the JVM's lazy class initialization.
  private static final class InstanceHolder {
    static final BaseAndroidViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BaseAndroidViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
