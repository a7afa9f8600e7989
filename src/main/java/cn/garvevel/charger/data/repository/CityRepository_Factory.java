/*
 * Dagger factory for CityRepository. get() asks the provider for a DataSource each time and passes
 * it to newInstance, which calls the constructor. create is the static way to build the factory.
 */
package cn.garvevel.charger.data.repository;

import cn.garvevel.frame.data.datasource.DataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CityRepository_Factory implements Factory<CityRepository> {
  private final Provider<DataSource> dataSourceProvider;

  public CityRepository_Factory(Provider<DataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public CityRepository get() {
    // The DataSource is fetched lazily here, not stored in the factory.
    return newInstance(dataSourceProvider.get());
  }

  public static CityRepository_Factory create(Provider<DataSource> dataSourceProvider) {
    return new CityRepository_Factory(dataSourceProvider);
  }

  public static CityRepository newInstance(DataSource dataSource) {
    return new CityRepository(dataSource);
  }
}
