/* Stand-in for the maker's device library (not available from any registry): the latest quality-check
   result of a cooler / smart device pair (table QCInfo). */
package com.lelibrary.androidlelibrary.sqlite;

public class SqLiteQCInfoModel extends SqLiteModel<SqLiteQCInfoModel> {
    private String CoolerSN;
    private String BTSN;
    private String MacAddress;
    private int Status;
    private int QcType;
    private String DateTime;

    public String getCoolerSN() { return CoolerSN; }
    public void setCoolerSN(String coolerSN) { CoolerSN = coolerSN; }

    public String getBTSN() { return BTSN; }
    public void setBTSN(String btsn) { BTSN = btsn; }

    public String getMacAddress() { return MacAddress; }
    public void setMacAddress(String macAddress) { MacAddress = macAddress; }

    public int getStatus() { return Status; }
    public void setStatus(int status) { Status = status; }

    public void setQcType(int qcType) { QcType = qcType; }

    public String getDateTime() { return DateTime; }
    public void setDateTime(String dateTime) { DateTime = dateTime; }
}
