/*
 * Builds MineViewModel instances for Dagger from four providers: the user, app and message
 * repositories plus the Application. The constructor and create() only store the providers. Each
 * get() resolves all four and passes them to newInstance, which calls the constructor, so every
 * call yields a new view model.
 */
package cn.garvevel.charger.app.ui.home;

import android.app.Application;

import cn.garvevel.charger.data.repository.AppRepository;
import cn.garvevel.charger.data.repository.MessageRepository;
import cn.garvevel.charger.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MineViewModel_Factory implements Factory<MineViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<Application> applicationProvider;

  public MineViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<Application> applicationProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MineViewModel get() {
    // Values are fetched in constructor order: user, app, message, then Application. Any new
    // parameter must be threaded through the fields, constructor, create() and newInstance in the
    // same position.
    return newInstance(userRepositoryProvider.get(), appRepositoryProvider.get(), messageRepositoryProvider.get(), applicationProvider.get());
  }

  public static MineViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new MineViewModel_Factory(userRepositoryProvider, appRepositoryProvider, messageRepositoryProvider, applicationProvider);
  }

  /**
   * Static so the view model can be built from ready dependencies without first creating a
   * factory.
   */
  public static MineViewModel newInstance(UserRepository userRepository,
      AppRepository appRepository, MessageRepository messageRepository, Application application) {
    return new MineViewModel(userRepository, appRepository, messageRepository, application);
  }
}
