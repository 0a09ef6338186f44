/*
 * Injects CalibratePictureFragment: the androidInjector field inherited from DaggerFragment is set
 * through that class's helper, then the fragment's sharedPreferences field is assigned directly.
 * Both values are fetched from their providers each time injectMembers runs.
 * injectSharedPreferences is static so other code can set only the preferences field.
 */
package com.valberen.goyalab.ui.calibrate;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class CalibratePictureFragment_MembersInjector implements MembersInjector<CalibratePictureFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CalibratePictureFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<CalibratePictureFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CalibratePictureFragment_MembersInjector(androidInjectorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(CalibratePictureFragment instance) {
    // The inherited field is declared in DaggerFragment, so it is set through
    // DaggerFragment_MembersInjector rather than assigned here.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(CalibratePictureFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
