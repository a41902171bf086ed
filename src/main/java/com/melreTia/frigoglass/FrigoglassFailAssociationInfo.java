/*
 * Shows one text row per refused association, read from SqLiteFailAssignedDeviceModel, in a plain
 * ListView built in code. FrigoglassSuccessAssociationInfo overrides the getTitleId and loadRows
 * hooks, and row formats each entry for both screens.
 */
package com.melreTia.frigoglass;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lelibrary.androidlelibrary.sqlite.SqLiteFailAssignedDeviceModel;
import com.melreTia.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the associations that the portal refused, with its reply.
 */
public class FrigoglassFailAssociationInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the overridable getTitleId, so a subclass sets its own title
        // without its own onCreate.
        setTitle(getTitleId());
        ListView listView = new ListView(this);
        // Rows are loaded once here, so the list doesn't change while the screen stays open.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, loadRows()));
        setContentView(listView);
    }

    protected int getTitleId() {
        return R.string.fail_association_info;
    }

    protected List<String> loadRows() {
        List<String> rows = new ArrayList<>();
        for (SqLiteFailAssignedDeviceModel model : new SqLiteFailAssignedDeviceModel().list(this)) {
            rows.add(row(model.getCoolerId(), model.getMacAddress(), model.getFailDateTime(), model.getResponse()));
        }
        return rows;
    }

    /**
     * Example: "C1", "AA:BB", "d", "r" give four lines, "Cooler: C1", "MAC Address: AA:BB", "Date:
     * d" and "r"; a null value prints as "null".
     */
    protected static String row(String coolerId, String macAddress, String dateTime, String response) {
        return "Cooler: " + coolerId + "\nMAC Address: " + macAddress + "\nDate: " + dateTime + "\n" + response;
    }
}
