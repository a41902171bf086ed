/* Stand-in for the maker's device library (not available from any registry): the portal's asset type ids
   that the app tells apart. */
package com.lelibrary.androidlelibrary.config;

public enum AssetType {
    WENDING_MACHINE(2);

    private final int type;

    AssetType(int type) {
        this.type = type;
    }

    /** The AssetTypeId the portal gives assets of this type. */
    public int getType() {
        return type;
    }
}
