/* Stand-in for the maker's BLE library (not available from any registry): reads the Android host's Bluetooth state, not the simulated devices of the "ble.devices" data file. */
package com.lelibrary.androidlelibrary.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Bluetooth state of the Android host. */
public class BluetoothUtils {
    public static final int REQUEST_ENABLE_BT = 1;

    public static boolean isBluetoothLeSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothOn(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException ex) {
            return false;
        }
    }

    /** Asks the user to turn Bluetooth on (result REQUEST_ENABLE_BT) when it is off. */
    public static void askUserToEnableBluetoothIfNeeded(Activity activity) {
        if (!isBluetoothOn(activity))
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }
}
