package com.valberen.goyalab.model.event

/**
 * Posted on the EventBus by DeviceService once the BLE device is connected. It carries nothing;
 * subscribers take the connection from DeviceService.connectionObservable.
 */
class ConnectionEvent
