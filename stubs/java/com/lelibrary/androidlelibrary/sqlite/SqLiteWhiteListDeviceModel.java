/* Stand-in for the maker's device library (not available from any registry): a smart device the portal
   allows this user to work with, with its beacon ids and passwords (table WhiteListDevice). */
package com.lelibrary.androidlelibrary.sqlite;

public class SqLiteWhiteListDeviceModel extends SqLiteModel<SqLiteWhiteListDeviceModel> {
    private int SmartDeviceId;
    private int SmartDeviceTypeId;
    private String SerialNumber;
    private String MacAddress;
    private String IBeaconUuid;
    private int IBeaconMajor;
    private int IBeaconMinor;
    private String EddystoneUid;
    private String EddystoneNameSpace;
    private String EddystoneURL;
    private String PrimarySASToken;
    private String SecondrySASToken;
    private int PasswordFlag;
    private String DefaultPassword;
    private String PasswordGroup1;
    private String PasswordGroup2;
    private String PasswordGroup3;
    private String PasswordGroup4;
    private String PasswordGroup5;

    public void setSmartDeviceId(int smartDeviceId) { SmartDeviceId = smartDeviceId; }

    public void setSmartDeviceTypeId(int smartDeviceTypeId) { SmartDeviceTypeId = smartDeviceTypeId; }

    public void setSerialNumber(String serialNumber) { SerialNumber = serialNumber; }

    public String getMacAddress() { return MacAddress; }
    public void setMacAddress(String macAddress) { MacAddress = macAddress; }

    public void setIBeaconUuid(String iBeaconUuid) { IBeaconUuid = iBeaconUuid; }

    public void setIBeaconMajor(int iBeaconMajor) { IBeaconMajor = iBeaconMajor; }

    public void setIBeaconMinor(int iBeaconMinor) { IBeaconMinor = iBeaconMinor; }

    public void setEddystoneUid(String eddystoneUid) { EddystoneUid = eddystoneUid; }

    public void setEddystoneNameSpace(String eddystoneNameSpace) { EddystoneNameSpace = eddystoneNameSpace; }

    public void setEddystoneURL(String eddystoneURL) { EddystoneURL = eddystoneURL; }

    public void setPrimarySASToken(String primarySASToken) { PrimarySASToken = primarySASToken; }

    public void setSecondrySASToken(String secondrySASToken) { SecondrySASToken = secondrySASToken; }

    public void setPasswordFlag(int passwordFlag) { PasswordFlag = passwordFlag; }

    public String getDefaultPassword() { return DefaultPassword; }
    public void setDefaultPassword(String defaultPassword) { DefaultPassword = defaultPassword; }

    public void setPasswordGroup1(String passwordGroup1) { PasswordGroup1 = passwordGroup1; }

    public void setPasswordGroup2(String passwordGroup2) { PasswordGroup2 = passwordGroup2; }

    public void setPasswordGroup3(String passwordGroup3) { PasswordGroup3 = passwordGroup3; }

    public void setPasswordGroup4(String passwordGroup4) { PasswordGroup4 = passwordGroup4; }

    public void setPasswordGroup5(String passwordGroup5) { PasswordGroup5 = passwordGroup5; }
}
