/*
 * Supplies the true value for KeyModule's map entry. Both get() and provide() delegate to
 * KeyModule.provide().
 */
package cn.garvevel.charger.app.ui.home;

import dagger.internal.Factory;

public final class MineViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MineViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MineViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is first touched inside create(), so the one shared instance is built then,
   * exactly once.
   */
  private static final class InstanceHolder {
    static final MineViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MineViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
