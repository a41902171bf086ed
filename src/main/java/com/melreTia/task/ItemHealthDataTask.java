/*
 * Converts a JSON response holding a "records" array into ItemHealthDataModel objects for a
 * subclass's onSuccess. A progress dialog stays up from taskStart until taskCompleted. If
 * onException recorded an error first, taskCompleted reports that error through onFailure and does
 * not parse. Any exception while parsing is logged and passed to onFailure as well.
 */
package com.melreTia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.main.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.connectivity.ICallBack;
import com.lelibrary.androidlelibrary.date.CustomDateDeserializer;
import com.lelibrary.androidlelibrary.model.ItemHealthDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ItemHealthDataTask implements ICallBack<Object, Object, Object> {

    private static final String TAG = ItemHealthDataTask.class.getName();

    private Activity activity;
    private ProgressDialog waitDialog;
    /**
     * Once set, this is never cleared here. Every later taskCompleted call on the same instance
     * takes the failure path.
     */
    private Exception exception;

    public ItemHealthDataTask(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void taskStart() {
        waitDialog = Utils.showProgressDialog(getActivity(), getActivity().getString(R.string.wait),
                getActivity().getString(R.string.please_wait), false);
    }

    @Override
    public void taskProgress(Object... progress) {

    }

    @Override
    public void taskCompleted(Object result) {
        // This check covers a completion that arrives without taskStart having created the dialog.
        if (waitDialog != null)
            waitDialog.dismiss();

        if (exception != null) {
            onFailure(exception);
        } else {
            try {
                // Records must be an array under "records" in a top-level object. For example,
                // {"records":[]} leads to onSuccess with an empty list.
                JSONArray jsonArray = new JSONObject((String)result).
                        getJSONArray("records");
                String data = jsonArray.toString();
                // The TypeToken subclass carries the parameterized list type through erasure.
                Type listType = new TypeToken<ArrayList<ItemHealthDataModel>>() {
                }.getType();
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Gson uses this deserializer for every Joda DateTime field in the model.
                gsonBuilder.registerTypeAdapter(DateTime.class, new CustomDateDeserializer());
                Gson gson = gsonBuilder.create();
                ArrayList<ItemHealthDataModel> modelClass = gson.fromJson(data, listType);
                onSuccess(modelClass);
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                onFailure(e);
            }
        }
    }

    protected abstract void onSuccess(ArrayList<ItemHealthDataModel> result);

    @Override
    public void onException(Exception exception) {
        this.exception = exception;
    }

    protected void onFailure(Exception e) {
        // If e.getMessage() is null, the toast reads "Error: null".
        String errorTxt = "Error: " + e.getMessage();
        Toast.makeText(getActivity(), errorTxt, Toast.LENGTH_LONG).show();
    }
}
