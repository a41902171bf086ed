/* Stand-in for the maker's device library (not available from any registry): a queued association the
   portal accepted, with its answer (table SuccessAssociatedDevice). */
package com.lelibrary.androidlelibrary.sqlite;

public class SqLiteSuccessAssociatedDeviceModel extends AssociationRow<SqLiteSuccessAssociatedDeviceModel> {
    private String Response;
    private String SuccessDateTime;

    public String getResponse() { return Response; }
    public void setResponse(String response) { Response = response; }

    public String getSuccessDateTime() { return SuccessDateTime; }
    public void setSuccessDateTime(String successDateTime) { SuccessDateTime = successDateTime; }
}
