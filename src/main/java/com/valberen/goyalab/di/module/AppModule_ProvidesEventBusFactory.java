/*
 * Supplies the EventBus binding by calling AppModule.providesEventBus on every get(), with no
 * caching in this class. If the module returns null, Preconditions throws a NullPointerException.
 */
package com.valberen.goyalab.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class AppModule_ProvidesEventBusFactory implements Factory<EventBus> {
  private final AppModule module;

  public AppModule_ProvidesEventBusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return providesEventBus(module);
  }

  public static AppModule_ProvidesEventBusFactory create(AppModule module) {
    return new AppModule_ProvidesEventBusFactory(module);
  }

  public static EventBus providesEventBus(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesEventBus());
  }
}
