/*
 * Backs an expandable list in which each header string is a group with exactly one child, and that
 * child stacks a row for every QC record the map holds under that header. Each row shows the
 * record's getCoolerSN and getBTSN values and a coloured status, and its button opens a modal
 * dialog with the record's full fields. Both view methods reuse recycled views through holder
 * objects kept in the view tag. headerList and the map's keys must match, since every child lookup
 * goes through the header string.
 */
package com.melreTia.frigoglass.QC;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.frigoglass.FrigoglassUtils;
import com.melreTia.main.R;
import com.lelibrary.androidlelibrary.sqlite.SqLiteQCInfoModel;

import java.util.List;
import java.util.Map;

public class QcDetailAdapter extends BaseExpandableListAdapter {

    private final static String TAG = "QcDetailAdapter";

    private Context context;
    private List<String> headerList;
    /**
     * Keyed by the header strings in headerList; each list is drawn whole inside its group's
     * single child view.
     */
    private Map<String, List<SqLiteQCInfoModel>> childModelList;

    public QcDetailAdapter(Context context, List<String> headerList, Map<String, List<SqLiteQCInfoModel>> childModelList) {
        this.context = context;
        this.headerList = headerList;
        this.childModelList = childModelList;
    }

    @Override
    public int getGroupCount() {
        return this.headerList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child however many records a group has, because getChildView lays all of them
        // out in one LinearLayout; a group with an empty list still gets one empty child.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.headerList.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only child 0 is ever requested, so this returns the first record of the group's list; a
        // header with no map entry throws a NullPointerException here.
        return this.childModelList
                .get(this.headerList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds is false, so the list does not rely on
        // ids to track items.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        // The first use inflates the layout and stores the holder as the tag; recycled views must
        // come from this method, or the cast below fails.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.qc_overview_header_list_item,viewGroup,false);
            groupViewHolder.txtQcDetailHeader = convertView.findViewById(R.id.txtQcOverviewHeader);
            convertView.setTag(groupViewHolder);
        }
        else{
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        Drawable iconImage;
        // The arrow is chosen on every bind, because a recycled header may last have been drawn in
        // the other expanded state.
        if (isExpanded) {
            iconImage = AppCompatResources.getDrawable(this.context, R.drawable.ic_collepse_arrow);
        }
        else {
            iconImage = AppCompatResources.getDrawable(this.context,R.drawable.ic_expanded_arrow);
        }
        // getChildrenCount always returns 1, so the arrow is always set.
        if (getChildrenCount(position) > 0) {
            groupViewHolder.txtQcDetailHeader.setCompoundDrawablesWithIntrinsicBounds(null,null,iconImage,null);
        }
        groupViewHolder.txtQcDetailHeader.setText(this.headerList.get(position));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.qc_detail_child_list_item, viewGroup, false);
            childViewHolder.listChildDataLayout = convertView.findViewById(R.id.listChildDataLayout);
            convertView.setTag(childViewHolder);
        }
        else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Every header needs a list in the map: a missing entry leaves listChildModel null and the
        // loop below throws.
        final List<SqLiteQCInfoModel> listChildModel = this.childModelList.get(this.headerList.get(groupPosition));
        if (childViewHolder.listChildDataLayout != null){
            // The recycled child may still hold rows from another group, so they are cleared
            // first; without this, rows would pile up on each redraw.
            childViewHolder.listChildDataLayout.removeAllViews();
            for (final SqLiteQCInfoModel model : listChildModel) {
                // A fresh row is inflated for each record without a parent and then added to the
                // LinearLayout, so nothing inside the child view is recycled.
                View view = View.inflate(context, R.layout.item_frigoglass_qc_info, null);
                TextView txtCoolerSN = view.findViewById(R.id.txtCoolerSN);
                TextView txtBTSN = view.findViewById(R.id.txtBTSN);
                TextView txtStatus = view.findViewById(R.id.txtStatus);
                Button btnViewDetails = view.findViewById(R.id.btnViewDetails);
                txtCoolerSN.setText(model.getCoolerSN());
                txtBTSN.setText(model.getBTSN());
                // Status 0 reads "OK" in green; any other value, e.g. 3, reads "Error 3" in red.
                if (model.getStatus() == 0) {
                    txtStatus.setText("OK");
                    txtStatus.setTextColor(Color.parseColor("#23B14D"));
                } else {
                    txtStatus.setText("Error " + model.getStatus());
                    txtStatus.setTextColor(Color.parseColor("#E42021"));
                }
                // The listener captures this iteration's final model, so each button opens the
                // dialog for its own record.
                btnViewDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDetailDialog(model);
                    }
                });
                childViewHolder.listChildDataLayout.addView(view);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; the only action inside them is each row's button.
        return false;
    }

    private class GroupViewHolder {
        TextView txtQcDetailHeader;
    }

    private class ChildViewHolder {
        LinearLayout listChildDataLayout;
    }

    /**
     * Does nothing when context is null. If finding or filling any field throws, the exception is
     * logged and the dialog still opens with the fields filled so far.
     */
    private void showDetailDialog(SqLiteQCInfoModel qcInfoModel){
        //Create alert dialog, to show the detail for specific QC info.
        if(this.context != null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View alertLayout = inflater.inflate(R.layout.dialog_frigo_qc_detail_layout, null);
            try {
                TextView txtQCDetailDialogCoolerSN = alertLayout.findViewById(R.id.txtQCDetailDialogCoolerSN);
                txtQCDetailDialogCoolerSN.setText(qcInfoModel.getCoolerSN());
                TextView txtQCDetailDialogBTSN = alertLayout.findViewById(R.id.txtQCDetailDialogBTSN);
                txtQCDetailDialogBTSN.setText(qcInfoModel.getBTSN());
                TextView txtQCDetailDialogMacAddress = alertLayout.findViewById(R.id.txtQCDetailDialogMacAddress);
                txtQCDetailDialogMacAddress.setText(qcInfoModel.getMacAddress());
                TextView txtQCDetailDialogCheckDateTime = alertLayout.findViewById(R.id.txtQCDetailDialogCheckDateTime);
                txtQCDetailDialogCheckDateTime.setText(qcInfoModel.getDateTime());
                TextView txtQCDetailDialogStatus = alertLayout.findViewById(R.id.txtQCDetailDialogStatus);
                // The status line reads as the record's row does: "OK" for 0, else "Error" plus the
                // number. The longer text for that number comes from FrigoglassUtils.getDisplayAlertMessage.
                txtQCDetailDialogStatus.setText(qcInfoModel.getStatus() == 0 ? "OK" : "Error " + qcInfoModel.getStatus());
                TextView txtQCDetailDialogDetails = alertLayout.findViewById(R.id.txtQCDetailDialogDetails);
                txtQCDetailDialogDetails.setText(FrigoglassUtils.getDisplayAlertMessage(qcInfoModel.getStatus()));
            } catch (Exception exception) {
                MyBugfender.Log.e(TAG, exception);
            }
            // Back and outside touches are both blocked, so the Close button is the only way to
            // dismiss the dialog.
            AlertDialog alert = new AlertDialog.Builder(this.context).create();
            alert.setCanceledOnTouchOutside(false);
            alert.setCancelable(false);
            alert.setView(alertLayout);
            alert.setTitle("Details");
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // A failure while dismissing is logged rather than thrown out of the click
                        // handler.
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }
            });
            alert.show();
        }
    }
}
