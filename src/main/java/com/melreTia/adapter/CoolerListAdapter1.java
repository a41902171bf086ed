/*
 * Binds each cooler record of a store to a list row showing its associated smart device and hub,
 * and drives the flows that add or remove those associations. getView fills the row and wires
 * three listeners: the association button opens a type selector whose enabled options depend on
 * which slots are already filled, and the two clear icons confirm and start an
 * AsyncRemoveAssociation. Most selector options open a Bluetooth scan dialog for one ScanType;
 * tapping a scanned device confirms, then either connects over BLE or, for hub types, creates the
 * association online through the activity's task or offline in local SQLite tables. State passes
 * between these steps through static fields, above all Utils.CoolerSerial, set when a selector
 * opens and read when a scanned device is chosen, and Common.mLeDeviceListAdapter, which maps a
 * tapped scan position to a device. The hosting activity must also act as the ScannerCallback and,
 * for the online hub path, be a StoreDetailsActivity.
 */
package com.melreTia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.main.Common;
import com.melreTia.main.HomeActivity;
import com.melreTia.main.R;
import com.melreTia.main.StoreDetailsActivity;
import com.melreTia.networkUtils.VHApiCallbackImpl;
import com.iot.codescanner.AutoFocusMode;
import com.iot.codescanner.CodeScannerUtils;
import com.lelibrary.androidlelibrary.ble.BluetoothLeScanner;
import com.lelibrary.androidlelibrary.ble.BluetoothUtils;
import com.lelibrary.androidlelibrary.ble.ScanType;
import com.lelibrary.androidlelibrary.ble.ScannerCallback;
import com.lelibrary.androidlelibrary.ble.SmartDevice;
import com.lelibrary.androidlelibrary.ble.SmartDeviceManager;
import com.lelibrary.androidlelibrary.ble.SmartDeviceType;
import com.lelibrary.androidlelibrary.config.Config;
import com.lelibrary.androidlelibrary.config.SPreferences;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.model.HttpModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteCoolerModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * An ArrayAdapter whose rows are cooler records, with View.OnClickListener implemented only as an
 * empty method; every real click handler is a lambda set inside getView or on the scan dialog.
 */
public class CoolerListAdapter1 extends ArrayAdapter<SqLiteCoolerModel> implements View.OnClickListener {
    /**
     * Store key used only in the offline hub path, where it is concatenated into the SQL filter so
     * that a scanned serial is matched only against coolers of this store.
     */
    private int storeId = 0;
    /**
     * The same list object passed to the superclass, so getItem(position) and list.get(index) read
     * the same entries, and setlist and clearList change what the adapter shows.
     */
    private List<SqLiteCoolerModel> list = null;
    /**
     * Replaced by a new scanner on every openScanDialog call; dismissDialogStopScan stops
     * whichever scanner was created last.
     */
    private BluetoothLeScanner mScanner;
    /**
     * Context used for resources, preferences, network checks and SQLite access; dialogs are built
     * on parentActivity instead.
     */
    private Context appContext = null;
    private CharSequence[] installationType = {"SMART TAG", "SMART BEACON", "SMART VISION"};
    /**
     * Log tag passed with every caught exception in this class.
     */
    private static final String TAG = CoolerListAdapter1.class.getName();
    private AlertDialog.Builder builder = null;
    /**
     * The scan dialog currently opened by openScanDialog, kept so dismissDialogStopScan can close
     * it from the cancel button, the Back key or a device choice.
     */
    private Dialog scanDialog;
    private ScrollView scrollView = null;
    private Activity parentActivity = null;
    /**
     * Row index of the last hub clear tap; the device clear path resets it to 0 before its
     * confirmation dialog.
     */
    private int coolerRecordIndex = 0;
    /**
     * Non-cancelable progress dialog owned by this adapter and shown only while
     * AsyncRemoveAssociation runs; the association flow uses Utils.progressDialog instead.
     */
    private ProgressDialog progressDialog = null;
    private Button smartDeviceSetupButton = null;
    private Button smartHubSetupButton = null;
    /***** Connection  */
    private SmartDeviceManager connectionManager;

