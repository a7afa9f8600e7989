/*
 * Builds BaseAppViewModel objects for Dagger. get() reads the Application from the stored provider
 * at call time and passes it to newInstance. Because newInstance calls the constructor, every
 * get() yields a new view model.
 */
package cn.garvevel.charger.app.base;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BaseAppViewModel_Factory implements Factory<BaseAppViewModel> {
  private final Provider<Application> applicationProvider;

  public BaseAppViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BaseAppViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static BaseAppViewModel_Factory create(Provider<Application> applicationProvider) {
    return new BaseAppViewModel_Factory(applicationProvider);
  }

  /**
   * Static route for code that already holds an Application and needs no provider.
   */
  public static BaseAppViewModel newInstance(Application application) {
    return new BaseAppViewModel(application);
  }
}
