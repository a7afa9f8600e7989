/*
 * Builds QRCodeScanViewModel instances for Dagger. The factory keeps one provider per constructor
 * argument. Each get() asks both providers for a value and passes the results to newInstance,
 * which calls the constructor. create() and the public constructor give the same factory.
 */
package cn.garvevel.charger.app.ui.common;

import android.app.Application;

import cn.garvevel.charger.data.repository.OrderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class QRCodeScanViewModel_Factory implements Factory<QRCodeScanViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  public QRCodeScanViewModel_Factory(Provider<Application> applicationProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public QRCodeScanViewModel get() {
    // Application is fetched before OrderRepository, matching the constructor's parameter order.
    // Each call constructs a new view model, whatever the providers themselves return.
    return newInstance(applicationProvider.get(), orderRepositoryProvider.get());
  }

  public static QRCodeScanViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new QRCodeScanViewModel_Factory(applicationProvider, orderRepositoryProvider);
  }

  public static QRCodeScanViewModel newInstance(Application application,
      OrderRepository orderRepository) {
    return new QRCodeScanViewModel(application, orderRepository);
  }
}
