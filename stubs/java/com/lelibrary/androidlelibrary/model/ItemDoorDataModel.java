/* Stand-in for the maker's device library (not available from any registry): door openings of an asset
   at a time, from a portal list; Gson fills the fields. */
package com.lelibrary.androidlelibrary.model;

import org.joda.time.DateTime;

public class ItemDoorDataModel {
    public int AssetId;
    public int DoorCount;
    public DateTime EventTime;
}
