package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.configDevice.ConfigDeviceFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesConfigDevice.ConfigDeviceFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesConfigDevice {
  private MainActivityFragmentsModules_ContributesConfigDevice() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * ConfigDeviceFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(ConfigDeviceFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ConfigDeviceFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface ConfigDeviceFragmentSubcomponent extends AndroidInjector<ConfigDeviceFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ConfigDeviceFragment> {}
  }
}
