package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.home.HomeBleFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents =
      MainActivityFragmentsModules_ContributesHomeBle.HomeBleFragmentSubcomponent.class
)
public abstract class MainActivityFragmentsModules_ContributesHomeBle {
  private MainActivityFragmentsModules_ContributesHomeBle() {}

  /**
   * Adds this factory to the class-keyed injector map. A second binding under
   * HomeBleFragment.class would be a duplicate map key and fail the Dagger graph.
   */
  @Binds
  @IntoMap
  @ClassKey(HomeBleFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(HomeBleFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface HomeBleFragmentSubcomponent extends AndroidInjector<HomeBleFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HomeBleFragment> {}
  }
}
