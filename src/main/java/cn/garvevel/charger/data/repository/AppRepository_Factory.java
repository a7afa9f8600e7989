/*
 * Dagger factory that builds a new AppRepository on each get(), taking a DataSource from the
 * provider at call time. create wraps a provider, and newInstance builds directly from a ready
 * DataSource.
 */
package cn.garvevel.charger.data.repository;

import cn.garvevel.frame.data.datasource.DataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppRepository_Factory implements Factory<AppRepository> {
  private final Provider<DataSource> dataSourceProvider;

  public AppRepository_Factory(Provider<DataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public AppRepository get() {
    // The provider is resolved on every call, not at construction.
    return newInstance(dataSourceProvider.get());
  }

  public static AppRepository_Factory create(Provider<DataSource> dataSourceProvider) {
    return new AppRepository_Factory(dataSourceProvider);
  }

  public static AppRepository newInstance(DataSource dataSource) {
    return new AppRepository(dataSource);
  }
}
