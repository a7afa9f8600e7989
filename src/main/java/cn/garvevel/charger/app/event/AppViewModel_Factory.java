/*
 * Builds AppViewModel objects for Dagger. get() pulls the Application from the stored provider
 * when called and passes it to newInstance. Since newInstance invokes the constructor, each get()
 * returns a new AppViewModel.
 */
package cn.garvevel.charger.app.event;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<Application> applicationProvider;

  public AppViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static AppViewModel_Factory create(Provider<Application> applicationProvider) {
    return new AppViewModel_Factory(applicationProvider);
  }

  /**
   * Static route for callers that already have an Application in hand.
   */
  public static AppViewModel newInstance(Application application) {
    return new AppViewModel(application);
  }
}
