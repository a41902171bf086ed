/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.ble;

import android.content.Context;

/** Scan results, delivered on the main looper. */
public interface ScannerCallback {
    void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore store, SmartDevice device,
                       Context context, boolean enableWellington, SmartDeviceModel model);

    void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore store, Context context, boolean enableWellington);
}
