/*
 * Uploads device associations stored offline, one row at a time, to the server's association
 * endpoint, and shows counts and progress while it runs. onCreate counts the stored rows and
 * starts a background task. That task calls getUploadOfflineAssociationDataResponse, which sends
 * the first row. setUploadOfflineAssociationDataResponse then copies the row into a success or
 * fail table, deletes it and calls back into the getter until the query comes back empty. The
 * activity fields hold the counters and the current MacAddress, which both methods share. Helper
 * methods push the counters and messages to the views through runOnUiThread because the work runs
 * off the UI thread.
 */
package com.melreTia.frigoglass;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.main.Common;
import com.melreTia.main.R;
import com.lelibrary.androidlelibrary.config.Config;
import com.lelibrary.androidlelibrary.config.DateUtils;
import com.lelibrary.androidlelibrary.config.HarborCredentials;
import com.lelibrary.androidlelibrary.config.SPreferences;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.connectivity.HttpTaskSynchronized;
import com.lelibrary.androidlelibrary.model.HttpModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteAssignedDeviceModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteFailAssignedDeviceModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteSuccessAssociatedDeviceModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Screen that drives the upload and shows its progress. It is also the click listener for the
 * button that opens the failed-association list.
 */
public class FrigoglassUploadAssociationData extends Activity implements View.OnClickListener {
    private static final String TAG = FrigoglassUploadAssociationData.class.getSimpleName();
    private TextView txt_offline_associated_device_count = null;
    private ProgressBar progressBar = null;
    private TextView txt_uploaded_associated_device_count = null;
    private TextView txt_fail_to_upload_association_device_count = null;
    private TextView txt_message = null;
    private Button btn_failAssociationView = null;

