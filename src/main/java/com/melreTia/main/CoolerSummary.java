/*
 * Lists the assets of one location and marks those found by a Bluetooth LE scan. onCreate requests
 * the asset list, and processFinish builds the adapter and the row click handler. The scan menu
 * item checks that LE is supported and switched on and that the list has loaded, then starts the
 * scanner. Scanner callbacks refresh the adapter from the device store and reset the menu when the
 * scan ends. The adapter, the saved menu, the scanner and the progress text are shared across
 * these paths, and each is checked for null before use.
 */
package com.melreTia.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreTia.task.CoolerSummaryTask;
import com.lelibrary.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.lelibrary.androidlelibrary.ble.BluetoothLeScanner;
import com.lelibrary.androidlelibrary.ble.BluetoothUtils;
import com.lelibrary.androidlelibrary.ble.ScanType;
import com.lelibrary.androidlelibrary.ble.ScannerCallback;
import com.lelibrary.androidlelibrary.ble.SmartDevice;
import com.lelibrary.androidlelibrary.ble.SmartDeviceModel;
import com.lelibrary.androidlelibrary.config.AssetType;
import com.lelibrary.androidlelibrary.config.Config;
import com.lelibrary.androidlelibrary.config.SPreferences;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.connectivity.HttpTask;
import com.lelibrary.androidlelibrary.model.AssetInfoModel;

import java.util.ArrayList;

public class CoolerSummary extends Activity implements ScannerCallback {

    String response = "";
    ListView list;
    /**
     * Stays null until the asset list has loaded; the scan actions and callbacks skip their work
     * while it is null.
     */
    private SummaryAdapter summaryAdapter;
    /**
     * Created on the first scan and reused for later scans; onDestroy stops it and clears it.
     */
    private BluetoothLeScanner mScanner;
    private int locationId = 0;
    /**
     * Saved in onCreateOptionsMenu so that scan state can change the menu items later; it is null
     * before the menu exists.
     */
    private Menu optionsMenu;
    /**
     * Points into the progress layout shown in the action bar; it is null until a scan has
     * started.
     */
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to 0 when the intent has no locationId, and that value is sent in the
        // request.
        locationId = getIntent().getIntExtra("locationId", 0);
        setTitle(getIntent().getStringExtra("name"));

        HttpTask getSummaryTask = new HttpTask(Common.harborCredentials, new CoolerSummaryTask(this) {
            @Override
            protected void onSuccess(ArrayList<AssetInfoModel> output) {
                CoolerSummary.this.processFinish(output);
            }
        });

        getSummaryTask.executeFromThreadPool(Config.getBaseURL(SPreferences.getPrefix_Index(getApplicationContext())) + "Controllers/AssetInfo.ashx?" +
                "action=list&asArray=0&limit=0&sort=AssetId&dir=DESC&locationId=" + locationId +
                "&bdToken=" + SPreferences.getBdToken(CoolerSummary.this)
                + "&userName=" + Utils.getURLEncode(SPreferences.getUserName(CoolerSummary.this)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.summary_list, menu);
        return true;
    }

