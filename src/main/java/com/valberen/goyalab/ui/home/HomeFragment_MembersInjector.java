/*
 * Injects a HomeFragment in two steps. The DispatchingAndroidInjector from its Provider goes to
 * the DaggerFragment base through DaggerFragment_MembersInjector, then a SharedPreferences from
 * its Provider goes into the fragment's own field. Both Providers are queried freshly on each
 * injectMembers call.
 */
package com.valberen.goyalab.ui.home;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public HomeFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Static factory with the same effect as the constructor, giving callers a MembersInjector typed
   * to HomeFragment.
   */
  public static MembersInjector<HomeFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new HomeFragment_MembersInjector(androidInjectorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // Runs only after the base member is set, so a failure in the first Provider leaves
    // sharedPreferences unset.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.home.HomeFragment.sharedPreferences")
  public static void injectSharedPreferences(HomeFragment instance,
      SharedPreferences sharedPreferences) {
    // Assigns the field directly, so a later call replaces the value and null is not rejected.
    instance.sharedPreferences = sharedPreferences;
  }
}
