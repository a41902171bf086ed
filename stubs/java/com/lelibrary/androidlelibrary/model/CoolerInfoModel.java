/* Stand-in for the maker's device library (not available from any registry): one reading of a cooler,
   as the portal's CoolerInfo list gives it; Gson fills the fields. */
package com.lelibrary.androidlelibrary.model;

import org.joda.time.DateTime;

public class CoolerInfoModel {
    public int CoolerInfoId;
    public int AssetId;
    public float Temperature;
    public int DoorCount;
    public DateTime EventTime;
}
