/* Stand-in for the maker's device library (not available from any registry): an association of a cooler
   with a smart device made offline, queued for upload to the portal (table AssignedDevice). */
package com.lelibrary.androidlelibrary.sqlite;

public class SqLiteAssignedDeviceModel extends AssociationRow<SqLiteAssignedDeviceModel> {
}
