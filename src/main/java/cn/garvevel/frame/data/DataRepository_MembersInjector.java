/*
 * Fills DataRepository's dataSource field. injectMembers takes a DefaultDataSource from the
 * provider and passes it to the static injectDataSource, which assigns the field directly, so the
 * field must be visible from this package.
 */
package cn.garvevel.frame.data;

import cn.garvevel.frame.data.datasource.DefaultDataSource;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataRepository_MembersInjector implements MembersInjector<DataRepository> {
  private final Provider<DefaultDataSource> dataSourceProvider;

  public DataRepository_MembersInjector(Provider<DefaultDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  public static MembersInjector<DataRepository> create(
      Provider<DefaultDataSource> dataSourceProvider) {
    return new DataRepository_MembersInjector(dataSourceProvider);
  }

  @Override
  public void injectMembers(DataRepository instance) {
    // The provider is asked again on every call, so injecting the same instance twice stores
    // whatever the provider returns the second time.
    injectDataSource(instance, dataSourceProvider.get());
  }

  // DataRepository_Factory.get() also calls this directly with a value it already holds, with no
  // injector instance involved.
  public static void injectDataSource(DataRepository instance, DefaultDataSource dataSource) {
    instance.dataSource = dataSource;
  }
}
