/*
 * Registers BaseAndroidViewModel with Dagger under a class key in two maps: BindsModule maps the
 * key to its ViewModel binding, and KeyModule maps the same key to true.
 */
package cn.garvevel.frame.base;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BaseAndroidViewModel_HiltModules {
  /**
   * The private constructor keeps this holder of nested modules from being instantiated.
   */
  private BaseAndroidViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BaseAndroidViewModel.class)
    public abstract ViewModel binds(BaseAndroidViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BaseAndroidViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
