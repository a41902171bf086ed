/*
 * Fills a flat list with one row per QC record, showing its getCoolerSN and getBTSN values and a
 * pass/fail label. Here a status of 1 reads "OK" in qc_success_color and any other value reads
 * "NOK" in qc_error_color. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.melreTia.frigoglass.QC.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.main.R;
import com.lelibrary.androidlelibrary.sqlite.SqLiteQCInfoModel;

import java.util.List;

public class FrigoglassQCInfoAdapter extends ArrayAdapter<SqLiteQCInfoModel> {

    private static final String TAG = "FrigoglassQCInfoAdapter";

    private Activity activity;
    private List<SqLiteQCInfoModel> qcInfoModelList;

    public FrigoglassQCInfoAdapter(List<SqLiteQCInfoModel> qcInfoModelList, Activity activity) {
        // Resource 0 is passed because getView inflates its own layout; the same list is kept to
        // read items by position.
        super(activity, 0, qcInfoModelList);
        this.activity = activity;
        this.qcInfoModelList = qcInfoModelList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Any exception while binding is logged, and the view is returned as it stands.
        try {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_frigoglass_qc_info, parent, false);
                viewHolder.txtCoolerSN = convertView.findViewById(R.id.txtCoolerSN);
                viewHolder.txtBTSN = convertView.findViewById(R.id.txtBTSN);
                viewHolder.txtStatus = convertView.findViewById(R.id.txtStatus);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //Get the current object by position
            SqLiteQCInfoModel model = this.qcInfoModelList.get(position);
            // A null entry is skipped, so a recycled row keeps the text it showed for an earlier
            // position.
            if (model != null) {
                viewHolder.txtCoolerSN.setText(model.getCoolerSN());
                viewHolder.txtBTSN.setText(model.getBTSN());
                // Only 1 passes: a status of 1 shows "OK", while 0 or 2 show "NOK".
                viewHolder.txtStatus.setText((model.getStatus() == 1) ? "OK" : "NOK");
                viewHolder.txtStatus.setTextColor((model.getStatus() == 1) ? this.activity.getResources().getColor(R.color.qc_success_color) : this.activity.getResources().getColor(R.color.qc_error_color));
            }
        } catch (Exception exception) {
            MyBugfender.Log.e(TAG, exception);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView txtCoolerSN;
        TextView txtBTSN;
        TextView txtStatus;
    }

}
