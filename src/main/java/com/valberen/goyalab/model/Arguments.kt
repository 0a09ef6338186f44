/*
 * Holds the string keys for values passed between screens. Code uses value as the key, so no two
 * entries may share a literal.
 */
package com.valberen.goyalab.model

enum class Arguments(val value: String) {
    CalibratePictureData("calibrate_picture_data"),
    CalibratePictureDataByteModified("calibrate_picture_data_byte_modified"),
    CalibratePictureWidth("calibrate_picture_width"),
    CalibratePictureHeight("calibrate_picture_height"),
    CalibratePictureRotation("calibrate_picture_rotation"),
    TutorialDevice("tutorial_device"),
    DeviceMacAddress("device_mac_address"),
    Device("device");
}
