/*
 * Builds HomeViewModel instances for Dagger from five providers: four repositories and the
 * Application. The constructor, and the static create() that wraps it, only store the providers.
 * Nothing is resolved until get() runs. At that point each provider is asked for one value, and
 * the five values go to newInstance, which calls the HomeViewModel constructor directly.
 */
package cn.garvevel.charger.app.ui.home;

import android.app.Application;

import cn.garvevel.charger.data.repository.AppRepository;
import cn.garvevel.charger.data.repository.MessageRepository;
import cn.garvevel.charger.data.repository.OrderRepository;
import cn.garvevel.charger.data.repository.StationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<StationRepository> stationRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  /**
   * Application comes last here, unlike the scan and search factories, where it is the first
   * argument.
   */
  private final Provider<Application> applicationProvider;

  public HomeViewModel_Factory(Provider<AppRepository> appRepositoryProvider,
      Provider<StationRepository> stationRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<Application> applicationProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
    this.stationRepositoryProvider = stationRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public HomeViewModel get() {
    // Arguments must stay in constructor order (app, station, order, message, application).
    // Swapping two repositories of different types would not compile, but the order has to be kept
    // whenever a parameter is added. Each call builds a new HomeViewModel.
    return newInstance(appRepositoryProvider.get(), stationRepositoryProvider.get(), orderRepositoryProvider.get(), messageRepositoryProvider.get(), applicationProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<AppRepository> appRepositoryProvider,
      Provider<StationRepository> stationRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new HomeViewModel_Factory(appRepositoryProvider, stationRepositoryProvider, orderRepositoryProvider, messageRepositoryProvider, applicationProvider);
  }

  /**
   * Static so callers that already hold the five dependencies can construct the view model without
   * building a factory.
   */
  public static HomeViewModel newInstance(AppRepository appRepository,
      StationRepository stationRepository, OrderRepository orderRepository,
      MessageRepository messageRepository, Application application) {
    return new HomeViewModel(appRepository, stationRepository, orderRepository, messageRepository, application);
  }
}
