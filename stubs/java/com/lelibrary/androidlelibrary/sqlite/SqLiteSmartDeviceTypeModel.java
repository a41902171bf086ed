/* Stand-in for the maker's device library (not available from any registry): a kind of smart device and
   its latest firmware (table SmartDeviceType). Gson also fills it from the portal's SmartDeviceType
   records, so the fields are named like their JSON keys. */
package com.lelibrary.androidlelibrary.sqlite;

public class SqLiteSmartDeviceTypeModel extends SqLiteModel<SqLiteSmartDeviceTypeModel> {
    private int SmartDeviceTypeId;
    private String Name;
    private boolean HasCabinetHealth;
    private boolean HasPowerSensor;
    private boolean HasGPS;
    private boolean HasVision;
    private String Reference;
    private String SerialNumberPrefix;
    private int HwMajor;
    private int HwMinor;
    private float LatestFirmware;
    private String CreatedOn;
    private String ModifiedOn;
    private String FileName;
    private float LatestSTMFirmware;
    private String STMFileName;
    private String MacAddressFrom;
    private String MacAddressTo;

    public int getSmartDeviceTypeId() { return SmartDeviceTypeId; }
    public void setSmartDeviceTypeId(int smartDeviceTypeId) { SmartDeviceTypeId = smartDeviceTypeId; }

    public String getName() { return Name; }
    public void setName(String name) { Name = name; }

    public boolean getHasCabinetHealth() { return HasCabinetHealth; }
    public void setHasCabinetHealth(boolean hasCabinetHealth) { HasCabinetHealth = hasCabinetHealth; }

    public boolean getHasPowerSensor() { return HasPowerSensor; }
    public void setHasPowerSensor(boolean hasPowerSensor) { HasPowerSensor = hasPowerSensor; }

    public boolean getHasGPS() { return HasGPS; }
    public void setHasGPS(boolean hasGPS) { HasGPS = hasGPS; }

    public boolean getHasVision() { return HasVision; }
    public void setHasVision(boolean hasVision) { HasVision = hasVision; }

    public String getReference() { return Reference; }
    public void setReference(String reference) { Reference = reference; }

    public String getSerialNumberPrefix() { return SerialNumberPrefix; }
    public void setSerialNumberPrefix(String serialNumberPrefix) { SerialNumberPrefix = serialNumberPrefix; }

    public int getHwMajor() { return HwMajor; }
    public void setHwMajor(int hwMajor) { HwMajor = hwMajor; }

    public int getHwMinor() { return HwMinor; }
    public void setHwMinor(int hwMinor) { HwMinor = hwMinor; }

    public float getLatestFirmware() { return LatestFirmware; }
    public void setLatestFirmware(float latestFirmware) { LatestFirmware = latestFirmware; }

    public String getCreatedOn() { return CreatedOn; }
    public void setCreatedOn(String createdOn) { CreatedOn = createdOn; }

    public String getModifiedOn() { return ModifiedOn; }
    public void setModifiedOn(String modifiedOn) { ModifiedOn = modifiedOn; }

    public String getFileName() { return FileName; }
    public void setFileName(String fileName) { FileName = fileName; }

    public float getLatestSTMFirmware() { return LatestSTMFirmware; }
    public void setLatestSTMFirmware(float latestSTMFirmware) { LatestSTMFirmware = latestSTMFirmware; }

    public String getSTMFileName() { return STMFileName; }
    public void setSTMFileName(String stmFileName) { STMFileName = stmFileName; }

    public String getMacAddressFrom() { return MacAddressFrom; }
    public void setMacAddressFrom(String macAddressFrom) { MacAddressFrom = macAddressFrom; }

    public String getMacAddressTo() { return MacAddressTo; }
    public void setMacAddressTo(String macAddressTo) { MacAddressTo = macAddressTo; }
}
