/*
 * Fetches the cooler records for one asset from the server and shows them in a list. onCreate
 * calls loadData, which builds the request URL from the stored base URL, the asset id passed in
 * the intent, a token and the URL-encoded user name, and runs it on a thread pool. The success
 * callback hands the results to processFinish, which sets the layout and attaches an adapter. The
 * refresh menu item calls loadData again.
 */
package com.melreTia.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.melreTia.adapter.CoolerInfoAdapter;
import com.melreTia.task.CoolerInfoTask;
import com.lelibrary.androidlelibrary.config.Config;
import com.lelibrary.androidlelibrary.config.SPreferences;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.connectivity.HttpTask;
import com.lelibrary.androidlelibrary.model.CoolerInfoModel;

import java.util.ArrayList;

/**
 * No content view is set until the first response arrives, so view lookups before processFinish
 * find nothing.
 */
public class CoolerInfoActivity extends Activity {

    private ListView list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadData();
    }

    public void loadData() {
        // If the launching intent carries no assetId, 0 is sent to the server as is.
        int assetId = getIntent().getIntExtra("assetId", 0);
        HttpTask getSummaryTask = new HttpTask(Common.harborCredentials, new CoolerInfoTask(this) {
            @Override
            protected void onSuccess(ArrayList<CoolerInfoModel> output) {
                CoolerInfoActivity.this.processFinish(output);
            }
        });

        getSummaryTask.executeFromThreadPool(Config.getBaseURL(SPreferences.getPrefix_Index(getApplicationContext())) + "Controllers/CoolerInfo.ashx?" +
                "action=list&AsArray=0&sort=CoolerInfoId&dir=DESC&assetId=" + assetId +
                "&bdToken=" + SPreferences.getBdToken(CoolerInfoActivity.this)
                + "&userName=" + Utils.getURLEncode(SPreferences.getUserName(CoolerInfoActivity.this)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cooler_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            loadData();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on each successful load and sets the layout again, so a refresh replaces the whole view
     * tree and builds a new adapter from the latest results.
     */
    public void processFinish(ArrayList<CoolerInfoModel> output) {
        this.setContentView(R.layout.activity_cooler_info);

        CoolerInfoAdapter coolerInfoAdapter = new CoolerInfoAdapter(this, output);
        list = (ListView) findViewById(R.id.coolerInfolistview);
        list.setAdapter(coolerInfoAdapter);
    }
}
