/*
 * Fills a TutorialCalibrationFragment's injected members. The DispatchingAndroidInjector goes to
 * its DaggerFragment base, then SharedPreferences goes into its own field, both fetched from
 * Providers kept since construction. create and the constructor are equivalent ways to build the
 * injector, and injectMembers asks each Provider again on every call.
 */
package com.valberen.goyalab.ui.tutorial;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TutorialCalibrationFragment_MembersInjector implements MembersInjector<TutorialCalibrationFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Nothing is resolved here, only stored, so the Providers may be bound lazily.
   */
  public TutorialCalibrationFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<TutorialCalibrationFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new TutorialCalibrationFragment_MembersInjector(androidInjectorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(TutorialCalibrationFragment instance) {
    // The base member is set before the subclass field.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.tutorial.TutorialCalibrationFragment.sharedPreferences")
  public static void injectSharedPreferences(TutorialCalibrationFragment instance,
      SharedPreferences sharedPreferences) {
    // A direct write that replaces any previous value and accepts null.
    instance.sharedPreferences = sharedPreferences;
  }
}
