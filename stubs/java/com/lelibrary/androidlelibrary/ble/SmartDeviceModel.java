/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.ble;

/** What kind of device a scan saw. */
public class SmartDeviceModel {
    public String Name;
    public int SmartDeviceTypeId;

    public SmartDeviceModel(String name, int smartDeviceTypeId) {
        Name = name;
        SmartDeviceTypeId = smartDeviceTypeId;
    }
}
