/* Stand-in for the maker's BLE library (not available from any registry); devices are simulated from the data file named by the "ble.devices" property. */
package com.lelibrary.androidlelibrary.model;

import com.lelibrary.androidlelibrary.config.Commands;

/** One titled value of a command reply. */
public class CommandDataModel {
    public Commands Command;
    public String Title;
    public String Data;

    public CommandDataModel(Commands command, String title, String data) {
        Command = command;
        Title = title;
        Data = data;
    }
}
