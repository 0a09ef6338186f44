package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.calibrate.CalibrateDoneFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesCalibrateDone.CalibrateDoneFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesCalibrateDone {
  private MainActivityFragmentsModules_ContributesCalibrateDone() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * CalibrateDoneFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(CalibrateDoneFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CalibrateDoneFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface CalibrateDoneFragmentSubcomponent extends AndroidInjector<CalibrateDoneFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CalibrateDoneFragment> {}
  }
}
