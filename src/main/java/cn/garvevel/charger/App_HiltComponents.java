/*
 * Declares the Dagger component tree for Hilt, with SingletonC as the root and every other scope
 * as a subcomponent reached through a builder. Parentage comes from the nested builder modules:
 * SingletonC installs the ActivityRetainedC and ServiceC builders, ActivityRetainedC installs
 * ActivityC and ViewModelC, ActivityC installs FragmentC and ViewC, and FragmentC installs
 * ViewWithFragmentC. Each builder module binds a subcomponent's own Builder to the matching Hilt
 * builder interface. The entry-point interfaces a component implements are how Hilt's managers
 * fetch those builders at runtime, so a child can only be built after its parent exists and it
 * sees all of its ancestors' bindings.
 */
package cn.garvevel.charger;

import cn.garvevel.charger.app.DemoActivity_GeneratedInjector;
import cn.garvevel.charger.app.MainActivity_GeneratedInjector;
import cn.garvevel.charger.app.base.BaseAppViewModel_HiltModules;
import cn.garvevel.charger.app.city.CityActivity_GeneratedInjector;
import cn.garvevel.charger.app.city.CityViewModel_HiltModules;
import cn.garvevel.charger.app.login.LoginActivity_GeneratedInjector;
import cn.garvevel.charger.app.login.LoginViewModel_HiltModules;
import cn.garvevel.charger.app.ui.common.QRCodeScanActivity_GeneratedInjector;
import cn.garvevel.charger.app.ui.common.QRCodeScanViewModel_HiltModules;
import cn.garvevel.charger.app.ui.findStation.FindStationActivity_GeneratedInjector;
import cn.garvevel.charger.app.ui.findStation.SearchStationActivity_GeneratedInjector;
import cn.garvevel.charger.app.ui.findStation.SearchStationViewModel_HiltModules;
import cn.garvevel.charger.app.ui.home.HomeViewModel_HiltModules;
import cn.garvevel.charger.app.ui.home.MineViewModel_HiltModules;
import cn.garvevel.charger.app.ui.message.MessageCenterActivity_GeneratedInjector;
import cn.garvevel.charger.app.ui.message.MessageCenterViewModel_HiltModules;
import cn.garvevel.charger.app.ui.setting.SettingActivity_GeneratedInjector;
import cn.garvevel.charger.app.ui.setting.SettingViewModel_HiltModules;
import cn.garvevel.charger.push.PushMessageReceiver;
import cn.garvevel.charger.util.AppNoticeHelper;
import cn.garvevel.charger.util.AppUtils;
import cn.garvevel.charger.util.uniMiniApp.MiniAppManager;
import cn.garvevel.frame.base.BaseAndroidViewModel_HiltModules;
import cn.garvevel.frame.base.BaseViewModel_HiltModules;
import cn.garvevel.frame.di.module.ConfigModule;
import cn.garvevel.frame.di.module.DataSourceModule;
import cn.garvevel.frame.di.module.HttpModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class App_HiltComponents {
  /**
   * A private constructor keeps this holder of nested types from being instantiated outside the
   * class.
   */
  private App_HiltComponents() {
  }

  /**
   * Leaf component for views inside a fragment; it lists no modules, so it only sees bindings from
   * FragmentC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, 
      GeneratedComponent {
    /**
     * Extending ViewWithFragmentComponentBuilder lets ViewWithFragmentCBuilderModule expose this
     * builder under Hilt's generic builder type.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level component and parent of ViewWithFragmentC through
   * ViewWithFragmentCBuilderModule. Implementing ViewWithFragmentComponentBuilderEntryPoint is
   * what lets ViewComponentManager reach that child builder, and FragmentEntryPoint gives
   * fragments the default ViewModel factories.
   */
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements FragmentComponent, 
      DefaultViewModelFactories.FragmentEntryPoint, 
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, 
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views attached directly to an activity; it is a child of ActivityC through
   * ViewCBuilderModule and adds no modules of its own.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Per-ViewModel component built from ActivityRetainedC. Each BindsModule listed here has its
   * matching KeyModule in ActivityRetainedC, eleven of each, so a new ViewModel needs an entry in
   * both lists. ViewModelFactoriesEntryPoint is how HiltViewModelFactory reads these bindings.
   */
  @Subcomponent(
      modules = {
          BaseAndroidViewModel_HiltModules.BindsModule.class,
          BaseAppViewModel_HiltModules.BindsModule.class,
          BaseViewModel_HiltModules.BindsModule.class,
          CityViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MessageCenterViewModel_HiltModules.BindsModule.class,
          MineViewModel_HiltModules.BindsModule.class,
          QRCodeScanViewModel_HiltModules.BindsModule.class,
          SearchStationViewModel_HiltModules.BindsModule.class,
          SettingViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, 
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, 
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-level component that can inject exactly the nine activities whose injector interfaces
   * it implements; an activity not listed here has no inject method. It is the parent of FragmentC
   * and ViewC through their builder modules, and its builder entry points let
   * FragmentComponentManager and ViewComponentManager obtain those builders.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements DemoActivity_GeneratedInjector, 
      MainActivity_GeneratedInjector, 
      CityActivity_GeneratedInjector, 
      LoginActivity_GeneratedInjector, 
      QRCodeScanActivity_GeneratedInjector, 
      FindStationActivity_GeneratedInjector, 
      SearchStationActivity_GeneratedInjector, 
      MessageCenterActivity_GeneratedInjector, 
      SettingActivity_GeneratedInjector, 
      ActivityComponent, 
      DefaultViewModelFactories.ActivityEntryPoint, 
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, 
      FragmentComponentManager.FragmentComponentBuilderEntryPoint, 
      ViewComponentManager.ViewComponentBuilderEntryPoint, 
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Retained component that builds both ActivityC and ViewModelC, so activities and ViewModels
   * share its bindings, including the SavedStateHandle module and the key set from each ViewModel
   * KeyModule. ActivityComponentBuilderEntryPoint is how ActivityComponentManager gets the
   * ActivityC builder.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          BaseAndroidViewModel_HiltModules.KeyModule.class,
          BaseAppViewModel_HiltModules.KeyModule.class,
          BaseViewModel_HiltModules.KeyModule.class,
          CityViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MessageCenterViewModel_HiltModules.KeyModule.class,
          MineViewModel_HiltModules.KeyModule.class,
          QRCodeScanViewModel_HiltModules.KeyModule.class,
          SearchStationViewModel_HiltModules.KeyModule.class,
          SettingViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, 
      ActivityComponentManager.ActivityComponentBuilderEntryPoint, 
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, 
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service component, a direct child of SingletonC through ServiceCBuilderModule, reached by
   * ServiceComponentManager through the entry point SingletonC implements.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          ConfigModule.class,
          DataSourceModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HttpModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector, 
      PushMessageReceiver.MessageEntryPoint, 
      AppNoticeHelper.AppNoticeEntryPoint, 
      AppUtils.AppUtilsPoint, 
      MiniAppManager.MiniAppEntryPoint, 
      FragmentGetContextFix.FragmentGetContextFixEntryPoint, 
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, 
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, 
      SingletonComponent, 
      GeneratedComponent {
  }

  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, beside the ActivityC builder.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityC.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by SingletonC.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
