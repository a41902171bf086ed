/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.ble;

import java.util.ArrayList;

/** The devices found by the current scan, one per address. */
public class BluetoothLeDeviceStore {
    private final ArrayList<SmartDevice> devices = new ArrayList<>();

    public synchronized ArrayList<SmartDevice> getDeviceList() {
        return new ArrayList<>(devices);
    }

    synchronized void add(SmartDevice device) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAddress().equalsIgnoreCase(device.getAddress())) {
                devices.set(i, device);
                return;
            }
        }
        devices.add(device);
    }

    synchronized void clear() {
        devices.clear();
    }
}
