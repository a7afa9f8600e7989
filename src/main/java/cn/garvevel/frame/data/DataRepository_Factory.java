/*
 * Creates DataRepository through field injection. get() builds it with the no-argument
 * constructor, then sets its dataSource field through DataRepository_MembersInjector, using a
 * value taken from the provider.
 */
package cn.garvevel.frame.data;

import cn.garvevel.frame.data.datasource.DefaultDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataRepository_Factory implements Factory<DataRepository> {
  private final Provider<DefaultDataSource> dataSourceProvider;

  public DataRepository_Factory(Provider<DefaultDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public DataRepository get() {
    DataRepository instance = newInstance();
    // The field is assigned after construction, so code in DataRepository's constructor runs
    // before dataSource is set.
    DataRepository_MembersInjector.injectDataSource(instance, dataSourceProvider.get());
    return instance;
  }

  public static DataRepository_Factory create(Provider<DefaultDataSource> dataSourceProvider) {
    return new DataRepository_Factory(dataSourceProvider);
  }

  // Builds a bare instance with nothing injected; callers must inject dataSource themselves.
  public static DataRepository newInstance() {
    return new DataRepository();
  }
}
