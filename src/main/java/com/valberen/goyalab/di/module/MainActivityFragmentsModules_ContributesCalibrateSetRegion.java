package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.calibrate.CalibrateSetRegionFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesCalibrateSetRegion.CalibrateSetRegionFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesCalibrateSetRegion {
  private MainActivityFragmentsModules_ContributesCalibrateSetRegion() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * CalibrateSetRegionFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(CalibrateSetRegionFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CalibrateSetRegionFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface CalibrateSetRegionFragmentSubcomponent extends AndroidInjector<CalibrateSetRegionFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CalibrateSetRegionFragment> {}
  }
}
