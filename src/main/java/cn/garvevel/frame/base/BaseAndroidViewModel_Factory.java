/*
 * Builds BaseAndroidViewModel instances for Dagger. The factory holds a Provider of Application,
 * and each get() asks that provider for the Application and passes it to the static newInstance,
 * which calls the constructor.
 */
package cn.garvevel.frame.base;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseAndroidViewModel_Factory implements Factory<BaseAndroidViewModel> {
  private final Provider<Application> applicationProvider;

  public BaseAndroidViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BaseAndroidViewModel get() {
    // The provider is queried on every call, and newInstance always uses new, so each get()
    // returns a distinct view model.
    return newInstance(applicationProvider.get());
  }

  public static BaseAndroidViewModel_Factory create(Provider<Application> applicationProvider) {
    return new BaseAndroidViewModel_Factory(applicationProvider);
  }

  // Can be called directly by code that already holds an Application and has no provider.
  public static BaseAndroidViewModel newInstance(Application application) {
    return new BaseAndroidViewModel(application);
  }
}
