package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.analyze.AnalyzeMeasureFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment.AnalyzeMeasureFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment {
  private MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * AnalyzeMeasureFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(AnalyzeMeasureFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AnalyzeMeasureFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface AnalyzeMeasureFragmentSubcomponent extends AndroidInjector<AnalyzeMeasureFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AnalyzeMeasureFragment> {}
  }
}
