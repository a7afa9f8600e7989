/*
 * Dagger factory that makes a StationRepository on each get(), resolving the DataSource provider
 * at call time. create wraps the provider, and newInstance takes a DataSource that is already
 * resolved.
 */
package cn.garvevel.charger.data.repository;

import cn.garvevel.frame.data.datasource.DataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StationRepository_Factory implements Factory<StationRepository> {
  private final Provider<DataSource> dataSourceProvider;

  public StationRepository_Factory(Provider<DataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public StationRepository get() {
    // Nothing is cached, so every call returns a distinct StationRepository.
    return newInstance(dataSourceProvider.get());
  }

  public static StationRepository_Factory create(Provider<DataSource> dataSourceProvider) {
    return new StationRepository_Factory(dataSourceProvider);
  }

  public static StationRepository newInstance(DataSource dataSource) {
    return new StationRepository(dataSource);
  }
}
