/*
 * Binds each CoolerInfoModel of the list to a cooler_info_row view and shows its event time,
 * temperature and door count as text, reusing recycled row views.
 */
package com.melreTia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lelibrary.androidlelibrary.model.CoolerInfoModel;
import com.melreTia.main.R;

import java.util.List;

/**
 * One row per cooler info record: its time, temperature and door count.
 */
public class CoolerInfoAdapter extends ArrayAdapter<CoolerInfoModel> {

    public CoolerInfoAdapter(Activity activity, List<CoolerInfoModel> records) {
        // Resource id 0 is never inflated, because getView is overridden and inflates
        // cooler_info_row itself.
        super(activity, 0, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row is reused and all three texts are
        // overwritten below, so no value from an earlier record stays on screen.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cooler_info_row, parent, false);
        }
        // A null EventTime shows "-"; otherwise the pattern formats it down to the minute.
        CoolerInfoModel record = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_event_time)).setText(
                record.EventTime == null ? "-" : record.EventTime.toString("yyyy-MM-dd HH:mm"));
        ((TextView) convertView.findViewById(R.id.txt_temperature)).setText(record.Temperature + " °C");
        ((TextView) convertView.findViewById(R.id.txt_door_count)).setText("Doors: " + record.DoorCount);
        return convertView;
    }
}
