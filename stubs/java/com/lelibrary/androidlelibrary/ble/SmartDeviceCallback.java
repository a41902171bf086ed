/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.ble;

import com.lelibrary.androidlelibrary.config.Commands;
import com.lelibrary.androidlelibrary.model.BLETagModel;
import com.lelibrary.androidlelibrary.model.CommandDataModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** Connection events and command replies, delivered on the main looper. */
public interface SmartDeviceCallback {
    void onConnect(SmartDevice device);

    void onConnectStateChange(SmartDevice device, String message, Boolean failure);

    void onDisconnect(SmartDevice device);

    void onData(Commands command, ArrayList<BLETagModel> tags, ByteArrayOutputStream data);

    void onDataProgress(int current, int total);

    void onCommandData(ArrayList<CommandDataModel> commandData, ByteArrayOutputStream data);

    void onImageDownload(ByteArrayOutputStream image, Boolean success, int current, int total);

    void onUpdate(String message);

    void onUpdateRssi(int rssi, int txPower, String address);
}
