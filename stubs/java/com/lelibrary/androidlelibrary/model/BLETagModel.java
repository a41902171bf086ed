/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.model;

/** A tag seen by a smart device. */
public class BLETagModel {
    public String Address;
    public int Rssi;
}
