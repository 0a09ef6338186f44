/*
 * Supplies a DeviceFragment with three dependencies taken from Providers: the
 * DispatchingAndroidInjector for its DaggerFragment base, an EventBus and SharedPreferences.
 * create and the constructor only keep the Providers. injectMembers then calls get() on each one
 * and assigns the results in a fixed order: base member, eventBus, sharedPreferences. The static
 * inject methods each perform one field write and can be called on their own.
 */
package com.valberen.goyalab.ui.device;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DeviceFragment_MembersInjector implements MembersInjector<DeviceFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * The argument order matters because create passes its parameters through in the same order.
   * Swapping two Providers of different types would not compile, but the order must match create.
   */
  public DeviceFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<EventBus> eventBusProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.eventBusProvider = eventBusProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<DeviceFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<EventBus> eventBusProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DeviceFragment_MembersInjector(androidInjectorProvider, eventBusProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(DeviceFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // The EventBus is assigned after the base injector and before sharedPreferences. Each
    // injection asks the Provider again instead of reusing a cached value.
    injectEventBus(instance, eventBusProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.device.DeviceFragment.eventBus")
  public static void injectEventBus(DeviceFragment instance, EventBus eventBus) {
    // Overwrites any earlier eventBus on the fragment. The field must be visible to this package
    // for the assignment to compile.
    instance.eventBus = eventBus;
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.device.DeviceFragment.sharedPreferences")
  public static void injectSharedPreferences(DeviceFragment instance,
      SharedPreferences sharedPreferences) {
    // Like injectEventBus, this is a plain write with no null check.
    instance.sharedPreferences = sharedPreferences;
  }
}