    /**
     * Total rows found at start; it becomes the progress bar maximum. For example, with 5 stored
     * rows the bar runs from 0 to 5.
     */
    private int offline_associated_device_count = 0;
    /**
     * Incremented from the background thread after each accepted upload and shown as the progress
     * value.
     */
    private int uploaded_associated_device_count = 0;
    /**
     * Counts rows the server rejected. When the queue empties, a value above zero picks the
     * partial-failure message and shows the fail-list button.
     */
    private int fail_to_upload_association_device_count = 0;
    /**
     * Written on the UI thread in onDestroy and read on the background thread, hence volatile.
     */
    private volatile boolean isCancel = false;
    /**
     * Non-null while an upload task is in flight. Start uses it as a guard, and onPostExecute
     * clears it.
     */
    private AsyncTask_UploadOfflineAssociationData asyncTask_UploadOfflineAssociationData = null;
    /**
     * Mac address of the row being sent. It is set before the request and read afterwards to build
     * the progress messages.
     */
    private String MacAddress = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.frigo_upload_association_data));
        setContentView(R.layout.activity_frigoglassuploadassociationdata);

        txt_offline_associated_device_count = (TextView) findViewById(R.id.txt_offline_associated_device_count);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txt_uploaded_associated_device_count = (TextView) findViewById(R.id.txt_uploaded_associated_device_count);
        txt_fail_to_upload_association_device_count = (TextView) findViewById(R.id.txt_fail_to_upload_association_device_count);
        txt_message = (TextView) findViewById(R.id.txt_message);
        btn_failAssociationView = (Button) findViewById(R.id.btn_failAssociationView);
        btn_failAssociationView.setOnClickListener(this);

        // Lists every pending row only to size the progress bar. The upload itself later queries
        // one row at a time.
        List<SqLiteAssignedDeviceModel> listAssignedDeviceModel = new SqLiteAssignedDeviceModel().list(getApplicationContext());//all
        if (listAssignedDeviceModel != null) {
            offline_associated_device_count = listAssignedDeviceModel.size();
            txt_offline_associated_device_count.setText("" + offline_associated_device_count);
            progressBar.setMax(offline_associated_device_count);
            progressBar.setProgress(uploaded_associated_device_count);
            // Zero rows skips the upload entirely and only reports that there is nothing to send.
            if (offline_associated_device_count > 0) {
                // Without a network, the dialog's button retries the start once the user confirms.
                if (Utils.isNetworkAvailable(FrigoglassUploadAssociationData.this)) {
                    StartUploadOfflineAssociationData();
                } else {
                    txt_message.setText(getString(R.string.frigo_turn_on_internet));
                    Common.showAlertDialog(FrigoglassUploadAssociationData.this, null, getString(R.string.frigo_turn_on_internet), null, true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // Start ignores the call if a task already exists, so repeated
                                // taps cannot launch parallel uploads.
                                StartUploadOfflineAssociationData();
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                }
            } else {
                txt_message.setText(getString(R.string.frigo_Association_data_not_available_upload));
                Common.showAlertDialog(FrigoglassUploadAssociationData.this, getString(R.string.frigo_Association_data_not_available_upload), null, false);
            }

        }


    }

    /**
     * Returning true consumes the back key, so the default handler never finishes the activity
     * from it. A toast tells the user the key is disabled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), getString(R.string.frigo_back_key_disabled), Toast.LENGTH_SHORT).show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.frigoglass_general, menu);
        // Hides the upload action because this screen already performs the upload.
        menu.findItem(R.id.action_upload_association_data).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                FrigoglassUtils.Logout(FrigoglassUploadAssociationData.this, true);
                break;
            case R.id.action_home:
                FrigoglassUtils.goToHome(FrigoglassUploadAssociationData.this);
                break;
            case R.id.action_success_association_info:
                FrigoglassUtils.goToSuccessAssociationInfo(FrigoglassUploadAssociationData.this);
                break;
            case R.id.action_failure_association_info:
                FrigoglassUtils.goToFailAssociationInfo(FrigoglassUploadAssociationData.this);
                break;
        }
        // Every case still falls through to the default handling, so the superclass result is what
        // gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_failAssociationView) {
            FrigoglassUtils.goToFailAssociationInfo(FrigoglassUploadAssociationData.this);
        }
    }

    /**
     * Synchronized together with Stop so that creating and clearing the task reference cannot
     * interleave.
     */
    private synchronized void StartUploadOfflineAssociationData() {

        if (asyncTask_UploadOfflineAssociationData == null) {
            asyncTask_UploadOfflineAssociationData = new AsyncTask_UploadOfflineAssociationData();
            // From Honeycomb on, the thread-pool executor is requested explicitly, so this upload
            // does not wait behind other AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncTask_UploadOfflineAssociationData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UploadOfflineAssociationData");
            } else {
                asyncTask_UploadOfflineAssociationData.execute("UploadOfflineAssociationData");
            }
        }

    }

    /**
     * Clears the reference only when the task was not already cancelled. The background work
     * itself is halted by isCancel, which the response handler checks.
     */
    private synchronized void StopUploadOfflineAssociationData() {
        if (asyncTask_UploadOfflineAssociationData != null) {
            if (!asyncTask_UploadOfflineAssociationData.isCancelled()) {
                asyncTask_UploadOfflineAssociationData.cancel(true);
                asyncTask_UploadOfflineAssociationData = null;
            }
        }

    }

    /**
     * Posts to the UI thread because it is called from both onPreExecute and the background chain.
     */
    private void FailAssociationViewButtonVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    btn_failAssociationView.setVisibility(View.VISIBLE);
                } else {
                    btn_failAssociationView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Callable from any thread. An empty or null message clears the text view instead of setting
     * null.
     */
    private void updateMessage(final String Message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty covers both null and the empty string.
                if (TextUtils.isEmpty(Message)) {
                    txt_message.setText("");
                } else {
                    txt_message.setText(Message);
                }

            }
        });
    }

    /**
     * The counter is changed on the calling thread, and the posted runnable reads its value when
     * it runs on the UI thread.
     */
    private void IncreaseUploaded_Associated_Device_Count() {
        uploaded_associated_device_count++;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_uploaded_associated_device_count.setText("" + uploaded_associated_device_count);
                progressBar.setProgress(uploaded_associated_device_count);

            }
        });
    }

    /**
     * Updates only the label. The progress bar tracks successes alone, so with 5 rows, 3 successes
     * and 2 failures the bar ends at 3 of 5.
     */
    private void IncreaseFailToUpload_Association_Device_Count() {
        fail_to_upload_association_device_count++;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_fail_to_upload_association_device_count.setText("" + fail_to_upload_association_device_count);
            }
        });
    }

    /**
     * Runs the whole upload chain inside one doInBackground call, so the task finishes only when
     * the chain stops.
     */
    private class AsyncTask_UploadOfflineAssociationData extends AsyncTask<String, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the fail-list button at start. It reappears only when the run ends with
            // failures.
            FailAssociationViewButtonVisible(false);
        }

        /**
         * The boolean from the chain is passed on as the task result, and onPostExecute does not
         * inspect it.
         */
        @Override
        protected Object doInBackground(String... params) {
            return getUploadOfflineAssociationDataResponse();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Clearing the reference lets Start launch a new task later, for example from the
            // no-network retry dialog.
            asyncTask_UploadOfflineAssociationData = null;
        }
    }

    /**
     * Uploads the first returned row, then recurses through the response handler until the query
     * comes back empty. Each processed row is deleted, so every call sees one row fewer. Returns
     * false whenever the chain stops. It holds no lock, so leaving the screen never waits for it.
     */
    private boolean getUploadOfflineAssociationDataResponse() {


        // Network availability is checked again on each step, so a connection lost midway stops
        // the chain with a retry dialog.
        if (Utils.isNetworkAvailable(FrigoglassUploadAssociationData.this)) {
            try {
                // Asks for one row. Because each handled row is deleted, every call picks up the
                // next pending one.
                List<SqLiteAssignedDeviceModel> listAssignedDeviceModel = new SqLiteAssignedDeviceModel().list(getApplicationContext(), 1);

                if (listAssignedDeviceModel != null) {

                    if (listAssignedDeviceModel.size() > 0) {

                        // Rebuilds the shared credentials from the stored user name, password and
                        // prefix index before every request.
                        Common.harborCredentials = new HarborCredentials(SPreferences.getUserName(FrigoglassUploadAssociationData.this), SPreferences.getPassword(FrigoglassUploadAssociationData.this), SPreferences.getPrefix_Index(FrigoglassUploadAssociationData.this));
                        HttpTaskSynchronized httpTaskSynchronized = new HttpTaskSynchronized(null);
                        // The connection timeout is set to 20 * 1000, which is 20000.
                        httpTaskSynchronized.setConnectionTimeout(20 * 1000);

                        List<NameValuePair> nameValuePairsNew = new ArrayList<NameValuePair>();
                        nameValuePairsNew.add(new BasicNameValuePair("bdToken", SPreferences.getBdToken(FrigoglassUploadAssociationData.this)));
                        nameValuePairsNew.add(new BasicNameValuePair("userName", SPreferences.getUserName(FrigoglassUploadAssociationData.this)));
                        nameValuePairsNew.add(new BasicNameValuePair("CoolerId", listAssignedDeviceModel.get(0).getCoolerId()));
                        // Kept in the field so the response handler can name the device in its
                        // messages.
                        MacAddress = listAssignedDeviceModel.get(0).getMacAddress();
                        nameValuePairsNew.add(new BasicNameValuePair("MacAddress", MacAddress));
                        updateMessage("Request for upload association data for given MacAddress : " + MacAddress);
                        nameValuePairsNew.add(new BasicNameValuePair("associatedOn", listAssignedDeviceModel.get(0).getAssociatedOn()));


                        // The base URL depends on the stored prefix index, so the endpoint follows
                        // the server chosen at login.
                        String urlNew = Config.getBaseURL(SPreferences.getPrefix_Index(FrigoglassUploadAssociationData.this)) + "Controllers/mobilev2/association/add";
                        // A synchronous request, which is why this method must stay off the UI
                        // thread.
                        HttpModel httpModel = httpTaskSynchronized.doInBackground(urlNew, nameValuePairsNew, "");
                        return setUploadOfflineAssociationDataResponse(httpModel, listAssignedDeviceModel);

                    } else {
                        // An empty result means the queue has been drained. The message and dialog
                        // chosen depend on whether any row failed during this run.
                        if (fail_to_upload_association_device_count > 0) {
                            FailAssociationViewButtonVisible(true);
                            updateMessage(getString(R.string.frigo_association_data_uploaded_some_data_failed));
                            Common.showAlertDialog(FrigoglassUploadAssociationData.this, getString(R.string.frigo_association_data_uploaded_some_data_failed), null, false);
                        } else {
                            updateMessage(getString(R.string.frigo_association_data_uploaded));
                            Common.showAlertDialog(FrigoglassUploadAssociationData.this, getString(R.string.frigo_association_data_uploaded), null, false);
                        }
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        } else {
            updateMessage(getString(R.string.frigo_turn_on_internet));
            // Shown when the network drops mid-chain. Confirming calls Start, which only launches
            // a task if the reference has already been cleared.
            Common.showAlertDialog(FrigoglassUploadAssociationData.this, null, getString(R.string.frigo_turn_on_internet), null, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        StartUploadOfflineAssociationData();
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });
        }

        return false;
    }

    /**
     * Interprets the server reply for the row just sent. On a 200 reply whose JSON carries a
     * success flag, the row moves to the success table. On a 200 reply without it, the row moves
     * to the fail table. Either way the chain continues. A 401 ends the session, and other status
     * codes stop the chain and keep the row.
     */
    private boolean setUploadOfflineAssociationDataResponse(HttpModel httpModel, List<SqLiteAssignedDeviceModel> listAssignedDeviceModel) {
        boolean result;
        // After onDestroy the reply is ignored and the row is not moved, so it stays queued for a
        // later run.
        if (isCancel) {
            result = false;
        } else {

            try {
                if (httpModel != null) {
                    // Only a 200 reply is parsed. A body that is not valid JSON throws and ends at
                    // the fallback below, which also keeps the row.
                    if (httpModel.getStatusCode() == 200) {
                        JSONObject jsonObject = new JSONObject(httpModel.getResponse());
                        if (jsonObject != null) {
                            // optBoolean yields false when "success" is missing or not a boolean,
                            // so such replies count as failures.
                            if (jsonObject.optBoolean("success")) {
                                IncreaseUploaded_Associated_Device_Count();
                                if (!TextUtils.isEmpty(MacAddress)) {
                                    updateMessage("Uploaded association data for given MacAddress : " + MacAddress);
                                }


                                // Moves each fetched row into the success table before deleting
                                // it. With the one-row query this is the row whose fields were
                                // sent.
                                for (SqLiteAssignedDeviceModel data : listAssignedDeviceModel) {

                                    SqLiteSuccessAssociatedDeviceModel sqLiteSuccessAssociatedDeviceModel = new SqLiteSuccessAssociatedDeviceModel();
                                    sqLiteSuccessAssociatedDeviceModel.setCoolerId(data.getCoolerId());
                                    sqLiteSuccessAssociatedDeviceModel.setMacAddress(data.getMacAddress());
                                    sqLiteSuccessAssociatedDeviceModel.setStoreId(data.getStoreId());
                                    sqLiteSuccessAssociatedDeviceModel.setSmartDeviceId(data.getSmartDeviceId());
                                    sqLiteSuccessAssociatedDeviceModel.setAssociatedOn(data.getAssociatedOn());
                                    // String concatenation turns a null response into the text
                                    // "null" rather than storing null.
                                    sqLiteSuccessAssociatedDeviceModel.setResponse("" + httpModel.getResponse());
                                    // Records the time the move happened, with millisecond
                                    // precision, in the pattern shown.
                                    sqLiteSuccessAssociatedDeviceModel.setSuccessDateTime(DateUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", new Date()));

                                    sqLiteSuccessAssociatedDeviceModel.save(getApplicationContext());


                                    // Deleting after the save means the next query returns the
                                    // following row.
                                    data.delete(getApplicationContext());
                                }

                                //recursive api call
                                return getUploadOfflineAssociationDataResponse();


                            } else {
                                // A rejected row is counted, recorded with the server reply and
                                // removed, so it is not retried in this run.
                                IncreaseFailToUpload_Association_Device_Count();
                                //not uploaded
                                updateMessage("" + httpModel.getResponse());

                                // Same move as the success branch but into the fail table, keyed
                                // by a fail time.
                                for (SqLiteAssignedDeviceModel data : listAssignedDeviceModel) {

                                    SqLiteFailAssignedDeviceModel sqLiteFailAssignedDeviceModel = new SqLiteFailAssignedDeviceModel();
                                    sqLiteFailAssignedDeviceModel.setCoolerId(data.getCoolerId());
                                    sqLiteFailAssignedDeviceModel.setMacAddress(data.getMacAddress());
                                    sqLiteFailAssignedDeviceModel.setStoreId(data.getStoreId());
                                    sqLiteFailAssignedDeviceModel.setSmartDeviceId(data.getSmartDeviceId());
                                    sqLiteFailAssignedDeviceModel.setAssociatedOn(data.getAssociatedOn());
                                    sqLiteFailAssignedDeviceModel.setResponse("" + httpModel.getResponse());
                                    sqLiteFailAssignedDeviceModel.setFailDateTime(DateUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", new Date()));

                                    sqLiteFailAssignedDeviceModel.save(getApplicationContext());


                                    // Deleting after the save ensures the same row is not sent
                                    // again in this run.
                                    data.delete(getApplicationContext());
                                }

                                //recursive api call
                                return getUploadOfflineAssociationDataResponse();
                            }
                        } else {
                            //empty response not getting
                            updateMessage("Response not getting");
                            // Ends the chain without touching the row.
                            return false;
                        }
                    } else if (httpModel.getStatusCode() == 401) {
                        // A 401 is treated as an expired session. The row is kept, the token is
                        // blanked and logout and expiry flags are stored.
                        updateMessage("Fail : " + httpModel.getResponse());

                        // These flags are saved before the dialog so they persist even if the user
                        // never taps it.
                        SPreferences.setIsLogout(getApplicationContext(), true);
                        SPreferences.setBdToken(getApplicationContext(), "");
                        SPreferences.setIsSessionExpired(getApplicationContext(), true);

                        Common.showAlertDialog(FrigoglassUploadAssociationData.this, null, getString(R.string.frigo_session_expired), "Logout", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    FrigoglassUtils.Logout(FrigoglassUploadAssociationData.this, false);
                                } catch (Exception e) {
                                    MyBugfender.Log.e(TAG, e);
                                }
                            }
                        });
                        // Stops the chain so no further requests go out with the cleared token.
                        return false;
                    } else {
                        // Any other status code shows the raw reply and stops, leaving the row in
                        // the pending table.
                        updateMessage("Fail : " + httpModel.getResponse());
                        Common.showAlertDialog(FrigoglassUploadAssociationData.this, "Fail : " + httpModel.getResponse(), null, false);
                        return false;
                    }
                }

            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }

            // Reached when the reply is null or parsing threw. The row was not deleted; the chain
            // stops here and leaves it queued for a later upload.
            updateMessage("Response not getting");
            result = false;
        }

        return result;
    }

    /**
     * Sets the cancel flag before stopping the task, so a reply arriving afterwards is discarded
     * rather than written to the tables.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is the only signal the recursive chain checks. cancel(true) may interrupt the
        // request, but it does not end the recursion by itself.
        isCancel = true;
        StopUploadOfflineAssociationData();
    }
}
