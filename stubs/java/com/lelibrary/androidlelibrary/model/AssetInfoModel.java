/* Stand-in for the maker's device library (not available from any registry): one asset (cooler or
   vending machine) of a location, as the portal's AssetInfo list gives it; Gson fills the fields. */
package com.lelibrary.androidlelibrary.model;

import java.util.ArrayList;
import java.util.List;

public class AssetInfoModel {
    public int AssetId;
    public int AssetTypeId;
    /** Serial number of the cooler. */
    public String SerialNumber;
    /** MAC address of the asset's smart device. */
    public String Device;
    public String SmartDeviceSerialNumber;
    /** Set by the app when a scan saw the asset's smart device. */
    public boolean Found;
    /** Set by the app when a scan covered this asset. */
    public boolean Scanned;
    public List<Object> Details = new ArrayList<>();
    public List<Object> StockDetails = new ArrayList<>();
}
