/*
 * Dagger factory for OrderRepository. get() pulls a DataSource from the stored provider and builds
 * through newInstance. The static create method builds the factory around that provider.
 */
package cn.garvevel.charger.data.repository;

import cn.garvevel.frame.data.datasource.DataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderRepository_Factory implements Factory<OrderRepository> {
  private final Provider<DataSource> dataSourceProvider;

  public OrderRepository_Factory(Provider<DataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public OrderRepository get() {
    // Builds a new repository on every call, with the DataSource resolved just now.
    return newInstance(dataSourceProvider.get());
  }

  public static OrderRepository_Factory create(Provider<DataSource> dataSourceProvider) {
    return new OrderRepository_Factory(dataSourceProvider);
  }

  public static OrderRepository newInstance(DataSource dataSource) {
    return new OrderRepository(dataSource);
  }
}
