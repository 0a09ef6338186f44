/*
 * Injects a SettingsFragment with two values resolved from Providers at call time. The
 * DispatchingAndroidInjector for the DaggerFragment base is set first, then SharedPreferences is
 * assigned straight into the fragment's field. Nothing is cached here, so each injectMembers call
 * gets new results from both Providers.
 */
package com.valberen.goyalab.ui.settings;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Only records the Providers; no get() happens until an injection is requested.
   */
  public SettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SettingsFragment_MembersInjector(androidInjectorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // Assigned after the base injector, so a Provider failure at that first step skips this line.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.settings.SettingsFragment.sharedPreferences")
  public static void injectSharedPreferences(SettingsFragment instance,
      SharedPreferences sharedPreferences) {
    // Plain assignment, so the field must be visible to this package, and null is stored
    // unchanged.
    instance.sharedPreferences = sharedPreferences;
  }
}
