/*
 * Reads the "records" array from a JSON response, builds ItemMovementDataModel objects with Gson,
 * and passes them to the subclass's onSuccess. taskStart opens a progress dialog, and
 * taskCompleted closes it. An exception handed to onException before completion goes to onFailure,
 * and parsing is skipped. Parse failures are logged and routed to onFailure, which shows a long
 * toast.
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
import com.lelibrary.androidlelibrary.model.ItemMovementDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ItemMovementDataTask implements ICallBack<Object, Object, Object> {

    private static final String TAG = ItemMovementDataTask.class.getName();

    private Activity activity;
    private ProgressDialog waitDialog;
    /**
     * This is read only inside taskCompleted, so it has to be stored before that call to take
     * effect.
     */
    private Exception exception;

    public ItemMovementDataTask(Activity activity) {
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
        // The dialog is null if taskStart never ran.
        if (waitDialog != null)
            waitDialog.dismiss();

        if (exception != null) {
            onFailure(exception);
        } else {
            try {
                // A non-String result, text that is not a JSON object, or a missing "records"
                // array throws. Every such case lands in the catch below.
                JSONArray jsonArray = new JSONObject((String)result).
                        getJSONArray("records");
                String data = jsonArray.toString();
                // An anonymous subclass is needed so Gson sees ItemMovementDataModel as the
                // element type.
                Type listType = new TypeToken<ArrayList<ItemMovementDataModel>>() {
                }.getType();
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Joda DateTime fields are parsed by this deserializer. Other fields use Gson's
                // defaults.
                gsonBuilder.registerTypeAdapter(DateTime.class, new CustomDateDeserializer());
                Gson gson = gsonBuilder.create();
                ArrayList<ItemMovementDataModel> modelClass = gson.fromJson(data, listType);
                onSuccess(modelClass);
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                onFailure(e);
            }
        }
    }

    /**
     * Receives the parsed list. It is empty when "records" is an empty array.
     */
    protected abstract void onSuccess(ArrayList<ItemMovementDataModel> result);


    @Override
    public void onException(Exception exception) {
        this.exception = exception;
    }

    protected void onFailure(Exception e) {
        // A null message becomes "Error: null" through string concatenation.
        String errorTxt = "Error: " + e.getMessage();
        Toast.makeText(getActivity(), errorTxt, Toast.LENGTH_LONG).show();
    }
}
