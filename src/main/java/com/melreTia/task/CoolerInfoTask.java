/*
 * Callback for a connectivity task: taskStart shows a non-cancelable wait dialog, onException
 * keeps any error, and taskCompleted closes that dialog and then either passes the kept error to
 * onFailure or parses the result. An error reaches onFailure only if onException runs before
 * taskCompleted.
 */
package com.melreTia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.main.Common;
import com.melreTia.main.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.connectivity.ICallBack;
import com.lelibrary.androidlelibrary.model.CoolerInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the "records" array of a JSON response into cooler info models for onSuccess; subclasses may
 * replace onFailure.
 */
public abstract class CoolerInfoTask implements ICallBack<Object, Object, Object> {

    private static final String TAG = CoolerInfoTask.class.getName();

    private Activity activity;
    private ProgressDialog waitDialog;
    private Exception exception;

    public CoolerInfoTask(Activity activity) {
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
        // Null when taskStart never ran, so completion still works without a dialog.
        if (waitDialog != null)
            waitDialog.dismiss();

        if (exception != null) {
            onFailure(exception);
        } else {

            try {
                // A result that is not a String, is not JSON or lacks "records" throws here and
                // goes to onFailure; an exception thrown by onSuccess itself is caught the same
                // way.
                JSONArray jsonArray = new JSONObject((String)result).
                        getJSONArray("records");
                String data = jsonArray.toString();
                // The anonymous subclass keeps the generic list type that erasure would drop from
                // a plain ArrayList.class.
                Type listType = new TypeToken<ArrayList<CoolerInfoModel>>() {
                }.getType();
                Gson gson = Common.getGsonBuilder(false);
                ArrayList<CoolerInfoModel> modelClass = gson.fromJson(data, listType);
                onSuccess(modelClass);
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                onFailure(e);
            }
        }
    }

    protected abstract void onSuccess(ArrayList<CoolerInfoModel> result);

    @Override
    public void onException(Exception exception) {
        this.exception = exception;
    }

    protected void onFailure(Exception e) {
        // A null exception message gives "Error: null".
        String errorTxt = "Error: " + e.getMessage();
        Toast.makeText(getActivity(), errorTxt, Toast.LENGTH_LONG).show();
    }
}
