/*
 * Registers a MainActivity subcomponent with dagger.android. Its factory is bound into the
 * class-keyed map of injector factories under MainActivity.class, so a DispatchingAndroidInjector
 * can find it when a MainActivity is injected. Because the subcomponent includes
 * MainActivityFragmentsModules, that activity's fragments get their injectors from it.
 */
package com.valberen.goyalab.di.module;

import com.valberen.goyalab.ui.MainActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBuilder_ContributesMainActivity.MainActivitySubcomponent.class)
public abstract class ActivityBuilder_ContributesMainActivity {
  /**
   * The private constructor keeps this abstract module holder from being instantiated.
   */
  private ActivityBuilder_ContributesMainActivity() {}

  @Binds
  @IntoMap
  @ClassKey(MainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory builder);

  /**
   * The fragment injectors of MainActivityFragmentsModules live in this subcomponent.
   */
  @Subcomponent(modules = MainActivityFragmentsModules.class)
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainActivity> {}
  }
}
