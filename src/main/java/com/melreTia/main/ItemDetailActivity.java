/*
 * Builds one text block from the assetId, serialNumber, btdevice, isScaned and isFound extras. It
 * takes its title from getTitleId, which ItemMetrixActivity overrides.
 */
package com.melreTia.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the asset that CoolerSummary hands over in its extras.
 */
public class ItemDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the overridable getTitleId, so a subclass changes only the title.
        setTitle(getTitleId());
        setContentView(R.layout.activity_item_detail);
        // A missing extra shows as 0, "null" or No, since each getter falls back to its default.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txt_asset_detail)).setText(
                "Asset Id: " + intent.getIntExtra("assetId", 0)
                        + "\nSerial Number: " + intent.getStringExtra("serialNumber")
                        + "\nSmart Device: " + intent.getStringExtra("btdevice")
                        + "\nScanned: " + (intent.getBooleanExtra("isScaned", false) ? "Yes" : "No")
                        + "\nFound: " + (intent.getBooleanExtra("isFound", false) ? "Yes" : "No"));
    }

    protected int getTitleId() {
        return R.string.item_detail;
    }
}
