/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Simulated scan: each device of the data file (property "ble.devices", default
 * stubs/data/ble-devices.json, read on every scan) is reported on the main looper,
 * REPORT_INTERVAL_MS apart, and the scan ends after its timeout with onScanFinished.
 * Use from the main thread.
 */
public class BluetoothLeScanner {
    public static final String DEVICES_PROPERTY = "ble.devices";
    public static final String DEFAULT_DEVICES_FILE = "stubs/data/ble-devices.json";
    public static final long REPORT_INTERVAL_MS = 300;

    private final String tag;
    private final ScannerCallback callback;
    private final Context context;
    private final boolean enableWellington;
    private final BluetoothLeDeviceStore deviceStore = new BluetoothLeDeviceStore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;

    public BluetoothLeScanner(String tag, ScannerCallback callback, Context context, boolean enableWellington, boolean isLimitLocation) {
        this.tag = tag;
        this.callback = callback;
        this.context = context;
        this.enableWellington = enableWellington;
    }

    /** Starts a new scan (a running one is dropped without onScanFinished); the store is cleared. */
    public void startScanDevice(long timeoutMs, boolean unused, ScanType scanType) {
        handler.removeCallbacksAndMessages(null);
        deviceStore.clear();
        scanning = true;
        final SmartDeviceModel model = new SmartDeviceModel(scanType.name(), 0);
        List<SmartDevice> devices = readDevices();
        for (int i = 0; i < devices.size(); i++) {
            final SmartDevice device = devices.get(i);
            handler.postDelayed(() -> {
                deviceStore.add(device);
                callback.onDeviceFound(this, deviceStore, device, context, enableWellington, model);
            }, REPORT_INTERVAL_MS * (i + 1));
        }
        handler.postDelayed(this::finishScan, timeoutMs);
    }

    /** Cancels pending reports; calls onScanFinished (right away) only if a scan was running. */
    public void stopScanDevice() {
        handler.removeCallbacksAndMessages(null);
        if (scanning)
            finishScan();
    }

    public BluetoothLeDeviceStore getDeviceStore() {
        return deviceStore;
    }

    private void finishScan() {
        handler.removeCallbacksAndMessages(null);
        scanning = false;
        callback.onScanFinished(this, deviceStore, context, enableWellington);
    }

    /** The devices "in range": the entries of the data file, none when it cannot be read. */
    private List<SmartDevice> readDevices() {
        List<SmartDevice> devices = new ArrayList<>();
        String path = System.getProperty(DEVICES_PROPERTY, DEFAULT_DEVICES_FILE);
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++)
                devices.add(new SmartDevice(array.getJSONObject(i)));
        } catch (Exception ex) {
            Log.w(tag, "Cannot read simulated BLE devices from " + path + ": " + ex);
        }
        return devices;
    }
}
