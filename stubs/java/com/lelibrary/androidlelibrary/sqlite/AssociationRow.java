/* Stand-in for the maker's device library (not available from any registry): the columns shared by the
   tables of cooler-to-device associations (queued, failed and uploaded ones). */
package com.lelibrary.androidlelibrary.sqlite;

public abstract class AssociationRow<T extends AssociationRow<T>> extends SqLiteModel<T> {
    private String CoolerId;
    private String MacAddress;
    private int StoreId;
    private int SmartDeviceId;
    private String AssociatedOn;

    public String getCoolerId() { return CoolerId; }
    public void setCoolerId(String coolerId) { CoolerId = coolerId; }

    public String getMacAddress() { return MacAddress; }
    public void setMacAddress(String macAddress) { MacAddress = macAddress; }

    public int getStoreId() { return StoreId; }
    public void setStoreId(int storeId) { StoreId = storeId; }

    public int getSmartDeviceId() { return SmartDeviceId; }
    public void setSmartDeviceId(int smartDeviceId) { SmartDeviceId = smartDeviceId; }

    public String getAssociatedOn() { return AssociatedOn; }
    public void setAssociatedOn(String associatedOn) { AssociatedOn = associatedOn; }
}
