/*
 * Hands the KeyModule flag to Dagger through one shared factory object. get() and the static
 * provide() both delegate to KeyModule.provide, which returns true.
 */
package cn.garvevel.charger.app.base;

import dagger.internal.Factory;

public final class BaseAppViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BaseAppViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BaseAppViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises INSTANCE once, when create() first touches this holder class.
   */
  private static final class InstanceHolder {
    static final BaseAppViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BaseAppViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
