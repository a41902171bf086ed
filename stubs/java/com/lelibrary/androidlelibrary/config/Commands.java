/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.config;

/** BLE commands the app sends to a smart device. */
public enum Commands {
    FIRMWARE_DETAIL,
    EVENT_COUNT,
    READ_ASSOCIATION_PARAMETER
}
