/*
 * Declares a Dagger subcomponent for TutorialScanFragment and binds its factory into the injector
 * map under the TutorialScanFragment class key. A dispatching injector looks up that key at
 * injection time to build the subcomponent.
 */
package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.tutorial.TutorialScanFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesTutorialScan.TutorialScanFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesTutorialScan {
  private MainActivityFragmentsModules_ContributesTutorialScan() {}

  /**
   * The method has no body; Dagger binds the parameter's factory type as this map entry's value.
   */
  @Binds
  @IntoMap
  @ClassKey(TutorialScanFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TutorialScanFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface TutorialScanFragmentSubcomponent extends AndroidInjector<TutorialScanFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TutorialScanFragment> {}
  }
}
