/*
 * Builds CityViewModel objects for Dagger from two providers, one for CityRepository and one for
 * Application. Each get() asks both providers at that moment and hands the results to newInstance,
 * which calls the constructor. create() only wraps the two providers in a new factory.
 */
package cn.garvevel.charger.app.city;

import android.app.Application;

import cn.garvevel.charger.data.repository.CityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CityViewModel_Factory implements Factory<CityViewModel> {
  private final Provider<CityRepository> cityRepositoryProvider;

  private final Provider<Application> applicationProvider;

  public CityViewModel_Factory(Provider<CityRepository> cityRepositoryProvider,
      Provider<Application> applicationProvider) {
    this.cityRepositoryProvider = cityRepositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CityViewModel get() {
    // The arguments follow the CityViewModel constructor's order: repository first, then
    // application.
    return newInstance(cityRepositoryProvider.get(), applicationProvider.get());
  }

  public static CityViewModel_Factory create(Provider<CityRepository> cityRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new CityViewModel_Factory(cityRepositoryProvider, applicationProvider);
  }

  public static CityViewModel newInstance(CityRepository cityRepository, Application application) {
    return new CityViewModel(cityRepository, application);
  }
}
