/*
 * Registers SearchStationViewModel with Hilt in two map multibindings, both keyed by its class.
 * BindsModule maps that key to the view model, upcast to ViewModel. KeyModule maps the same key to
 * the constant true.
 */
package cn.garvevel.charger.app.ui.findStation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SearchStationViewModel_HiltModules {
  private SearchStationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SearchStationViewModel.class)
    public abstract ViewModel binds(SearchStationViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SearchStationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
