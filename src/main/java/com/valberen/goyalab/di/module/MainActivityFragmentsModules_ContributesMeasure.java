package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.measure.MeasureFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesMeasure.MeasureFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesMeasure {
  private MainActivityFragmentsModules_ContributesMeasure() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * MeasureFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(MeasureFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MeasureFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface MeasureFragmentSubcomponent extends AndroidInjector<MeasureFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MeasureFragment> {}
  }
}
