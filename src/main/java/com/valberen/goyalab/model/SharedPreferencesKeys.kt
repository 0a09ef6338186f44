/*
 * Holds the keys for the app's shared preferences, each entry carrying its stored literal in
 * value. Changing a literal leaves data saved under the old key unread.
 */
package com.valberen.goyalab.model

enum class SharedPreferencesKeys(val value: String) {
    DEVICE("device"),
    GOSPECTRO("GoSpectro"),
    INDIGO("IndiGo"),
    INDIGO_DEVICE_MAC_ADDRESS("INDIGO_DEVICE_MAC_ADDRESS"),
    ALREADYSEENTUTOCALI("alreadyseentutocali"),
    ALREADYSEENTUTOSCAN("alreadyseentutoscan"),
    FIRMWARE_VERSION_POPUP_DISPLAYED("FIRMWARE_VERSION_POPUP_DISPLAYED");
}
