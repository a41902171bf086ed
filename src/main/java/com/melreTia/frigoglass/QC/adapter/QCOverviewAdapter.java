/*
 * Backs an expandable summary list in which each header string is a group whose single child shows
 * a fixed set of counts. The counts come from a string-to-string map stored under the header and
 * are written as is into TextViews found once and cached in a holder. The inner map is read by
 * fixed keys: "OK", "Error_3" through "Error_11", and "TotalCount". A key that is absent leaves
 * its field untouched, so on a recycled view it keeps the value from whichever group used that
 * view last.
 */
package com.melreTia.frigoglass.QC.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melreTia.main.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QCOverviewAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Outer keys are the header strings; inner maps go from the fixed count keys to display
     * strings.
     */
    private Map<String, HashMap<String,String>> listChildData;
    private List<String> listHeaderData;

    public QCOverviewAdapter(Context context, List<String> listHeaderData, Map<String,HashMap<String,String>> listChildData) {
        this.context = context;
        this.listHeaderData = listHeaderData;
        this.listChildData = listChildData;
    }

    @Override
    public int getGroupCount() {
        return this.listHeaderData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the view holding its whole set of counts.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listHeaderData.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group's one child is its whole map of counts.
        return this.listChildData.get(this.listHeaderData.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so ids are never used to tell items apart.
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
        // The holder is built and stored as the tag only when a new view is inflated; recycled
        // views reuse it.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.qc_overview_header_list_item,viewGroup,false);
            groupViewHolder.txtQcOverviewHeader = convertView.findViewById(R.id.txtQcOverviewHeader);
            convertView.setTag(groupViewHolder);
        }
        else{
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        Drawable iconImage;
        // The arrow is reset on each bind, because a recycled header may have been drawn in the
        // other expanded state.
        if (isExpanded) {
            iconImage = AppCompatResources.getDrawable(this.context, R.drawable.ic_collepse_arrow);
        }
        else {
            iconImage = AppCompatResources.getDrawable(this.context,R.drawable.ic_expanded_arrow);
        }
        // getChildrenCount always returns 1, so this branch always runs.
        if (getChildrenCount(position) > 0) {
            groupViewHolder.txtQcOverviewHeader.setCompoundDrawablesWithIntrinsicBounds(null,null,iconImage,null);
        }
        groupViewHolder.txtQcOverviewHeader.setText(this.listHeaderData.get(position));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            // All eleven TextViews are looked up once here, so later binds only set their text.
            convertView = LayoutInflater.from(context).inflate(R.layout.qc_overview_child_list_item,viewGroup,false);
            childViewHolder.txtOK = convertView.findViewById(R.id.txtOK);
            childViewHolder.txtError3 = convertView.findViewById(R.id.txtError3);
            childViewHolder.txtError4 = convertView.findViewById(R.id.txtError4);
            childViewHolder.txtError5 = convertView.findViewById(R.id.txtError5);
            childViewHolder.txtError6 = convertView.findViewById(R.id.txtError6);
            childViewHolder.txtError7 = convertView.findViewById(R.id.txtError7);
            childViewHolder.txtError8 = convertView.findViewById(R.id.txtError8);
            childViewHolder.txtError9 = convertView.findViewById(R.id.txtError9);
            childViewHolder.txtError10 = convertView.findViewById(R.id.txtError10);
            childViewHolder.txtError11 = convertView.findViewById(R.id.txtError11);
            childViewHolder.txtTotalErrorCount = convertView.findViewById(R.id.txtTotalErrorCount);
            convertView.setTag(childViewHolder);
        }
        else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // A header missing from the map gives null here, and the containsKey call below then
        // throws.
        final HashMap<String, String> listData = this.listChildData.get(this.listHeaderData.get(groupPosition));
        // Each field is set only when its key is present; nothing clears a field, so a missing key
        // shows the recycled view's old text.
        if (listData.containsKey("OK")) {
            childViewHolder.txtOK.setText(listData.get("OK"));
        }
        // The error keys run from Error_3 to Error_11, one per field; any other key in the map is
        // ignored.
        if (listData.containsKey("Error_3")) {
            childViewHolder.txtError3.setText(listData.get("Error_3"));
        }
        if (listData.containsKey("Error_4")) {
            childViewHolder.txtError4.setText(listData.get("Error_4"));
        }
        if (listData.containsKey("Error_5")) {
            childViewHolder.txtError5.setText(listData.get("Error_5"));
        }
        if (listData.containsKey("Error_6")) {
            childViewHolder.txtError6.setText(listData.get("Error_6"));
        }
        if (listData.containsKey("Error_7")) {
            childViewHolder.txtError7.setText(listData.get("Error_7"));
        }
        if (listData.containsKey("Error_8")) {
            childViewHolder.txtError8.setText(listData.get("Error_8"));
        }
        if (listData.containsKey("Error_9")) {
            childViewHolder.txtError9.setText(listData.get("Error_9"));
        }
        if (listData.containsKey("Error_10")) {
            childViewHolder.txtError10.setText(listData.get("Error_10"));
        }
        if (listData.containsKey("Error_11")) {
            childViewHolder.txtError11.setText(listData.get("Error_11"));
        }
        // TotalCount is written to txtTotalErrorCount, the last of the fixed keys.
        if (listData.containsKey("TotalCount")) {
            childViewHolder.txtTotalErrorCount.setText(listData.get("TotalCount"));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The count rows are display only and cannot be selected.
        return false;
    }

    private class GroupViewHolder {
        TextView txtQcOverviewHeader;
    }

    /**
     * One TextView for each fixed key read in getChildView.
     */
    private class ChildViewHolder {
        TextView txtOK;
        TextView txtError3;
        TextView txtError4;
        TextView txtError5;
        TextView txtError6;
        TextView txtError7;
        TextView txtError8;
        TextView txtError9;
        TextView txtError10;
        TextView txtError11;
        TextView txtTotalErrorCount;
    }

}