    /**
     * Posts the update to the UI thread, so it can be called from any thread; it does nothing
     * while loadingText is null.
     */
    private void updateProgressStatus(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (loadingText != null)
                    loadingText.setText(message);
            }
        });
    }

    /**
     * true switches the More item to a progress view, shows the stop item, resets the item status
     * and shows "Scanning...". false, or true with no adapter yet, clears the progress view, hides
     * the stop item and stops any scanner.
     */
    public void setRefreshActionButtonState(boolean refreshing) {

        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.a_More);
            if (refreshItem != null) {
                if (refreshing && summaryAdapter != null) {
                    refreshItem.setActionView(R.layout.actionbar_progess);
                    optionsMenu.findItem(R.id.action_stop_scan).setVisible(true);
                    // The lookup comes after setActionView so the progress layout is already in
                    // place.
                    loadingText = (TextView) findViewById(R.id.progress_text);
                    summaryAdapter.resetCoolerItemStatus();
                    summaryAdapter.notifyDataSetChanged();
                    updateProgressStatus("Scanning...");
                } else {
                    refreshItem.setActionView(null);
                    optionsMenu.findItem(R.id.action_stop_scan).setVisible(false);
                    if (mScanner != null)
                        mScanner.stopScanDevice();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every case breaks out to the super call below, so handled items still return the
        // superclass result.
        switch (id) {
            case R.id.action_stop_scan:
                setRefreshActionButtonState(false);
                break;
            case R.id.action_scan:

                // Without LE support an alert is shown and no scan starts.
                if (!BluetoothUtils.isBluetoothLeSupported(getApplicationContext())) {
                    Common.showBluetoothDialog("Alert", "Bluetooth LE not supported", CoolerSummary.this);
                    break;
                }

                // With Bluetooth off the user is asked to turn it on, and the scan is not started
                // until the item is chosen again.
                if (!BluetoothUtils.isBluetoothOn(getApplicationContext())) {
                    BluetoothUtils.askUserToEnableBluetoothIfNeeded(CoolerSummary.this);
                    break;
                }
                // Nothing to mark until the asset list has loaded.
                if (summaryAdapter == null) {
                    break;
                }
                // The row status is updated and the list redrawn before the scan begins.
                summaryAdapter.updateCoolerStatus();
                summaryAdapter.notifyDataSetChanged();
                setRefreshActionButtonState(true);
                if (mScanner == null) {
                    mScanner = new BluetoothLeScanner("CoolerSummary", CoolerSummary.this, getApplicationContext(), false,
                            SPreferences.getIsLimitLocation(getApplicationContext()));
                }
                // Scans for smart devices with 10000 as the first argument; results arrive through
                // onDeviceFound and onScanFinished.
                mScanner.startScanDevice(10000, true, ScanType.SmartDevices);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from the success callback; it replaces the content view and builds a new adapter each
     * time.
     */
    public void processFinish(ArrayList<AssetInfoModel> modelClass) {
        this.setContentView(R.layout.summary_list);
        summaryAdapter = new SummaryAdapter(this, modelClass);
        list = (ListView) findViewById(R.id.summarylist);
        list.setAdapter(summaryAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                AssetInfoModel rec = (AssetInfoModel) summaryAdapter.getItem(position);
                Intent itemDetailIntent;
                // Rows whose AssetTypeId matches WENDING_MACHINE open ItemMetrixActivity, and all
                // others open ItemDetailActivity. Both receive the same extras.
                if (AssetType.WENDING_MACHINE.getType() == rec.AssetTypeId)
                    itemDetailIntent = new Intent(CoolerSummary.this, ItemMetrixActivity.class);
                else
                    itemDetailIntent = new Intent(CoolerSummary.this, ItemDetailActivity.class);

                itemDetailIntent.putExtra("assetId", rec.AssetId);
                itemDetailIntent.putExtra("isFound", rec.Found);
                itemDetailIntent.putExtra("isScaned", rec.Scanned);
                itemDetailIntent.putExtra("btdevice", rec.Device);
                itemDetailIntent.putExtra("serialNumber", rec.SerialNumber);
                startActivity(itemDetailIntent);

            }
        });
    }

    /**
     * Stopping and dropping the scanner here keeps its callbacks from reaching a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScanner != null) {
            mScanner.stopScanDevice();
            mScanner = null;
        }
    }

    /**
     * Ignores the single device and passes the store's whole device list to the adapter. This runs
     * on the UI thread, and nothing happens if the list has not loaded.
     */
    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, final BluetoothLeDeviceStore mDeviceStore, final SmartDevice device,
                              Context context, boolean EnableWellington, SmartDeviceModel smartDeviceModel) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (summaryAdapter != null && mDeviceStore != null) {
                    summaryAdapter.refreshMyAdapter(mDeviceStore.getDeviceList());
                    summaryAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Shows the completion text and resets the menu on the UI thread; the reset also calls
     * stopScanDevice.
     */
    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore mDeviceStore, Context context, boolean EnableWellington) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                updateProgressStatus("Scan Completed...");
                setRefreshActionButtonState(false);
            }
        });
    }
}
