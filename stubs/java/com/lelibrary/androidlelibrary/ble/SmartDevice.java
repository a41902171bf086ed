/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.ble;

import org.json.JSONObject;

/** A smart device seen in a scan, with the simulated record it came from. */
public class SmartDevice {
    private final String address;
    private final String serialNumber;
    private final String firmware;
    private final int eventCount;
    private final String coolerSN;
    private String password;

    /** Builds a device from one entry of the data file. */
    SmartDevice(JSONObject json) {
        address = json.optString("address", "");
        serialNumber = json.optString("serialNumber", "");
        firmware = json.optString("firmware", "");
        eventCount = json.optInt("eventCount", 0);
        coolerSN = json.optString("coolerSN", "");
    }

    public String getAddress() {
        return address;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirmware() {
        return firmware;
    }

    public int getEventCount() {
        return eventCount;
    }

    /** Cooler serial number held in association parameter 3, "" when not associated. */
    public String getCoolerSN() {
        return coolerSN;
    }

    @Override
    public String toString() {
        return serialNumber + " (" + address + ")";
    }
}
