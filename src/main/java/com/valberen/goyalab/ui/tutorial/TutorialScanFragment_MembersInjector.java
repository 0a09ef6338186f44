/*
 * Injects a TutorialScanFragment: the DispatchingAndroidInjector from its Provider goes to the
 * DaggerFragment base through DaggerFragment_MembersInjector, then SharedPreferences from its
 * Provider is written into the fragment. Both Providers are held from construction and called only
 * inside injectMembers, once each per call.
 */
package com.valberen.goyalab.ui.tutorial;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TutorialScanFragment_MembersInjector implements MembersInjector<TutorialScanFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Keeps the Providers for later, so one injector can serve many fragments.
   */
  public TutorialScanFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<TutorialScanFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new TutorialScanFragment_MembersInjector(androidInjectorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(TutorialScanFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // Runs after the base member, and if this Provider throws, the base member stays set.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.tutorial.TutorialScanFragment.sharedPreferences")
  public static void injectSharedPreferences(TutorialScanFragment instance,
      SharedPreferences sharedPreferences) {
    // Assigns the field directly, so the field cannot be private, and a null value is stored
    // without complaint.
    instance.sharedPreferences = sharedPreferences;
  }
}
