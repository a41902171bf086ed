/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lelibrary.androidlelibrary.config.Commands;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.model.CommandDataModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Simulated connection to one smart device. Every callback is posted to the main looper;
 * replies are built from the device's record in the data file. Use from the main thread.
 */
public class SmartDeviceManager {
    public static final long CONNECT_DELAY_MS = 500;
    public static final long REPLY_DELAY_MS = 200;
    public static final long DISCONNECT_DELAY_MS = 100;

    private final SmartDeviceCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SmartDevice device;     // the last device passed to connect
    private boolean connected;      // connecting or connected
    private boolean ready;          // onConnect has been reported

    public SmartDeviceManager(Context context, SmartDeviceCallback callback) {
        this.callback = callback;
    }

    /** Publishes the device in Utils.smartDeviceForDashboardActivity and reports onConnect. */
    public void connect(final SmartDevice smartDevice) {
        if (smartDevice == null)
            return;
        if (connected)
            disconnect(false);
        device = smartDevice;
        connected = true;
        Utils.smartDeviceForDashboardActivity = smartDevice;
        handler.postDelayed(() -> {
            ready = true;
            callback.onConnect(smartDevice);
        }, CONNECT_DELAY_MS);
    }

    public boolean isReady() {
        return ready;
    }

    /** Firmware of the connected device, "" when none. */
    public String getFirmwareNumber() {
        return ready ? device.getFirmware() : "";
    }

    /** Replies with onCommandData, or onUpdate when not connected or the command lacks its data. */
    public void sendCommand(final Commands command, byte[] data) {
        if (!ready) {
            postUpdate("Not connected");
            return;
        }
        final ArrayList<CommandDataModel> reply = new ArrayList<>();
        switch (command) {
            case FIRMWARE_DETAIL:
                reply.add(new CommandDataModel(command, "Firmware", device.getFirmware()));
                break;
            case EVENT_COUNT:
                reply.add(new CommandDataModel(command, "Event Count", String.valueOf(device.getEventCount())));
                break;
            case READ_ASSOCIATION_PARAMETER:
                if (data == null || data.length == 0) {
                    postUpdate(command + ": missing sub command id");
                    return;
                }
                // The simulated device holds association parameter 3 (cooler SN) only.
                int subCommandId = data[0] & 0xFF;
                reply.add(new CommandDataModel(command, "Sub Command ID", String.valueOf(subCommandId)));
                if (subCommandId == 3)
                    reply.add(new CommandDataModel(command, "Cooler SN", device.getCoolerSN()));
                break;
        }
        // The simulation has no raw reply frame, so the stream is empty.
        handler.postDelayed(() -> callback.onCommandData(reply, new ByteArrayOutputStream()), REPLY_DELAY_MS);
    }

    /** Drops pending replies, then reports onDisconnect and clears Utils.smartDeviceForDashboardActivity. */
    public void disconnect(boolean unused) {
        if (!connected)
            return;
        final SmartDevice smartDevice = device;
        handler.removeCallbacksAndMessages(null);
        connected = false;
        ready = false;
        handler.postDelayed(() -> {
            callback.onDisconnect(smartDevice);
            unpublish(smartDevice);
        }, DISCONNECT_DELAY_MS);
    }

    /** Drops every pending callback and closes the link without reporting it. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        connected = false;
        ready = false;
        unpublish(device);
    }

    private void postUpdate(final String message) {
        handler.post(() -> callback.onUpdate(message));
    }

    private static void unpublish(SmartDevice smartDevice) {
        if (smartDevice != null && Utils.smartDeviceForDashboardActivity == smartDevice)
            Utils.smartDeviceForDashboardActivity = null;
    }
}
