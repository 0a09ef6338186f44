/*
 * Supplies SharedPreferences by resolving a Context from its provider and passing it to
 * AppModule.providesPreferences. Each get() resolves the Context again and calls the module again;
 * this class caches nothing.
 */
package com.valberen.goyalab.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesPreferences(module, contextProvider.get());
  }

  public static AppModule_ProvidesPreferencesFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences providesPreferences(AppModule instance, Context context) {
    // A null from the module method ends in a NullPointerException instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(instance.providesPreferences(context));
  }
}
