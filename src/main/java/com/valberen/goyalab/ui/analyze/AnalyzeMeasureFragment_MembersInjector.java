/*
 * Injects AnalyzeMeasureFragment in two steps: the DispatchingAndroidInjector goes into the
 * androidInjector field inherited from DaggerFragment, then a SharedPreferences instance goes into
 * the fragment's own field. Each value comes from its provider when injectMembers runs. The static
 * injectSharedPreferences sets only that one field directly.
 */
package com.valberen.goyalab.ui.analyze;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class AnalyzeMeasureFragment_MembersInjector implements MembersInjector<AnalyzeMeasureFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AnalyzeMeasureFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<AnalyzeMeasureFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AnalyzeMeasureFragment_MembersInjector(androidInjectorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(AnalyzeMeasureFragment instance) {
    // This delegates to DaggerFragment's injector helper because the androidInjector field is
    // declared there.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(AnalyzeMeasureFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
