/*
 * Injects CalibrateSetRegionFragment by first setting the androidInjector field inherited from
 * DaggerFragment, through that class's helper, and then assigning its own sharedPreferences field.
 * Values come from the providers at each injectMembers call, and none are cached here. The static
 * injectSharedPreferences sets only the preferences field.
 */
package com.valberen.goyalab.ui.calibrate;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class CalibrateSetRegionFragment_MembersInjector implements MembersInjector<CalibrateSetRegionFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CalibrateSetRegionFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<CalibrateSetRegionFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CalibrateSetRegionFragment_MembersInjector(androidInjectorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(CalibrateSetRegionFragment instance) {
    // DaggerFragment declares the androidInjector field, so its helper performs the assignment.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(CalibrateSetRegionFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
