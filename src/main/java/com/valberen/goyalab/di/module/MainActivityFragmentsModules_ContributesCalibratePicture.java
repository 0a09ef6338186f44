package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.calibrate.CalibratePictureFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesCalibratePicture.CalibratePictureFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesCalibratePicture {
  private MainActivityFragmentsModules_ContributesCalibratePicture() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * CalibratePictureFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(CalibratePictureFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CalibratePictureFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface CalibratePictureFragmentSubcomponent extends AndroidInjector<CalibratePictureFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CalibratePictureFragment> {}
  }
}
