/*
 * Builds EventViewModel objects for Dagger. get() takes the Application from the stored provider
 * at call time and forwards it to newInstance. newInstance calls the constructor, so each get()
 * gives a new EventViewModel.
 */
package cn.garvevel.charger.app.event;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EventViewModel_Factory implements Factory<EventViewModel> {
  private final Provider<Application> applicationProvider;

  public EventViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public EventViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static EventViewModel_Factory create(Provider<Application> applicationProvider) {
    return new EventViewModel_Factory(applicationProvider);
  }

  /**
   * Static route for callers that already hold an Application and need no provider.
   */
  public static EventViewModel newInstance(Application application) {
    return new EventViewModel(application);
  }
}
