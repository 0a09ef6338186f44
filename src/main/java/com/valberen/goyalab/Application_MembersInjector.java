/*
 * Fills the androidInjector field of an Application with a DispatchingAndroidInjector.
 * injectMembers reads a new value from the provider on every call and passes it to the static
 * injectAndroidInjector. That static method does the plain field assignment, and a component that
 * already holds an injector can call it directly.
 */
package com.valberen.goyalab;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Application_MembersInjector implements MembersInjector<Application> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public Application_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<Application> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new Application_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(Application instance) {
    injectAndroidInjector(instance, androidInjectorProvider.get());
  }

  @InjectedFieldSignature("com.valberen.goyalab.Application.androidInjector")
  public static void injectAndroidInjector(Application instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // This is a direct field write, so the androidInjector field on Application cannot be private.
    instance.androidInjector = androidInjector;
  }
}
