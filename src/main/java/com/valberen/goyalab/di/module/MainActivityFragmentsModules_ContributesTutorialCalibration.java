/*
 * Registers a Dagger subcomponent that can inject TutorialCalibrationFragment and puts its factory
 * into the injector map under that fragment's class. A dispatching injector can then find the
 * factory from a fragment's runtime class and build a subcomponent that fills the fragment's
 * fields.
 */
package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.tutorial.TutorialCalibrationFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesTutorialCalibration
          .TutorialCalibrationFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesTutorialCalibration {
  /**
   * The private constructor stops the module from being instantiated; Dagger reads only its
   * annotations and abstract methods.
   */
  private MainActivityFragmentsModules_ContributesTutorialCalibration() {}

  @Binds
  @IntoMap
  @ClassKey(TutorialCalibrationFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TutorialCalibrationFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface TutorialCalibrationFragmentSubcomponent extends AndroidInjector<TutorialCalibrationFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TutorialCalibrationFragment> {}
  }
}
