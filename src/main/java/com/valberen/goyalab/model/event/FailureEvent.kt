package com.valberen.goyalab.model.event

/**
 * Posted on the EventBus by DeviceService when the BLE connection fails or drops. It carries
 * nothing; the error is logged by the service.
 */
class FailureEvent
