/*
 * Supplies the KeyModule flag to Dagger through one shared factory object. get() and the static
 * provide() both forward to KeyModule.provide, which returns true.
 */
package cn.garvevel.charger.app.city;

import dagger.internal.Factory;

public final class CityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CityViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises INSTANCE once, when create() first touches this holder.
   */
  private static final class InstanceHolder {
    static final CityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
