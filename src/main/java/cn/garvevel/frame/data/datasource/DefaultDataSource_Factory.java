/*
 * Builds DefaultDataSource from four dependencies, an Android Context, a Retrofit client, a Config
 * and a RoomDatabaseOptions, each held as a Provider. create() only wraps the providers, and
 * nothing is resolved until get() is called. get() then pulls one value from each provider and
 * passes them to the static newInstance, which calls the DefaultDataSource constructor.
 */
package cn.garvevel.frame.data.datasource;

import android.content.Context;

import cn.garvevel.frame.config.AppliesOptions;
import cn.garvevel.frame.config.Config;

import dagger.internal.Factory;
import dagger.internal.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DefaultDataSource_Factory implements Factory<DefaultDataSource> {
  // The providers themselves are stored, not their values, so every get() resolves all four
  // dependencies again and builds a new DefaultDataSource.
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Config> configProvider;

  private final Provider<AppliesOptions.RoomDatabaseOptions> roomDatabaseOptionsProvider;

  public DefaultDataSource_Factory(Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<Config> configProvider,
      Provider<AppliesOptions.RoomDatabaseOptions> roomDatabaseOptionsProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.configProvider = configProvider;
    this.roomDatabaseOptionsProvider = roomDatabaseOptionsProvider;
  }

  @Override
  public DefaultDataSource get() {
    // The argument order must match newInstance's parameters: context, retrofit, config, then the
    // room database options.
    return newInstance(contextProvider.get(), retrofitProvider.get(), configProvider.get(), roomDatabaseOptionsProvider.get());
  }

  // A static entry point that is the same as calling the constructor with the four providers in
  // the same order.
  public static DefaultDataSource_Factory create(Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<Config> configProvider,
      Provider<AppliesOptions.RoomDatabaseOptions> roomDatabaseOptionsProvider) {
    return new DefaultDataSource_Factory(contextProvider, retrofitProvider, configProvider, roomDatabaseOptionsProvider);
  }

  // Public and static, so code that already holds the four values can build a DefaultDataSource
  // without any providers.
  public static DefaultDataSource newInstance(Context context, Retrofit retrofit, Config config,
      AppliesOptions.RoomDatabaseOptions roomDatabaseOptions) {
    return new DefaultDataSource(context, retrofit, config, roomDatabaseOptions);
  }
}
