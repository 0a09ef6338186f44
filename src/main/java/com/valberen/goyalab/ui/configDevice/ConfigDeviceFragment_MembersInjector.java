/*
 * Fills a ConfigDeviceFragment's injected fields from two Providers that it holds from
 * construction. injectMembers passes the DispatchingAndroidInjector to the DaggerFragment base
 * through DaggerFragment_MembersInjector, then writes sharedPreferences into the fragment itself.
 * The Providers are asked again on every injection, so whether fragments share one
 * SharedPreferences depends on the bindings behind them.
 */
package com.valberen.goyalab.ui.configDevice;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ConfigDeviceFragment_MembersInjector implements MembersInjector<ConfigDeviceFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Stores the Providers without calling them, so nothing is resolved until injectMembers runs.
   */
  public ConfigDeviceFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ConfigDeviceFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ConfigDeviceFragment_MembersInjector(androidInjectorProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ConfigDeviceFragment instance) {
    // The base fragment's member is set first and the subclass field after it, and both writes
    // happen before injectMembers returns.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.configDevice.ConfigDeviceFragment.sharedPreferences")
  public static void injectSharedPreferences(ConfigDeviceFragment instance,
      SharedPreferences sharedPreferences) {
    // A direct field write from the same package, so the fragment's field cannot be private. A
    // null argument is stored as is.
    instance.sharedPreferences = sharedPreferences;
  }
}
