package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.calibrate.CalibratePictureResultFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesCalibrateRays.CalibratePictureResultFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesCalibrateRays {
  private MainActivityFragmentsModules_ContributesCalibrateRays() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * CalibratePictureResultFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(CalibratePictureResultFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CalibratePictureResultFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface CalibratePictureResultFragmentSubcomponent extends AndroidInjector<CalibratePictureResultFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CalibratePictureResultFragment> {}
  }
}
