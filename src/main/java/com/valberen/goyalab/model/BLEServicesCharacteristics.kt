/*
 * Lists the device's Bluetooth LE characteristic identifiers, one entry per setting or reading.
 * Each value is a 128-bit UUID in standard hyphenated text form, so UUID.fromString can parse it
 * for a GATT lookup. The entries share the same suffix and differ only in the first group.
 */
package com.valberen.goyalab.model

enum class BLEServicesCharacteristics(val value: String) {
    ShutWidtCharacteristic("d973f1e7-b19e-11e2-9e96-0800200c9a66"),
    GlobalGainCharacteristic("d973f1e8-b19e-11e2-9e96-0800200c9a66"),
    BatteryCharacteristic("d973f1ed-b19e-11e2-9e96-0800200c9a66"),
    PointsNumberNMCharacteristic("d973f1f0-b19e-11e2-9e96-0800200c9a66"),
    BitsNumberCharacteristic("d973f1f2-b19e-11e2-9e96-0800200c9a66"),
    CamIdCharacteristic("d973f1f3-b19e-11e2-9e96-0800200c9a66"),
    GainMdbCharacteristic("d973f1f4-b19e-11e2-9e96-0800200c9a66"),
    ExpoUsCharacteristic("d973f1f5-b19e-11e2-9e96-0800200c9a66"),
    /**
     * The entries are not in UUID order: the start and stop point ids, ee and ef, come after the
     * battery id, ed, and before f0.
     */
    StartPointCharacteristic("d973f1ee-b19e-11e2-9e96-0800200c9a66"),
    StopPointCharacteristic("d973f1ef-b19e-11e2-9e96-0800200c9a66"),
    LiaisonCharacteristicRead("d973f2e1-b19e-11e2-9e96-0800200c9a66"),
    AlertCharacteristicNotify("d973f3e1-b19e-11e2-9e96-0800200c9a66"),
    AlertCharacteristicWrite("d973f3e2-b19e-11e2-9e96-0800200c9a66"),
    FirmwareVersionCharacteristic("d973f4e1-b19e-11e2-9e96-0800200c9a66"),
    ModuleCharacteristic("d973f4e4-b19e-11e2-9e96-0800200c9a66"),
    /**
     * The five lambda entries have consecutive first groups, ending e5 through e9.
     */
    Lambda1Characteristic("d973f4e5-b19e-11e2-9e96-0800200c9a66"),
    Lambda2Characteristic("d973f4e6-b19e-11e2-9e96-0800200c9a66"),
    Lambda3Characteristic("d973f4e7-b19e-11e2-9e96-0800200c9a66"),
    Lambda4Characteristic("d973f4e8-b19e-11e2-9e96-0800200c9a66"),
    Lambda5Characteristic("d973f4e9-b19e-11e2-9e96-0800200c9a66");
}
