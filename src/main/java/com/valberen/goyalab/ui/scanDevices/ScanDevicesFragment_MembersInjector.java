/*
 * Completes injection of a ScanDevicesFragment. It sets the DispatchingAndroidInjector on its
 * DaggerFragment base, then an EventBus, then SharedPreferences, each taken from a Provider stored
 * at construction. create simply forwards to the constructor. injectMembers calls each Provider's
 * get() once per call, so injecting the same fragment twice replaces all three values with
 * whatever the Providers return then.
 */
package com.valberen.goyalab.ui.scanDevices;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ScanDevicesFragment_MembersInjector implements MembersInjector<ScanDevicesFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * The parameter order (androidInjector, eventBus, sharedPreferences) is the same one create
   * forwards.
   */
  public ScanDevicesFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<EventBus> eventBusProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.eventBusProvider = eventBusProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ScanDevicesFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<EventBus> eventBusProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ScanDevicesFragment_MembersInjector(androidInjectorProvider, eventBusProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ScanDevicesFragment instance) {
    // The base fragment's injector goes first, so the DaggerFragment part is set before the
    // subclass fields.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // eventBus is written before sharedPreferences, and the two writes do not depend on each
    // other.
    injectEventBus(instance, eventBusProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.scanDevices.ScanDevicesFragment.eventBus")
  public static void injectEventBus(ScanDevicesFragment instance, EventBus eventBus) {
    // The fragment's eventBus field must be non-private for this assignment to compile from the
    // helper's package.
    instance.eventBus = eventBus;
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.scanDevices.ScanDevicesFragment.sharedPreferences")
  public static void injectSharedPreferences(ScanDevicesFragment instance,
      SharedPreferences sharedPreferences) {
    // Replaces the stored SharedPreferences without checking for null.
    instance.sharedPreferences = sharedPreferences;
  }
}
