/*
 * Builds SearchStationViewModel instances for Dagger. The factory keeps one provider per
 * constructor argument. Each get() asks both providers for a value and hands the results to
 * newInstance, which calls the constructor. create() is a static alternative to the public
 * constructor and gives the same factory.
 */
package cn.garvevel.charger.app.ui.findStation;

import android.app.Application;

import cn.garvevel.charger.data.repository.StationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchStationViewModel_Factory implements Factory<SearchStationViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<StationRepository> stationRepositoryProvider;

  public SearchStationViewModel_Factory(Provider<Application> applicationProvider,
      Provider<StationRepository> stationRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.stationRepositoryProvider = stationRepositoryProvider;
  }

  @Override
  public SearchStationViewModel get() {
    // Application is fetched before StationRepository, matching the constructor's parameter order.
    // Each call constructs a new view model, whatever the providers themselves return.
    return newInstance(applicationProvider.get(), stationRepositoryProvider.get());
  }

  public static SearchStationViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<StationRepository> stationRepositoryProvider) {
    return new SearchStationViewModel_Factory(applicationProvider, stationRepositoryProvider);
  }

  public static SearchStationViewModel newInstance(Application application,
      StationRepository stationRepository) {
    return new SearchStationViewModel(application, stationRepository);
  }
}
