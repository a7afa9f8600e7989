/*
 * Dagger factory that makes a new MessageRepository per get() call, asking its DataSource provider
 * at that moment. newInstance serves callers that already hold a DataSource, and create wraps the
 * provider.
 */
package cn.garvevel.charger.data.repository;

import cn.garvevel.frame.data.datasource.DataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageRepository_Factory implements Factory<MessageRepository> {
  private final Provider<DataSource> dataSourceProvider;

  public MessageRepository_Factory(Provider<DataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public MessageRepository get() {
    // Each call reads the provider again, so no DataSource is kept here.
    return newInstance(dataSourceProvider.get());
  }

  public static MessageRepository_Factory create(Provider<DataSource> dataSourceProvider) {
    return new MessageRepository_Factory(dataSourceProvider);
  }

  public static MessageRepository newInstance(DataSource dataSource) {
    return new MessageRepository(dataSource);
  }
}
