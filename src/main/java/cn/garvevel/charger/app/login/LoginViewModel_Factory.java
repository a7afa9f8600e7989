/*
 * Builds LoginViewModel objects for Dagger from three providers: LoginRepository, AppRepository
 * and Application. The constructor stores all three. Each get() asks every provider at that moment
 * and passes the three results to newInstance, which calls the LoginViewModel constructor.
 * create() only wraps the providers in a new factory; no provider is queried until get() runs.
 */
package cn.garvevel.charger.app.login;

import android.app.Application;

import cn.garvevel.charger.data.repository.AppRepository;
import cn.garvevel.charger.data.repository.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<LoginRepository> loginRepositoryProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<Application> applicationProvider;

  public LoginViewModel_Factory(Provider<LoginRepository> loginRepositoryProvider,
      Provider<AppRepository> appRepositoryProvider, Provider<Application> applicationProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LoginViewModel get() {
    // The arguments must stay in the constructor's order: login repository, then app repository,
    // then application. Swapping the two repositories would not compile, because their types
    // differ.
    return newInstance(loginRepositoryProvider.get(), appRepositoryProvider.get(), applicationProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<LoginRepository> loginRepositoryProvider,
      Provider<AppRepository> appRepositoryProvider, Provider<Application> applicationProvider) {
    return new LoginViewModel_Factory(loginRepositoryProvider, appRepositoryProvider, applicationProvider);
  }

  /**
   * Static route for callers that already hold all three dependencies.
   */
  public static LoginViewModel newInstance(LoginRepository loginRepository,
      AppRepository appRepository, Application application) {
    return new LoginViewModel(loginRepository, appRepository, application);
  }
}
