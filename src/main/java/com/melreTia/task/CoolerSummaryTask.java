/*
 * Turns a JSON response into a list of AssetInfoModel objects and passes it to a subclass through
 * onSuccess. taskStart shows a progress dialog, and taskCompleted dismisses it. If onException
 * stored an error before completion, that error goes to onFailure and nothing is parsed. Otherwise
 * Gson maps the "records" array, skipping fields named Details and StockDetails.
 */
package com.melreTia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.main.R;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.connectivity.ICallBack;
import com.lelibrary.androidlelibrary.date.CustomDateDeserializer;
import com.lelibrary.androidlelibrary.model.AssetInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CoolerSummaryTask implements ICallBack<Object, Object, Object> {

    private static final String TAG = CoolerSummaryTask.class.getName();

    private Activity activity;
    private ProgressDialog waitDialog;
    /**
     * Only onException sets this, and taskCompleted reads it, so it must be stored before
     * completion. Nothing in this class clears it.
     */
    private Exception exception;

    public CoolerSummaryTask(Activity activity) {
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
        // The dialog is null if taskStart did not run first.
        if (waitDialog != null)
            waitDialog.dismiss();

        if (exception != null) {
            onFailure(exception);
        } else {

            try {

                // Result must be a String holding a JSON object. Another type, or a missing or
                // non-array "records" key, throws; the catch below logs it and calls onFailure.
                JSONObject jsonObj = new JSONObject((String)result);


                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(DateTime.class, new CustomDateDeserializer());
                // Nested detail lists are not deserialized here
                gsonBuilder.addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {

                        // Matches by name alone in every class Gson visits, nested ones included.
                        // Such fields keep whatever value the model's construction gives them.
                        return (f.getName().equals("Details") || f.getName().equals("StockDetails"));
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                });
                Gson gson = gsonBuilder.create();
                JSONArray itemData = jsonObj.
                        getJSONArray("records");
                String data = itemData.toString();
                // The anonymous subclass keeps the element type that erasure would drop. An empty
                // records array yields an empty list.
                Type listType = new TypeToken<ArrayList<AssetInfoModel>>() {
                }.getType();

                ArrayList<AssetInfoModel> modelClass = gson.fromJson(data, listType);
                onSuccess(modelClass);

            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                onFailure(e);
            }
        }
    }

    @Override
    public void onException(Exception exception) {
        this.exception = exception;
    }

    protected abstract void onSuccess(ArrayList<AssetInfoModel> result);

    protected void onFailure(Exception e) {
        // A null message produces "Error: null".
        String errorTxt = "Error: " + e.getMessage();
        Toast.makeText(getActivity(), errorTxt, Toast.LENGTH_LONG).show();
    }
}
