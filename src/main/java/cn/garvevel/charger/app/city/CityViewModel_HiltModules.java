/*
 * Registers CityViewModel in two Dagger maps, both keyed by its class. KeyModule adds a true flag
 * to one map. BindsModule adds the view model itself, typed as ViewModel, to the other.
 */
package cn.garvevel.charger.app.city;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CityViewModel_HiltModules {
  private CityViewModel_HiltModules() {}

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(CityViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(CityViewModel.class)
    public abstract ViewModel binds(CityViewModel vm);
  }
}
