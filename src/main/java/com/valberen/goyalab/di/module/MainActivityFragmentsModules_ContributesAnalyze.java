package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.analyze.AnalyzeFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesAnalyze.AnalyzeFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesAnalyze {
  private MainActivityFragmentsModules_ContributesAnalyze() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * AnalyzeFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(AnalyzeFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AnalyzeFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface AnalyzeFragmentSubcomponent extends AndroidInjector<AnalyzeFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AnalyzeFragment> {}
  }
}
