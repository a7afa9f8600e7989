/*
 * Dagger factory for UserRepository. get() fetches a DataSource from the provider and hands it to
 * newInstance, which calls the constructor. create builds the factory from that provider.
 */
package cn.garvevel.charger.data.repository;

import cn.garvevel.frame.data.datasource.DataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<DataSource> dataSourceProvider;

  public UserRepository_Factory(Provider<DataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public UserRepository get() {
    // The provider is called again on each get(), not once at construction.
    return newInstance(dataSourceProvider.get());
  }

  public static UserRepository_Factory create(Provider<DataSource> dataSourceProvider) {
    return new UserRepository_Factory(dataSourceProvider);
  }

  public static UserRepository newInstance(DataSource dataSource) {
    return new UserRepository(dataSource);
  }
}
