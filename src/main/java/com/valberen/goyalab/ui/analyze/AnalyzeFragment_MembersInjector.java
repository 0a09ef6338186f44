/*
 * Injects AnalyzeFragment by setting the androidInjector field inherited from DaggerFragment,
 * through that class's helper, and then the fragment's own sharedPreferences field. Both values
 * are read from providers at the moment injectMembers runs. injectSharedPreferences can also be
 * called alone to set just the preferences field.
 */
package com.valberen.goyalab.ui.analyze;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class AnalyzeFragment_MembersInjector implements MembersInjector<AnalyzeFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AnalyzeFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<AnalyzeFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AnalyzeFragment_MembersInjector(androidInjectorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(AnalyzeFragment instance) {
    // The inherited injector field is set first, through DaggerFragment's helper, because this
    // class has no direct access to it.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(AnalyzeFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
