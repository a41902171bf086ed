/*
 * Shows the store names of the Location table in a simple list and exposes itself through the
 * static homeActivity, so that BackgroundService can trigger reloads. onCreate sets that reference
 * and builds the empty adapter before the first refresh. onDestroy clears the reference only if it
 * still points to this instance.
 */
package com.melreTia.main;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lelibrary.androidlelibrary.sqlite.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stores that BackgroundService downloaded into the Location table.
 */
public class HomeActivity extends Activity {

    public static HomeActivity homeActivity = null;
    private ListView storeList;
    private ArrayAdapter<String> storeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = this;
        setTitle(R.string.stores);
        setContentView(R.layout.activity_home);
        storeList = (ListView) findViewById(R.id.storelist);
        // The adapter gets a growable ArrayList because clear and addAll change it; a fixed-size
        // list would throw on them.
        storeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        storeList.setAdapter(storeAdapter);
        StartRefreshStoreData(true);
    }

    /**
     * Reloads the list from the Location table; callable from any thread (the service calls it
     * after each page of stores). scrollToTop false keeps the user's place in the list.
     */
    public void StartRefreshStoreData(final boolean scrollToTop) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> stores = new ArrayList<>();
                // The query runs inside the posted Runnable on the UI thread and sorts by
                // StoreName.
                Cursor cursor = SQLiteHelper.getWritableDatabaseInstance(HomeActivity.this)
                        .rawQuery("SELECT StoreName FROM Location ORDER BY StoreName", null);
                // The finally closes the cursor even when reading throws.
                try {
                    while (cursor.moveToNext()) {
                        stores.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                // Each refresh replaces the whole list with the current table, so rows removed
                // from the table disappear and duplicate names stay as separate rows.
                storeAdapter.clear();
                storeAdapter.addAll(stores);
                if (scrollToTop) {
                    storeList.setSelection(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A recreated screen may already have replaced homeActivity; only the instance it still
        // points to may clear it.
        if (homeActivity == this) {
            homeActivity = null;
        }
        super.onDestroy();
    }
}
