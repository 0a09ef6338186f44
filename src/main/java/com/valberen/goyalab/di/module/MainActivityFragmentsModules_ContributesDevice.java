package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.device.DeviceFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesDevice.DeviceFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesDevice {
  private MainActivityFragmentsModules_ContributesDevice() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * DeviceFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(DeviceFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DeviceFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface DeviceFragmentSubcomponent extends AndroidInjector<DeviceFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeviceFragment> {}
  }
}
