package com.melreTia.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lelibrary.androidlelibrary.ble.SmartDevice;
import com.lelibrary.androidlelibrary.model.AssetInfoModel;

import java.util.List;

/**
 * One row per asset of the cooler summary: its serial number and whether a scan found its smart
 * device.
 */
public class SummaryAdapter extends ArrayAdapter<AssetInfoModel> {

    private final List<AssetInfoModel> assets;

    public SummaryAdapter(Activity activity, List<AssetInfoModel> assets) {
        super(activity, 0, assets);
        this.assets = assets;
    }

    /**
     * Clears the found state left by the previous scan.
     */
    public void resetCoolerItemStatus() {
        for (AssetInfoModel asset : assets) {
            asset.Found = false;
        }
    }

    /**
     * Marks every asset as being scanned.
     */
    public void updateCoolerStatus() {
        for (AssetInfoModel asset : assets) {
            asset.Scanned = true;
        }
    }

    /**
     * Marks as found each asset whose smart device address is among the devices seen.
     */
    public void refreshMyAdapter(List<SmartDevice> devices) {
        for (AssetInfoModel asset : assets) {
            for (SmartDevice device : devices) {
                if (asset.Device != null && asset.Device.equalsIgnoreCase(device.getAddress())) {
                    asset.Found = true;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.summary_list_item, parent, false);
        }
        AssetInfoModel asset = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_serial_number)).setText(asset.SerialNumber);
        TextView status = (TextView) convertView.findViewById(R.id.txt_scan_status);
        status.setText(asset.Found ? "Found" : (asset.Scanned ? "Not found" : ""));
        status.setTextColor(getContext().getResources().getColor(asset.Found ? R.color.green : R.color.coke_red));
        return convertView;
    }
}
