/*
 * Reads the QC type from the intent, names it in the title and lists the SqLiteQCInfoModel rows
 * stored with that QcType through FrigoglassQCInfoAdapter.
 */
package com.melreTia.frigoglass.QC;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.lelibrary.androidlelibrary.sqlite.SqLiteQCInfoModel;
import com.melreTia.frigoglass.FrigoglassUtils;
import com.melreTia.frigoglass.QC.adapter.FrigoglassQCInfoAdapter;
import com.melreTia.main.R;

/**
 * Lists the saved QC records of the type given under FrigoglassUtils.QC_TYPE.
 */
public class FrigoglassQCData extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the screen falls back to offline QC. Any value other than QC_ONLINE is
        // titled offline, though the query still filters on the exact value given.
        int qcType = getIntent().getIntExtra(FrigoglassUtils.QC_TYPE, FrigoglassUtils.QC_OFFLINE);
        setTitle(getString(R.string.qc_data) + " - " + getString(qcType == FrigoglassUtils.QC_ONLINE ? R.string.qc_online : R.string.qc_offline));
        ListView listView = new ListView(this);
        listView.setAdapter(new FrigoglassQCInfoAdapter(new SqLiteQCInfoModel().load(this, " QcType = ?",
                new String[]{Integer.toString(qcType)}), this));
        setContentView(listView);
    }
}
