/*
 * Populates a MeasureFragment with an EventBus and SharedPreferences, plus the
 * DispatchingAndroidInjector that its DaggerFragment base needs. The three Providers come in
 * through the constructor or create and are only called inside injectMembers. injectMembers
 * assigns the base member, then eventBus, then sharedPreferences, fetching a fresh value from each
 * Provider every time. Each field also has a static setter that performs that single write.
 */
package com.valberen.goyalab.ui.measure;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MeasureFragment_MembersInjector implements MembersInjector<MeasureFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Keeps the Providers without resolving them, so building this injector has no side effects on
   * the bindings.
   */
  public MeasureFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<EventBus> eventBusProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.eventBusProvider = eventBusProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<MeasureFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<EventBus> eventBusProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MeasureFragment_MembersInjector(androidInjectorProvider, eventBusProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MeasureFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // If eventBusProvider throws, sharedPreferences is left unassigned, because the writes run one
    // after another with no recovery.
    injectEventBus(instance, eventBusProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.measure.MeasureFragment.eventBus")
  public static void injectEventBus(MeasureFragment instance, EventBus eventBus) {
    // A single field assignment on the passed fragment, replacing whatever eventBus it held.
    instance.eventBus = eventBus;
  }

  @InjectedFieldSignature("com.valberen.goyalab.ui.measure.MeasureFragment.sharedPreferences")
  public static void injectSharedPreferences(MeasureFragment instance,
      SharedPreferences sharedPreferences) {
    // Writes sharedPreferences as given, with no null check and no copy.
    instance.sharedPreferences = sharedPreferences;
  }
}