    /**
     * The activity argument is used for every dialog and is later cast to ScannerCallback in
     * openScanDialog and to StoreDetailsActivity for an online hub association, so it must be of
     * those types for those flows to work; the context argument serves only non-window work.
     */
    public CoolerListAdapter1(int id, List<SqLiteCoolerModel> list, Context context, Activity activity, SmartDeviceManager cnManager) {
        // Resource 0 is passed because getView inflates its own layout and never asks the
        // superclass for a view.
        super(context, 0, list);
        this.storeId = id;
        this.list = list;
        this.appContext = context;
        this.parentActivity = activity;

        builder = new AlertDialog.Builder(activity);
        builder.setTitle("INSTALL");

        coolerRecordIndex = 0;

        // Built on the activity because a dialog needs an activity window; setCancelable(false)
        // and setCanceledOnTouchOutside(false) keep it up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Shared BLE connection manager; connect hands the chosen non-hub device to it after the
        // scan dialog is closed.
        connectionManager = cnManager;
        // Utils.views is static. Clearing it here drops the row views of an earlier adapter.
        Utils.views.clear();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Appends to the current entries rather than replacing them and does not call
     * notifyDataSetChanged, so the caller must refresh the list afterwards.
     */
    public void setlist(List<SqLiteCoolerModel> list) {
        this.list.addAll(list);
    }

    /**
     * Empties the backing list in place when it has entries; a null or empty list is left
     * untouched, and again no refresh is triggered here.
     */
    public void clearList() {
        if (list != null && list.size() > 0) {
            this.list.clear();
        }
    }

    /**
     * Reuses convertView when the list recycles a row, rebinding every field and re-setting every
     * listener for the new position, so nothing from the old row stays active. When getItem
     * returns null the view is returned without rebinding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; passing parent still
            // lets the layout's params resolve against it.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cooler_list, parent, false);
        }

        SqLiteCoolerModel model = getItem(position);

        if (model != null) {
            TextView coolerSerialView = (TextView) convertView.findViewById(R.id.cooler_serial);

            // Empty values are written as "" rather than skipped so a recycled row never keeps the
            // previous cooler's text.
            if (TextUtils.isEmpty(model.getCoolerId())) {
                coolerSerialView.setText("");
            } else {
                coolerSerialView.setText(model.getCoolerId());
            }

            TextView coolerTechnicalIdView = (TextView) convertView.findViewById(R.id.cooler_techincalid);

            if (TextUtils.isEmpty(model.getTechnicalId())) {
                coolerTechnicalIdView.setText("");
            } else {
                coolerTechnicalIdView.setText(model.getTechnicalId());
            }

            TextView coolerModelView = (TextView) convertView.findViewById(R.id.cooler_model);

            if (TextUtils.isEmpty(model.getCoolerType())) {
                coolerModelView.setText("");
            } else {
                coolerModelView.setText(model.getCoolerType());
            }

            // Final because the device clear listener below captures this view and publishes it
            // through Utils.SmartDeviceSerialView.
            final TextView serialView = convertView.findViewById(R.id.device_serial_txt);
            // Device fields show "-" as a placeholder when empty, unlike the cooler fields above,
            // which show "".
            serialView.setText(TextUtils.isEmpty(model.getSmartDeviceSerial()) ? "-" : model.getSmartDeviceSerial());

            ImageView smartDeviceClearImageView = convertView.findViewById(R.id.association_remove_smart_device);
            ImageView smartHubClearImageView = convertView.findViewById(R.id.association_remove_smart_hub);

            // The device clear icon appears only when a device serial is bound; INVISIBLE rather
            // than GONE keeps its layout space so the row does not shift.
            if (!TextUtils.isEmpty(model.getSmartDeviceSerial())) {
                smartDeviceClearImageView.setImageResource(R.drawable.remove_association);
                smartDeviceClearImageView.setVisibility(View.VISIBLE);
            } else {
                smartDeviceClearImageView.setImageResource(android.R.color.transparent);
                smartDeviceClearImageView.setVisibility(View.INVISIBLE);
            }

            final TextView macView = convertView.findViewById(R.id.device_mac_txt);
            macView.setText(TextUtils.isEmpty(model.getSmartDeviceMac()) ? "-" : model.getSmartDeviceMac());

            final TextView modelView = convertView.findViewById(R.id.device_model_txt);
            modelView.setText(TextUtils.isEmpty(model.getTagType()) ? "-" : model.getTagType());

            TextView hubMac = convertView.findViewById(R.id.hub_mac_txt);
            // The hub MAC column always shows "-", whatever the record holds.
            hubMac.setText("-");

            Button assocButton = convertView.findViewById(R.id.devic_association);
            // The row position is stored on the button so the click handler reads the position of
            // the current bind, not of the row this recycled view was first made for.
            assocButton.setTag(position);

            // A recycled row's three views are already held, so each row view is added once.
            if (!Utils.views.contains(serialView)) {
                // The contains test looks only at serialView, so the three views go in as one
                // triple in order serial, MAC, model; the static list grows by three per distinct
                // row view and is emptied only by the constructor.
                Utils.views.add(serialView);
                Utils.views.add(macView);
                Utils.views.add(modelView);
            }

            // Builds a fresh selector dialog on every tap; the enabled state of its options is
            // computed from the cooler's tag and controller types at that moment.
            assocButton.setOnClickListener(v -> {
                // Rapid repeated taps are dropped here so two selector dialogs are not stacked.
                if (Utils.isDoubleTappedIgnore()) {
                    return;
                }

                final Dialog dialog = new Dialog(parentActivity);
                final int buttonIndex = (int) v.getTag();

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.device_association_type_selector);

                // The layout params are copied from the dialog window now but applied only after
                // show(), at the end of this handler, to make the dialog full width and centered.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;

                TextView headerTextView = dialog.findViewById(R.id.device_association_selector_dialog_title);
                headerTextView.setText("Association Type");

                TextView cancelButton = dialog.findViewById(R.id.device_association_selector_dialog_cancel);

                cancelButton.setOnClickListener(t -> {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                });

                Button smartHubAssocButton = dialog.findViewById(R.id.hub_association);
                Button smartBeaconAssocButton = dialog.findViewById(R.id.beacon_association);
                Button smartTagAssocButton = dialog.findViewById(R.id.tag_association);
                Button smartTagAONAssocButton = dialog.findViewById(R.id.smartTagAon);
                Button temperatureTrackerAssocButton = dialog.findViewById(R.id.temperature_tracker);
                Button temperatureGatewayAssocButton = dialog.findViewById(R.id.temperatureGateway);
                Button smartHubBatAssocButton = dialog.findViewById(R.id.smartHubBat);
                Button visionAssocButton = dialog.findViewById(R.id.vision_association);
                Button imberaAssocButton = dialog.findViewById(R.id.imberaCMD_association);
                Button sollatekAssocButton = dialog.findViewById(R.id.sollatek_association);
                Button visionAOnM95AssocButton = dialog.findViewById(R.id.vision_aon_m95_association);
                Button smartTrackONAssocButton = dialog.findViewById(R.id.smart_track_on_association);
                // Publishes the tapped cooler's id in a static field; deviceListItemClickListener
                // and createSmartHubAssociation read it later, after the scan, as the cooler to
                // associate.
                SqLiteCoolerModel selModel = getItem(buttonIndex);
                Utils.CoolerSerial = selModel.getCoolerId();

                // Four cases decide the options. Both tag and controller set: every option
                // disabled. Tag set only: device-type options off and hub-family options enabled
                // while the row has no controller. Controller set only: tag-family options enabled
                // while the row has no tag. Neither set: all enabled. For example tag "Smart Tag"
                // with an empty controller takes the second case.
                if(!TextUtils.isEmpty(selModel.getTagType()) && !TextUtils.isEmpty(selModel.getControllerType())) {
                    smartHubAssocButton.setEnabled(false);
                    smartTagAONAssocButton.setEnabled(false);
                    temperatureGatewayAssocButton.setEnabled(false);
                    smartHubBatAssocButton.setEnabled(false);
                    smartBeaconAssocButton.setEnabled(false);
                    smartTagAssocButton.setEnabled(false);
                    temperatureTrackerAssocButton.setEnabled(false);
                    visionAssocButton.setEnabled(false);
                    imberaAssocButton.setEnabled(false);
                    sollatekAssocButton.setEnabled(false);
                    visionAOnM95AssocButton.setEnabled(false);
                    smartTrackONAssocButton.setEnabled(false);
                } else if(!TextUtils.isEmpty(selModel.getTagType())) {
                    smartBeaconAssocButton.setEnabled(false);

                    // This inner check and the one in the next branch read model, the record
                    // captured when this row was bound, while the outer conditions read selModel
                    // looked up by the button's tag.
                    if(TextUtils.isEmpty(model.getControllerType())) {
                        smartHubAssocButton.setEnabled(true);
                        smartTagAONAssocButton.setEnabled(true);
                        temperatureGatewayAssocButton.setEnabled(true);
                        smartHubBatAssocButton.setEnabled(true);
                        sollatekAssocButton.setEnabled(true);
                        visionAOnM95AssocButton.setEnabled(true);
                        smartTrackONAssocButton.setEnabled(true);
                    } else {
                        smartHubAssocButton.setEnabled(false);
                        smartTagAONAssocButton.setEnabled(false);
                        temperatureGatewayAssocButton.setEnabled(false);
                        smartHubBatAssocButton.setEnabled(false);
                        visionAOnM95AssocButton.setEnabled(false);
                        smartTrackONAssocButton.setEnabled(false);
                    }

                    // With a tag already bound, every option that would bind another tag-type
                    // device stays disabled whichever inner branch ran.
                    smartTagAssocButton.setEnabled(false);
                    temperatureTrackerAssocButton.setEnabled(false);
                    visionAssocButton.setEnabled(false);
                    imberaAssocButton.setEnabled(false);
                } else if(!TextUtils.isEmpty(model.getControllerType())) {
                    if(TextUtils.isEmpty(model.getTagType())) {
                        smartTagAssocButton.setEnabled(true);
                        temperatureTrackerAssocButton.setEnabled(true);
                        visionAssocButton.setEnabled(true);
                        imberaAssocButton.setEnabled(true);
                        sollatekAssocButton.setEnabled(true);
                    } else {
                        smartTagAssocButton.setEnabled(false);
                        temperatureTrackerAssocButton.setEnabled(false);
                        visionAssocButton.setEnabled(false);
                        imberaAssocButton.setEnabled(false);
                        sollatekAssocButton.setEnabled(false);
                    }

                    // With a controller already bound, the beacon and every hub-family option stay
                    // disabled.
                    smartBeaconAssocButton.setEnabled(false);
                    smartHubAssocButton.setEnabled(false);
                    smartTagAONAssocButton.setEnabled(false);
                    temperatureGatewayAssocButton.setEnabled(false);
                    smartHubBatAssocButton.setEnabled(false);
                    visionAOnM95AssocButton.setEnabled(false);
                    smartTrackONAssocButton.setEnabled(false);
                } else {
                    smartHubAssocButton.setEnabled(true);
                    smartTagAONAssocButton.setEnabled(true);
                    temperatureGatewayAssocButton.setEnabled(true);
                    smartHubBatAssocButton.setEnabled(true);
                    smartBeaconAssocButton.setEnabled(true);
                    smartTagAssocButton.setEnabled(true);
                    temperatureTrackerAssocButton.setEnabled(true);
                    visionAssocButton.setEnabled(true);
                    imberaAssocButton.setEnabled(true);
                    sollatekAssocButton.setEnabled(true);
                    visionAOnM95AssocButton.setEnabled(true);
                    smartTrackONAssocButton.setEnabled(true);
                }

                // Each option below follows the same order: open the scan dialog for its ScanType,
                // then dismiss this selector, with the dismissal guarded so a window error is only
                // logged.
                smartTagAssocButton.setOnClickListener(smartTagInstall -> {
                    openScanDialog("Smart Tag Association",ScanType.SmartTagInstallation);

                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                smartTagAONAssocButton.setOnClickListener(smartTagInstall -> {
                    openScanDialog("Smart Tag AON Association",ScanType.SmartTagAONInstallation);

                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                temperatureTrackerAssocButton.setOnClickListener(temperatureTrackerInstall -> {
                    openScanDialog("Temperature Tracker Association",ScanType.TemperatureTrackerInstallation);

                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                visionAssocButton.setOnClickListener(visionInstall -> {
                    openScanDialog("Smart Vision Association",ScanType.SmartVisionInstallation);

                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                imberaAssocButton.setOnClickListener(imberaInstall -> {
                    openScanDialog("Imbera CMD Association",ScanType.ImberaInstallation);

                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });


                // Unlike the other options, this one dismisses the selector first and then opens a
                // second selector, passing the row's association button, whose tag still holds the
                // row position, and the row's model.
                sollatekAssocButton.setOnClickListener(sollatekInstall -> {

                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                    showSollatekAssociation(v,model);
                });


                smartBeaconAssocButton.setOnClickListener(smartBeaconInstall -> {
                    openScanDialog("Smart Beacon Association",ScanType.SmartBeaconInstallation);

                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                smartHubAssocButton.setOnClickListener(smartHubInstall -> {
                    openScanDialog("Smart Hub Association",ScanType.SmartHubInstallation);

                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                temperatureGatewayAssocButton.setOnClickListener(temperatureGatewayInstall -> {
                    openScanDialog("Temperature Gateway Association",ScanType.TemperatureGatewayInstallation);

                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                smartHubBatAssocButton.setOnClickListener(smartHubBatInstall -> {
                    openScanDialog("SmartHub Bat Association", ScanType.SmartHubBat);
                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                visionAOnM95AssocButton.setOnClickListener(vAOn -> {
                    openScanDialog("Smart Vision AOn - M95",ScanType.PencilVision_AOn_M95);
                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                smartTrackONAssocButton.setOnClickListener(tAOn -> {
                    openScanDialog("Smart Track AON Association",ScanType.SmartTrackAONInstallation);

                    if (dialog != null) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });

                // Non-cancelable, so Back and outside taps are ignored; the selector closes only
                // through its cancel button or an option.
                dialog.setCancelable(false);
                dialog.show();
                // Applied after show() so the full-width, centered params computed above take
                // effect on the visible window.
                dialog.getWindow().setAttributes(lp);
            });

            TextView smartHubSerial = convertView.findViewById(R.id.hub_serial_txt);
            smartHubSerial.setText(TextUtils.isEmpty(model.getControllerId()) ? "-" : model.getControllerId());

            // The hub clear icon follows the same rule as the device icon: visible only when a
            // controller id is bound.
            if (!TextUtils.isEmpty(model.getControllerId())) {
                smartHubClearImageView.setImageResource(R.drawable.remove_association);
                smartHubClearImageView.setVisibility(View.VISIBLE);
            } else {
                smartHubClearImageView.setImageResource(android.R.color.transparent);
                smartHubClearImageView.setVisibility(View.INVISIBLE);
            }

            // The association button is greyed out when both slots are filled, or when the device
            // serial contains "Beacon" with that exact case; for example serial "Beacon-01"
            // disables it even with no hub bound.
            if(!TextUtils.isEmpty(model.getControllerId()) && !TextUtils.isEmpty(model.getSmartDeviceSerial())) {
                assocButton.setEnabled(false);
                assocButton.setBackgroundColor(Color.GRAY);
            } else if(model.getSmartDeviceSerial()!=null &&  model.getSmartDeviceSerial().indexOf("Beacon")>-1) {
                assocButton.setEnabled(false);
                assocButton.setBackgroundColor(Color.GRAY);
            } else {
                assocButton.setEnabled(true);
                assocButton.setBackgroundColor(appContext.getResources().getColor(R.color.colorPrimaryDark));
            }

            // Position tag read by the device clear handler to find the record at click time.
            smartDeviceClearImageView.setTag(position);

            // Checks whether the device belongs to the restricted controller family, refuses the
            // removal for the SalesRep role in that case, and otherwise asks for confirmation
            // before starting the removal.
            smartDeviceClearImageView.setOnClickListener(smartDeviceClearImageViewButton -> {
                try {
                    boolean isSollatekSmartDevice = false;
                    int index = (int) smartDeviceClearImageViewButton.getTag();

                    SqLiteCoolerModel selCoolerModel = list.get(index);

                    // A cooler counts as the restricted family when the controller or tag type
                    // contains the family name case-insensitively, or the controller type equals
                    // the single model string tested here.
                    if(selCoolerModel.getControllerType().toLowerCase().contains("sollatek")
                            || selCoolerModel.getTagType().toLowerCase().contains("sollatek")
                            || selCoolerModel.getControllerType().equalsIgnoreCase("FreotecFDEx2-2BBW")) {
                        isSollatekSmartDevice = true;
                    }

                    // This row's own serial, MAC and model views, taken when the row was bound.
                    Utils.SmartDeviceSerialView = serialView;
                    // Published alongside the serial view so code reading these static views
                    // targets the row whose icon was tapped.
                    Utils.SmartDeviceMacView = macView;
                    Utils.SmartDeviceModelView = modelView;

                    if(isSollatekSmartDevice) {
                        // Role names are compared ignoring case; for the SalesRep role an info
                        // dialog is shown and the handler returns before any network check or
                        // removal.
                        if (SPreferences.getRoleName(appContext).equalsIgnoreCase("SalesRep")) {
                            AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
                            dialog.setTitle("Info");
                            dialog.setMessage("You do not have permission to remove the association of sollatek devices.");
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (smartDeviceClearImageViewButtonDialog, which) -> {
                                smartDeviceClearImageViewButtonDialog.dismiss();
                            });

                            dialog.show();

                            return;
                        }
                    }

                    // Connectivity is checked before the confirmation and checked again inside
                    // RemoveAssociation, because it may drop while the dialog is open.
                    if (Utils.isNetworkAvailable(appContext)) {
                        coolerRecordIndex = 0;

                        AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
                        dialog.setTitle("Info");
                        dialog.setMessage("Are you sure to remove association from " + list.get(index).getCoolerId() + "?");
                        // false selects the device path, which sends the device MAC to the server
                        // and clears the device fields on success.
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (smartDeviceClearImageViewButtonDialog, which) -> {
                            RemoveAssociation(list.get(index), index, false);
                        });

                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (smartDeviceClearImageViewButtonDialog, which) -> {

                        });

                        dialog.show();
                        // Setting this after show() still applies, so the confirmation closes only
                        // through its OK or Cancel button.
                        dialog.setCancelable(false);
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
                        dialog.setTitle("Info");
                        dialog.setMessage("No internet connectivity - please retry when internet is available");
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (smartDeviceClearImageViewButtonDialog, which) -> {

                        });

                        dialog.show();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });

            smartHubClearImageView.setTag(position);

            // Same confirmation flow as the device icon but without the role check, and it records
            // the row index both in Utils.CoolerRecordIndex and in coolerRecordIndex.
            smartHubClearImageView.setOnClickListener(smartHubClearImageViewButton -> {
                try {
                    int index = (int) smartHubClearImageViewButton.getTag();
                    Utils.CoolerRecordIndex = index;
                    coolerRecordIndex = index;

                    if (Utils.isNetworkAvailable(appContext)) {
                        AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
                        dialog.setTitle("Info");
                        dialog.setMessage("Are you sure to remove association from " + list.get(index).getCoolerId() + "?");
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (smartHubClearImageViewButtonDialog, which) -> {
                            // true selects the hub path, which sends the controller serial and
                            // clears the controller fields on success.
                            RemoveAssociation(list.get(index), index, true);
                        });

                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (smartHubClearImageViewButtonDialog, which) -> {

                        });

                        dialog.show();
                        dialog.setCancelable(false);
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
                        dialog.setTitle("Info");
                        dialog.setMessage("No internet connectivity - please retry when internet is available");
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (smartHubClearImageViewButtonDialog, which) -> {

                        });

                        dialog.show();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });

            TextView hubModel = convertView.findViewById(R.id.hub_model_txt);
            // The hub model shows the controller type, or "-" when none is bound.
            hubModel.setText(TextUtils.isEmpty(model.getControllerType()) ? "-" : model.getControllerType());
        }

        return convertView;
    }


    /**
     * Opens the second selector of controller models; v is the row's association button, whose tag
     * gives the row, and coolerModel is the row's record captured at bind time. Options fall into
     * a first group (FFM-B, GBR1, GBR3, JEA, GBR4) and a second group (FDE, GMC4, FFM2BB, FFX,
     * FFXV2, FFXY, FFXYV2).
     */
    private void showSollatekAssociation(View v, SqLiteCoolerModel coolerModel) {
        final Dialog dialog = new Dialog(parentActivity);

        int buttonIndex = (int) v.getTag();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sollatek_device_association_type_selector);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        TextView headerTextView = dialog.findViewById(R.id.device_association_selector_dialog_title);
        // The title comes from a string resource rather than a literal, unlike the first selector.
        headerTextView.setText(v.getContext().getString(R.string.lbl_sollatek_association_type));

        TextView cancelButton = dialog.findViewById(R.id.device_association_selector_dialog_cancel);

        cancelButton.setOnClickListener(t -> {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });

        Button sollatekFFMBAssocButton = dialog.findViewById(R.id.sollatekFFA_association);
        Button sollatekGBR1AssocButton = dialog.findViewById(R.id.sollatekGBR1_association);
        Button sollatekGBR3AssocButton = dialog.findViewById(R.id.sollatekGBR3_association);
        Button sollatekJEAAssocButton = dialog.findViewById(R.id.sollatekJEA_association);
        Button sollatekGBR4AssocButton = dialog.findViewById(R.id.sollatekGBR4_association);
        Button sollatekFDEAssocButton = dialog.findViewById(R.id.sollatekFDE_association);
        Button sollatekFFM2BBAssocButton = dialog.findViewById(R.id.sollatekFFM2BB_association);
        Button sollatekFFXAssocButton = dialog.findViewById(R.id.sollatekFFX_association);
        Button sollatekGMC4AssocButton = dialog.findViewById(R.id.sollatekGMC4_association);
        Button sollatekFFXV2AssocButton = dialog.findViewById(R.id.sollatekFFXV2_association);
        Button sollatekFFXYAssocButton = dialog.findViewById(R.id.sollatekFFXY_association);
        Button sollatekFFXYV2AssocButton = dialog.findViewById(R.id.sollatekFFXYV2_association);


        SqLiteCoolerModel selModel = getItem(buttonIndex);
        // Overwrites the static cooler id again, so the scan started from this selector associates
        // with the same cooler as the first selector.
        Utils.CoolerSerial = selModel.getCoolerId();
        // A tag type containing Utils.Beacon disables every model in this selector.
        if(!TextUtils.isEmpty(selModel.getTagType()) && selModel.getTagType().contains(Utils.Beacon)) {
            sollatekFFMBAssocButton.setEnabled(false);
            sollatekGBR1AssocButton.setEnabled(false);
            sollatekGBR3AssocButton.setEnabled(false);
            sollatekJEAAssocButton.setEnabled(false);
            sollatekGBR4AssocButton.setEnabled(false);
            sollatekFFM2BBAssocButton.setEnabled(false);
            sollatekFFXAssocButton.setEnabled(false);
            sollatekFFXV2AssocButton.setEnabled(false);
            sollatekFFXYAssocButton.setEnabled(false);
            sollatekFFXYV2AssocButton.setEnabled(false);
            sollatekFDEAssocButton.setEnabled(false);
            sollatekGMC4AssocButton.setEnabled(false);

        } else
        if(!TextUtils.isEmpty(selModel.getTagType())
                && (selModel.getTagType().contains("Tag") || selModel.getTagType().contains("Vision")
                || selModel.getTagType().contains("FFM-B")
                || selModel.getTagType().contains("GBR1")
                || selModel.getTagType().contains("GBR3")
                || selModel.getTagType().contains("GBR4")
                || selModel.getTagType().contains("CMD")
                || selModel.getTagType().contains("Wellington"))) {

            // Reached when the tag type contains one of the listed substrings. A controller
            // already bound disables the second group unless the tag type contains "Wellington";
            // otherwise the second group is enabled. For example tag "Smart Tag" with no
            // controller enables FDE, GMC4 and the FF models.
            if(!TextUtils.isEmpty(coolerModel.getControllerType())
                    && !selModel.getTagType().contains("Wellington")) {
                sollatekFDEAssocButton.setEnabled(false);
                sollatekGMC4AssocButton.setEnabled(false);
                sollatekFFM2BBAssocButton.setEnabled(false);
                sollatekFFXAssocButton.setEnabled(false);
                sollatekFFXV2AssocButton.setEnabled(false);
                sollatekFFXYAssocButton.setEnabled(false);
                sollatekFFXYV2AssocButton.setEnabled(false);
            } else {
                sollatekFDEAssocButton.setEnabled(true);
                sollatekGMC4AssocButton.setEnabled(true);
                sollatekFFM2BBAssocButton.setEnabled(true);
                sollatekFFXAssocButton.setEnabled(true);
                sollatekFFXV2AssocButton.setEnabled(true);
                sollatekFFXYAssocButton.setEnabled(true);
                sollatekFFXYV2AssocButton.setEnabled(true);
            }

            // In this branch the first group is always disabled, since a tag-type device is
            // already bound.
            sollatekFFMBAssocButton.setEnabled(false);
            sollatekGBR1AssocButton.setEnabled(false);
            sollatekGBR3AssocButton.setEnabled(false);
            sollatekJEAAssocButton.setEnabled(false);
            sollatekGBR4AssocButton.setEnabled(false);
        }  else {
            // Reached when the tag type is empty or matches none of the substrings. With a
            // controller bound, the first group is enabled and the second disabled; with no
            // controller nothing is changed, so the buttons keep the state set by the layout.
            if(!TextUtils.isEmpty(coolerModel.getControllerType())) {
                sollatekFFMBAssocButton.setEnabled(true);
                sollatekGBR1AssocButton.setEnabled(true);
                sollatekGBR3AssocButton.setEnabled(true);
                sollatekJEAAssocButton.setEnabled(true);
                sollatekGBR4AssocButton.setEnabled(true);

                sollatekFFM2BBAssocButton.setEnabled(false);
                sollatekFFXAssocButton.setEnabled(false);
                sollatekFDEAssocButton.setEnabled(false);
                sollatekGMC4AssocButton.setEnabled(false);
                sollatekFFXV2AssocButton.setEnabled(false);
                sollatekFFXYAssocButton.setEnabled(false);
                sollatekFFXYV2AssocButton.setEnabled(false);
            }
        }

        // Every model option follows the same order as in the first selector: open the scan dialog
        // for its ScanType, then dismiss this selector, logging any dismissal error.
        sollatekFFMBAssocButton.setOnClickListener(ffmb -> {
            openScanDialog("Sollatek FFM-B Association",ScanType.FFMBInstallation);
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekGBR1AssocButton.setOnClickListener(gbr1 -> {
            openScanDialog("Sollatek GBR1 Association",ScanType.GBR1Installation);

            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekGBR3AssocButton.setOnClickListener(gbr3 -> {
            openScanDialog("Sollatek GBR3 Association",ScanType.GBR3Installation);

            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekJEAAssocButton.setOnClickListener(jea -> {
            openScanDialog("Sollatek JEA Association",ScanType.JEAInstallation);

            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekFFM2BBAssocButton.setOnClickListener(FFM2BB -> {
            openScanDialog("Sollatek FFM2BB Association", ScanType.FFM2BBInstallation);
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekFFXAssocButton.setOnClickListener(FFX -> {
            openScanDialog("Sollatek FFX Association", ScanType.FFXInstallation);
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });



        sollatekFFXV2AssocButton.setOnClickListener(FFXV2 -> {
            openScanDialog("Sollatek FFXV2 Association", ScanType.FFXV2Installation);
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekFFXYAssocButton.setOnClickListener(FFXY -> {
            openScanDialog("Sollatek FFXY Association", ScanType.FFXYInstallation);
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekFFXYV2AssocButton.setOnClickListener(FFXYV2 -> {
            openScanDialog("Sollatek FFXYV2 Association", ScanType.FFXYV2Installation);
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekGBR4AssocButton.setOnClickListener(gbr4 -> {
            openScanDialog("Sollatek GBR4 Association",ScanType.GBR4Installation);

            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekFDEAssocButton.setOnClickListener(gbr4 -> {
            openScanDialog("Sollatek FDE Association",ScanType.FDEInstallation);
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekGMC4AssocButton.setOnClickListener(gbr4 -> {
            openScanDialog("Sollatek GMC4 Association",ScanType.GMC4Installation);

            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // Non-cancelable like the first selector; the params are applied after show() for a
        // full-width, centered window.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Stops the scan and closes the scan dialog before connecting so scanning does not run
     * alongside the connection. The BLE password is looked up by the trimmed MAC address; when
     * smartDevice is null that step is skipped and connect is still called.
     */
    private void connect(SmartDevice smartDevice) {
        try {

            dismissDialogStopScan();

            if (smartDevice != null)
                smartDevice.setPassword(Utils.getBLEPassword(appContext, smartDevice.getAddress().trim(), null));
            connectionManager.connect(smartDevice);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private final Handler mHandler = new Handler();
    /**
     * Creates a new scanner that reports to the activity, checks Bluetooth, builds a full-screen
     * dialog listing found devices, wires cancel, Back and barcode actions, and starts a scan for
     * scanType. Any exception, including a failed cast of the activity to ScannerCallback, is only
     * logged and no dialog appears.
     */
    private void openScanDialog(final String title, final ScanType scanType) {
        try {

            //show bluetooth dialog
            mScanner = new BluetoothLeScanner(
                    "CoolerListAdapter",
                    (ScannerCallback) parentActivity,
                    appContext,
                    false,
                    SPreferences.getIsLimitLocation(appContext));

            // Both flags are read before the user is asked to enable Bluetooth, so when it was off
            // the dialog is not opened on this call and the option must be tapped again after
            // enabling.
            final boolean isBluetoothOn = BluetoothUtils.isBluetoothOn(appContext);
            final boolean isBluetoothLESupported = BluetoothUtils.isBluetoothLeSupported(appContext);

            BluetoothUtils.askUserToEnableBluetoothIfNeeded(parentActivity);

            if (isBluetoothOn && isBluetoothLESupported) {
                scanDialog = new Dialog(parentActivity);
                if (!scanDialog.isShowing() && mScanner!=null) {
                    mScanner.stopScanDevice();
                }

                scanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                scanDialog.setContentView(R.layout.device_scan_dialog);
                // The scan dialog fills the screen in both directions.
                scanDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // The default header text stays when the title is null or empty.
                if (title != null && title.length() > 0) {
                    TextView headerTextView = scanDialog.findViewById(R.id.device_scan_dialog_title);
                    headerTextView.setText(title);
                }

                Button scanBarcode = scanDialog.findViewById(R.id.btnScanBarcode);

                scanBarcode.setOnClickListener(v -> {
                    // The scanner frame is sized from the screen: on a 1080 by 1920 display, width
                    // is 1080 / 1.5 = 720 and height is 1920 / 2.1 = 914 after truncation.
                    final int width = (int) (appContext.getResources().getDisplayMetrics().widthPixels / 1.5f);
                    final int height = (int) (appContext.getResources().getDisplayMetrics().heightPixels / 2.1f);
                    CodeScannerUtils.startCodeScanner(parentActivity, 96, 0, height, width, "BARCODES_QR_CODE_MODE", true, false, AutoFocusMode.SAFE, -1, "Place a Barcode or QR inside rectangle to scan it");
                });

                // Clears previous results so the list starts empty; the static adapter is replaced
                // because deviceListItemClickListener resolves a tapped position through
                // Common.mLeDeviceListAdapter.
                mScanner.getDeviceStore().clear();
                Common.mLeDeviceListAdapter = null;
                Common.mLeDeviceListAdapter = new LeDeviceListAdapter(parentActivity, mScanner.getDeviceStore().getDeviceList());
                ListView devicesListView = scanDialog.findViewById(R.id.device_scan_dialog_list);
                devicesListView.setCacheColorHint(0);
                // Detaching first makes the ListView drop any previous adapter before the new one
                // is attached.
                devicesListView.setAdapter(null);
                devicesListView.setAdapter(Common.mLeDeviceListAdapter);
                devicesListView.setOnItemClickListener(deviceListItemClickListener);

                final ProgressBar progressBar = scanDialog.findViewById(R.id.progressBar1);

                SwipeRefreshLayout pullToRefresh = scanDialog.findViewById(R.id.swipe_refresh_widget);


                // The progress bar is shown when the scanner reports its scan status, not when the
                // dialog opens.
                mScanner.setScanStatus(() -> {
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                });

                //define cancel button actions
                TextView cancelButton = scanDialog.findViewById(R.id.device_scan_dialog_cancel);
                // Cancel stops the scan as well as closing the dialog, so no scan keeps running
                // after the dialog is gone.
                cancelButton.setOnClickListener(v -> dismissDialogStopScan());
                scanDialog.show();

                // consumes every key; Back closes the dialog and stops the scan
                scanDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    // Back behaves like Cancel; since every key returns true below, no other key
                    // reaches the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissDialogStopScan();
                    }

                    return true;
                });
                // Scanning starts only after the dialog is visible and every listener is in place,
                // so results arriving early have an adapter to land in.
                mScanner.startScanDevice(120000, true, scanType);
            }


        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }

    }

    /**
     * Returns true when at least one activity resolves the intent with MATCH_DEFAULT_ONLY, which
     * limits the match to activities declaring the default category that startActivity needs.
     */
    public static boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    /**
     * Looks up the tapped device through the static scan adapter and asks for confirmation against
     * Utils.CoolerSerial. On OK it shows the shared progress dialog, then sends hub types to
     * createSmartHubAssociation and every other type to connect.
     */
    private AdapterView.OnItemClickListener deviceListItemClickListener = (parent, view, position, id) -> {
        try {
            final SmartDevice item = Common.mLeDeviceListAdapter.getItem(position);

            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollView.pageScroll(View.FOCUS_UP);
            }

            AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
            dialog.setTitle("Info");
            dialog.setMessage("Are you sure to add association to " + Utils.CoolerSerial + "?");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (deviceListItemClickListenerDialog, which) -> {
                try {
                    // The progress dialog is shown before branching; the offline hub path
                    // dismisses it itself, and other paths leave it to code that runs after the
                    // connection or task.
                    showProgressDialog();

                    if (SmartDeviceType.isSmartHub(item.getSmartDeviceType())) {
                        // Hubs are associated without a BLE connection, so the scan is stopped and
                        // its dialog closed here rather than in connect.
                        dismissDialogStopScan();

                        String deviceName = "";

                        // The display name is the first matching type row's Name, falling back to
                        // the device type string when that is empty, and stays "" when no row
                        // matches the type id.
                        final List<SqLiteSmartDeviceTypeModel> smartDeviceTypeList = new SqLiteSmartDeviceTypeModel().load(appContext, "SmartDeviceTypeId = ?", new String[]{String.valueOf(item.getSmartDeviceType().getSmartDeviceTypeId())});

                        if (smartDeviceTypeList.size() > 0) {
                            deviceName = smartDeviceTypeList.get(0).getName();
                            if (TextUtils.isEmpty(deviceName)) {
                                deviceName = item.getSmartDeviceType().getDeviceType();
                            }
                        }

                        createSmartHubAssociation(item, Utils.CoolerSerial, deviceName);
                    } else {
                        connect(item);
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (deviceListItemClickListenerDialog, which) -> {

            });

            dialog.show();
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
            MyBugfender.Log.e(TAG, e);
        }
    };

    /**
     * Online, hands the association to the activity's AsyncAssociation task, so parentActivity
     * must be a StoreDetailsActivity. Offline, records the association locally, moves the device
     * from the unassigned to the whitelist table, and writes the hub onto the matching cooler row.
     */
    private void createSmartHubAssociation(final SmartDevice item, final String serialNumber, String deviceName) {
        if (Utils.isNetworkAvailable(appContext)) {
            ((StoreDetailsActivity) parentActivity).new AsyncAssociation(item, serialNumber, deviceName, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // The offline association record is created first and the progress dialog closed,
            // since nothing later in this branch waits on the network.
            Common.CreateOfflineAssociation(item.getAddress().trim(), serialNumber, appContext);
            dismissProgressDialog();

            // Every unassigned row with the scanned MAC is copied to the whitelist table bound to
            // this cooler with password flag 0, then deleted; an empty result moves nothing.
            List<SqLiteUnassignedDeviceModel> unassignedDevicelist = new SqLiteUnassignedDeviceModel()
                    .load(appContext, " MacAddress = ?", new String[]{item.getAddress().trim()});

            for (SqLiteUnassignedDeviceModel unmodel : unassignedDevicelist) {
                SqLiteWhiteListDeviceModel whiteListDeviceModel = new SqLiteWhiteListDeviceModel();
                whiteListDeviceModel.setSmartDeviceId(unmodel.getSmartDeviceId());
                whiteListDeviceModel.setSmartDeviceTypeId(unmodel.getSmartDeviceTypeId());
                whiteListDeviceModel.setSerialNumber(unmodel.getSerialNumber());
                whiteListDeviceModel.setMacAddress(unmodel.getMacAddress());
                whiteListDeviceModel.setIBeaconUuid(unmodel.getIBeaconUuid());
                whiteListDeviceModel.setIBeaconMajor(unmodel.getIBeaconMajor());
                whiteListDeviceModel.setIBeaconMinor(unmodel.getIBeaconMinor());
                whiteListDeviceModel.setEddystoneUid(unmodel.getEddystoneUid());
                whiteListDeviceModel.setEddystoneNameSpace(unmodel.getEddystoneNameSpace());
                whiteListDeviceModel.setEddystoneURL(unmodel.getEddystoneURL());
                whiteListDeviceModel.setPrimarySASToken(unmodel.getPrimarySASToken());
                whiteListDeviceModel.setSecondrySASToken(unmodel.getSecondrySASToken());
                whiteListDeviceModel.setPasswordFlag(0);
                whiteListDeviceModel.setDefaultPassword(unmodel.getDefaultPassword());
                whiteListDeviceModel.setPasswordGroup1(unmodel.getPasswordGroup1());
                whiteListDeviceModel.setPasswordGroup2(unmodel.getPasswordGroup2());
                whiteListDeviceModel.setPasswordGroup3(unmodel.getPasswordGroup3());
                whiteListDeviceModel.setPasswordGroup4(unmodel.getPasswordGroup4());
                whiteListDeviceModel.setPasswordGroup5(unmodel.getPasswordGroup5());
                whiteListDeviceModel.setCoolerId(serialNumber);
                whiteListDeviceModel.save(appContext);

                unmodel.delete(appContext);
            }

            List<SqLiteCoolerModel> coolerModelList;
            String whereClause = "";
            String[] whereArgs;

            // The first branch uses SQLite INSTR to match the serial exactly against the part
            // before '---'; the other branch falls back to a prefix LIKE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // match the part of CoolerId before '---', the full CoolerId or the TechnicalId
                whereClause = "StoreId = " + storeId + " AND (SUBSTR(CoolerId,0,(CASE WHEN INSTR(CoolerId, '---') > 0 THEN INSTR(CoolerId, '---') ELSE (LENGTH(CoolerId)+1) END)) = ? OR CoolerId = ? OR TechnicalId = ?)";
                // The serial is bound three times, once per placeholder. Worked example: CoolerId
                // "ABC123---2" gives INSTR 7 and SUBSTR(CoolerId,0,7) yields its first 6
                // characters, "ABC123"; CoolerId "ABC123" has no '---', so LENGTH+1 = 7 yields the
                // whole id.
                whereArgs = new String[]{serialNumber, serialNumber, serialNumber};
            } else {
                whereClause = "StoreId = " + storeId + " AND (CoolerId LIKE ? OR TechnicalId = ?)";
                // The trailing % makes this a prefix match: serial "ABC123" matches CoolerId
                // "ABC123---2" but also "ABC1234".
                whereArgs = new String[]{serialNumber + "%", serialNumber};
            }

            coolerModelList = new SqLiteCoolerModel().list(appContext, 0, whereClause, whereArgs);

            // Only the first matching cooler receives the hub; when no cooler matches, no success
            // message appears and the screen is not refreshed.
            if (coolerModelList.size() > 0) {
                SqLiteCoolerModel coolerModel = coolerModelList.get(0);
                coolerModel.setControllerId(item.getSerialNumber());
                coolerModel.setControllerType(item.getSmartDeviceType().getDeviceType());
                coolerModel.save(appContext);

                AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
                dialog.setTitle("Info");
                dialog.setMessage("Association added successfully");
                dialog.setCancelable(false);

                // The activity's screen is refreshed before the success dialog is shown so the new
                // hub is visible behind it.
                if (parentActivity != null && parentActivity instanceof StoreDetailsActivity) {
                    ((StoreDetailsActivity) parentActivity).updateScreen();
                }

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (createSmartHubAssociationDialog, which) -> {
                });

                dialog.show();

                // The home screen's data is refreshed too, when it still exists and is not
                // finishing.
                if (HomeActivity.homeActivity != null && !HomeActivity.homeActivity.isFinishing()) {
                    HomeActivity.homeActivity.onDataRefresh();
                }
            }
        }

    }

    /**
     * Starts the server removal only when the record is non-null and the network is up; in every
     * other case, including a null record, the no-internet message is shown.
     */
    private void RemoveAssociation(final SqLiteCoolerModel cm, final int index, final boolean isSmartHubButton) {
        boolean isInternetAvailble = Utils.isNetworkAvailable(appContext);

        if (cm != null && isInternetAvailble) {
            AsyncRemoveAssociation asyncRemoveAssociation = new AsyncRemoveAssociation(cm, index, isSmartHubButton);
            asyncRemoveAssociation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
            dialog.setTitle("Info");
            dialog.setMessage("No internet connectivity - please retry when internet is available");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (RemoveAssociationDialog, which) -> {

            });

            dialog.show();
        }
    }

    /**
     * Safe to call at any time: it stops the current scanner if one exists and dismisses the scan
     * dialog only while it is showing; errors are only logged.
     */
    public void dismissDialogStopScan() {
        try {
            if (mScanner!=null) {
                mScanner.stopScanDevice();
            }

            if (scanDialog != null && scanDialog.isShowing()) {
                scanDialog.dismiss();
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Sends the delete-association request off the main thread and, on a JSON reply with success
     * true, returns the device to the unassigned table, clears the matching fields of the cooler
     * at index, saves it and refreshes the list.
     */
    private class AsyncRemoveAssociation extends AsyncTask<Void, Void, HttpModel> {
        private SqLiteCoolerModel model = null;
        private int index;
        private boolean isSmartHubButton;

        /**
         * Captures the record, its list index and whether the hub or the device slot is being
         * cleared; all three are fixed at tap time.
         */
        AsyncRemoveAssociation(final SqLiteCoolerModel cm, final int position, final boolean isSmartHubButton) {
            model = cm;
            index = position;
            this.isSmartHubButton = isSmartHubButton;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Runs on the main thread before the request; the check keeps the adapter's
                // progress dialog from being shown twice.
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected HttpModel doInBackground(Void... params) {
            // The base URL is chosen from the stored prefix index; the request carries the stored
            // token, user name and cooler id.
            String url = Config.getBaseURL(appContext, SPreferences.getPrefix_Index(appContext));

            VHApiCallbackImpl vhApi = new VHApiCallbackImpl(url, appContext);
            Map<String, String> data = new HashMap<>();

            data.put("bdToken", SPreferences.getBdToken(appContext));
            data.put("userName", SPreferences.getUserName(appContext));
            data.put("CoolerId", model.getCoolerId());

            // The hub path identifies the link by controller serial, the device path by device
            // MAC.
            if (isSmartHubButton) {
                data.put("SerialNumber", model.getControllerId());
            } else {
                data.put("MacAddress", model.getSmartDeviceMac());
            }

            return vhApi.callDeleteAssociation(url, data);
        }

        @Override
        protected void onPostExecute(HttpModel httpModel) {
            super.onPostExecute(httpModel);

            try {
                // Dismissed first so every outcome below, including a null result, leaves no
                // progress dialog on screen; with a null result nothing else is shown.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (httpModel != null) {
                    if (httpModel.isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject(httpModel.getResponse());

                            // A reply without a success key is treated like a server failure and
                            // only a toast is shown.
                            if (jsonObject.has("success")) {
                                if (jsonObject.getBoolean("success")) {
                                    // The whitelist row is looked up by serial, the controller id
                                    // for hubs and the device serial otherwise, even though the
                                    // request identified the device by MAC. Only the first match
                                    // is moved back to the unassigned table, stamped with the
                                    // current user id.
                                    List<SqLiteWhiteListDeviceModel> whiteListList = new SqLiteWhiteListDeviceModel().load(appContext, " SerialNumber = ?"
                                            , new String[]{isSmartHubButton ? model.getControllerId() : model.getSmartDeviceSerial()});

                                    if (whiteListList.size() > 0) {
                                        SqLiteWhiteListDeviceModel whiteListDevice = whiteListList.get(0);
                                        SqLiteUnassignedDeviceModel unassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                                        unassignedDeviceModel.setSmartDeviceId(whiteListDevice.getSmartDeviceId());
                                        unassignedDeviceModel.setSmartDeviceTypeId(whiteListDevice.getSmartDeviceTypeId());
                                        unassignedDeviceModel.setSerialNumber(whiteListDevice.getSerialNumber());
                                        unassignedDeviceModel.setMacAddress(whiteListDevice.getMacAddress());
                                        unassignedDeviceModel.setIBeaconUuid(whiteListDevice.getIBeaconUuid());
                                        unassignedDeviceModel.setIBeaconMajor(whiteListDevice.getIBeaconMajor());
                                        unassignedDeviceModel.setIBeaconMinor(whiteListDevice.getIBeaconMinor());
                                        unassignedDeviceModel.setEddystoneUid(whiteListDevice.getEddystoneUid());
                                        unassignedDeviceModel.setEddystoneNameSpace(whiteListDevice.getEddystoneNameSpace());
                                        unassignedDeviceModel.setEddystoneURL(whiteListDevice.getEddystoneURL());
                                        unassignedDeviceModel.setPrimarySASToken(whiteListDevice.getPrimarySASToken());
                                        unassignedDeviceModel.setSecondrySASToken(whiteListDevice.getSecondrySASToken());
                                        unassignedDeviceModel.setUserId(SPreferences.getUserId(appContext));
                                        unassignedDeviceModel.setDefaultPassword(whiteListDevice.getDefaultPassword());
                                        unassignedDeviceModel.setPasswordGroup1(whiteListDevice.getPasswordGroup1());
                                        unassignedDeviceModel.setPasswordGroup2(whiteListDevice.getPasswordGroup2());
                                        unassignedDeviceModel.setPasswordGroup3(whiteListDevice.getPasswordGroup3());
                                        unassignedDeviceModel.setPasswordGroup4(whiteListDevice.getPasswordGroup4());
                                        unassignedDeviceModel.setPasswordGroup5(whiteListDevice.getPasswordGroup5());
                                        unassignedDeviceModel.save(appContext);
                                        whiteListDevice.delete(appContext);
                                    }

                                    SqLiteCoolerModel coolerModel = new SqLiteCoolerModel();
                                    // The cooler is taken from the backing list by the index
                                    // captured at tap time, so the shown row object itself is
                                    // cleared.
                                    coolerModel = list.get(index);

                                    // Hub removal clears controller id and type; device removal
                                    // clears MAC, serial and tag type, which makes the clear icon
                                    // disappear on the next bind.
                                    if(isSmartHubButton) {
                                        coolerModel.setControllerId("");
                                        coolerModel.setControllerType("");
                                    } else {
                                        coolerModel.setSmartDeviceMac("");
                                        coolerModel.setSmartDeviceSerial("");
                                        coolerModel.setTagType("");
                                    }
                                    coolerModel.save(appContext);

                                    // The server's message is shown when present and non-empty;
                                    // otherwise a fixed success text.
                                    String msg = "";
                                    if (jsonObject.has("message")) {
                                        msg = jsonObject.getString("message");
                                    }

                                    AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
                                    dialog.setTitle("Info");
                                    if (TextUtils.isEmpty(msg)) {
                                        dialog.setMessage("Association removed successfully");
                                    } else {
                                        dialog.setMessage(msg);
                                    }
                                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (PostExecuteDialog, which) -> {

                                    });

                                    dialog.show();
                                    if (HomeActivity.homeActivity != null && !HomeActivity.homeActivity.isFinishing()) {
                                        HomeActivity.homeActivity.onDataRefresh();
                                    }

                                    // Rebinds the rows so the cleared fields show "-" and the
                                    // association button's enabled state is recomputed.
                                    notifyDataSetChanged();
                                } else {
                                    // A refused removal shows the server's message only when it is
                                    // non-empty; otherwise the user sees nothing besides the
                                    // dismissed progress dialog.
                                    if (jsonObject.has("message")) {
                                        String msg = jsonObject.getString("message");

                                        if (!TextUtils.isEmpty(msg)) {
                                            AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
                                            dialog.setTitle("Info");
                                            dialog.setMessage(msg);
                                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (PostExecuteElseDialog, which) -> {

                                            });

                                            dialog.show();
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(appContext, "" + appContext.getString(R.string.server_down_message), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                            Toast.makeText(appContext, "" + appContext.getString(R.string.server_down_message), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A failed HTTP result shows the exception's message when there is one,
                        // else the server-down text.
                        if (httpModel.getException() != null) {
                            Common.showAlertDialog(parentActivity, "" + httpModel.getException().getMessage(), null, false);
                        } else {
                            Common.showAlertDialog(parentActivity, appContext.getString(R.string.server_down_message), null, false);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the shared Utils.progressDialog, not this adapter's field, and only when one exists and
     * is not already showing.
     */
    private void showProgressDialog() {
        try {
            if (Utils.progressDialog != null && !Utils.progressDialog.isShowing())
                Utils.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of showProgressDialog; dismisses the shared dialog only while it is showing, so
     * repeated calls do nothing.
     */
    private void dismissProgressDialog() {
        try {
            if (Utils.progressDialog != null && Utils.progressDialog.isShowing())
                Utils.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
