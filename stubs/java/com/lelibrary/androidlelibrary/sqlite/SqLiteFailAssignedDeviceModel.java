/* Stand-in for the maker's device library (not available from any registry): a queued association the
   portal refused, with its answer (table FailAssignedDevice). */
package com.lelibrary.androidlelibrary.sqlite;

public class SqLiteFailAssignedDeviceModel extends AssociationRow<SqLiteFailAssignedDeviceModel> {
    private String Response;
    private String FailDateTime;

    public String getResponse() { return Response; }
    public void setResponse(String response) { Response = response; }

    public String getFailDateTime() { return FailDateTime; }
    public void setFailDateTime(String failDateTime) { FailDateTime = failDateTime; }
}
