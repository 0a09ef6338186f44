/*
 * Binds the factory of a DeviceService injector subcomponent into the class-keyed injector map, so
 * the service can be injected through the dispatching injector that holds the map.
 */
package com.valberen.goyalab.di.module;

import com.valberen.goyalab.service.DeviceService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ServiceBuilder_ContributesDeviceService.DeviceServiceSubcomponent.class)
public abstract class ServiceBuilder_ContributesDeviceService {
  private ServiceBuilder_ContributesDeviceService() {}

  /**
   * The key is DeviceService.class, so only that exact service class finds this factory.
   */
  @Binds
  @IntoMap
  @ClassKey(DeviceService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DeviceServiceSubcomponent.Factory builder);

  @Subcomponent
  public interface DeviceServiceSubcomponent extends AndroidInjector<DeviceService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DeviceService> {}
  }
}
