/* Stand-in for the maker's device library (not available from any registry): the configuration of a
   smart device type for a client, from the portal's login answer (table SmartDeviceTypeConfig). */
package com.lelibrary.androidlelibrary.sqlite;

public class SqLiteSmartDeviceTypeConfigModel extends SqLiteModel<SqLiteSmartDeviceTypeConfigModel> {
    private int SmartDeviceTypeId;
    private String SmartDeviceType;
    private int ClientId;
    private String Client;
    private String Reference;
    private String SerialNumberPrefix;
    private int HwMajor;
    private int HwMinor;
    private float LatestFirmware;
    /** The configuration object as JSON text. */
    private String Configuration;

    public void setSmartDeviceTypeId(int smartDeviceTypeId) { SmartDeviceTypeId = smartDeviceTypeId; }

    public void setSmartDeviceType(String smartDeviceType) { SmartDeviceType = smartDeviceType; }

    public void setClientId(int clientId) { ClientId = clientId; }

    public void setClient(String client) { Client = client; }

    public void setReference(String reference) { Reference = reference; }

    public void setSerialNumberPrefix(String serialNumberPrefix) { SerialNumberPrefix = serialNumberPrefix; }

    public void setHwMajor(int hwMajor) { HwMajor = hwMajor; }

    public void setHwMinor(int hwMinor) { HwMinor = hwMinor; }

    public void setLatestFirmware(float latestFirmware) { LatestFirmware = latestFirmware; }

    public void setConfiguration(String configuration) { Configuration = configuration; }
}
