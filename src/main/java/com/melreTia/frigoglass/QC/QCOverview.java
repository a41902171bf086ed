/*
 * Loads the online QC records once, groups them by their getDateTime string in first-seen order
 * and derives the result counts of each date. The overview and detail lists take the same dates
 * list as their groups, so group positions match between them. The two lists split the screen
 * height evenly.
 */
package com.melreTia.frigoglass.QC;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lelibrary.androidlelibrary.sqlite.SqLiteQCInfoModel;
import com.melreTia.frigoglass.FrigoglassUtils;
import com.melreTia.frigoglass.QC.adapter.QCOverviewAdapter;
import com.melreTia.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The online QC records grouped by check date: per date the counts by result code
 * (QCOverviewAdapter) and the records themselves (QcDetailAdapter).
 */
public class QCOverview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.qc_overview);

        // LinkedHashMap keeps the dates in the order the query returns them, and that order
        // becomes the group order of both lists.
        Map<String, List<SqLiteQCInfoModel>> recordsByDate = new LinkedHashMap<>();
        for (SqLiteQCInfoModel model : new SqLiteQCInfoModel().load(this, " QcType = ?", new String[]{Integer.toString(FrigoglassUtils.QC_ONLINE)})) {
            // Grouping is by exact string, so two date strings that differ in any character form
            // separate groups.
            if (!recordsByDate.containsKey(model.getDateTime())) {
                recordsByDate.put(model.getDateTime(), new ArrayList<SqLiteQCInfoModel>());
            }
            recordsByDate.get(model.getDateTime()).add(model);
        }
        List<String> dates = new ArrayList<>(recordsByDate.keySet());
        // countsByDate is only looked up by date, so a plain HashMap's order doesn't matter here.
        Map<String, HashMap<String, String>> countsByDate = new HashMap<>();
        for (String date : dates) {
            countsByDate.put(date, countByStatus(recordsByDate.get(date)));
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ExpandableListView overviewList = new ExpandableListView(this);
        overviewList.setAdapter(new QCOverviewAdapter(this, dates, countsByDate));
        ExpandableListView detailList = new ExpandableListView(this);
        detailList.setAdapter(new QcDetailAdapter(this, dates, recordsByDate));
        // Height 0 with weight 1 on each list gives the two lists equal halves of the layout.
        layout.addView(overviewList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(detailList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    /**
     * "OK" counts status 0, "Error_3".."Error_11" the codes of getDisplayAlertMessage, "TotalCount"
     * all records.
     */
    static HashMap<String, String> countByStatus(List<SqLiteQCInfoModel> records) {
        HashMap<String, String> counts = new HashMap<>();
        int ok = 0;
        // Size 12 lets a status from 3 to 11 be used directly as the index; slots 0 to 2 stay
        // unused.
        int[] errors = new int[12];
        for (SqLiteQCInfoModel model : records) {
            if (model.getStatus() == 0) {
                ok++;
            } else if (model.getStatus() >= 3 && model.getStatus() <= 11) {
                errors[model.getStatus()]++;
            }
        }
        counts.put("OK", "OK: " + ok);
        for (int code = 3; code <= 11; code++) {
            counts.put("Error_" + code, "Error " + code + ": " + errors[code]);
        }
        counts.put("TotalCount", "Total: " + records.size());
        return counts;
    }
}
