/* Stand-in for the maker's device library (not available from any registry): every quality-check result,
   one row each (table QCInfoHistory). */
package com.lelibrary.androidlelibrary.sqlite;

public class SqLiteQCInfoHistoryModel extends SqLiteModel<SqLiteQCInfoHistoryModel> {
    private String CoolerSN;
    private String BTSN;
    private int Status;
    private int QcType;
    private String Message;
    private String DateTime;

    public void setCoolerSN(String coolerSN) { CoolerSN = coolerSN; }

    public void setBTSN(String btsn) { BTSN = btsn; }

    public void setStatus(int status) { Status = status; }

    public void setQcType(int qcType) { QcType = qcType; }

    public void setMessage(String message) { Message = message; }

    public void setDateTime(String dateTime) { DateTime = dateTime; }
}
