package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.scanDevices.ScanDevicesFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesScanDevices.ScanDevicesFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesScanDevices {
  private MainActivityFragmentsModules_ContributesScanDevices() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * ScanDevicesFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(ScanDevicesFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ScanDevicesFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface ScanDevicesFragmentSubcomponent extends AndroidInjector<ScanDevicesFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ScanDevicesFragment> {}
  }
}
