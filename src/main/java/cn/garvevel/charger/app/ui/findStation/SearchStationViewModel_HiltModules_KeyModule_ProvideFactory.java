/*
 * Supplies the true value for KeyModule's map entry. Both get() and provide() delegate to
 * KeyModule.provide().
 */
package cn.garvevel.charger.app.ui.findStation;

import dagger.internal.Factory;

public final class SearchStationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SearchStationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SearchStationViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is first touched inside create(), so the one shared instance is built then,
   * and class initialization runs it only once.
   */
  private static final class InstanceHolder {
    static final SearchStationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchStationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
