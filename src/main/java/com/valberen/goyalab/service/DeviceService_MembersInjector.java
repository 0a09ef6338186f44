/*
 * Fills DeviceService's sharedPreferences and eventBus fields from two providers supplied at
 * construction. The fields are assigned directly from this class, so they cannot be private in
 * DeviceService. The static inject methods let other code set one field without going through
 * injectMembers.
 */
package com.valberen.goyalab.service;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DeviceService_MembersInjector implements MembersInjector<DeviceService> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<EventBus> eventBusProvider;

  public DeviceService_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventBus> eventBusProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<DeviceService> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventBus> eventBusProvider) {
    return new DeviceService_MembersInjector(sharedPreferencesProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(DeviceService instance) {
    // Each call asks both providers again and caches nothing here, so whether repeated injections
    // share objects depends on the providers' scoping.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectSharedPreferences(DeviceService instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectEventBus(DeviceService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
