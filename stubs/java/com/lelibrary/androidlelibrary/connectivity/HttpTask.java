/* Stand-in for the maker's device library (not available from any registry): an HTTP GET run as an
   AsyncTask, reporting to an ICallBack on the main thread. */
package com.lelibrary.androidlelibrary.connectivity;

import android.os.AsyncTask;

import com.lelibrary.androidlelibrary.config.HarborCredentials;
import com.lelibrary.androidlelibrary.model.HttpModel;

public class HttpTask extends AsyncTask<String, Object, HttpModel> {
    private final HarborCredentials credentials;
    private final ICallBack<Object, Object, Object> callBack;

    public HttpTask(HarborCredentials credentials, ICallBack<Object, Object, Object> callBack) {
        this.credentials = credentials;
        this.callBack = callBack;
    }

    /** GETs url on the shared thread pool. */
    public void executeFromThreadPool(String url) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected void onPreExecute() {
        callBack.taskStart();
    }

    @Override
    protected HttpModel doInBackground(String... urls) {
        return new HttpTaskSynchronized(credentials).request("GET", urls[0], null);
    }

    /** A failure or a non-2xx status goes to onException first; then taskCompleted gets the body (null without one). */
    @Override
    protected void onPostExecute(HttpModel result) {
        if (result.getException() != null) {
            callBack.onException(result.getException());
        } else if (result.getStatusCode() < 200 || result.getStatusCode() > 299) {
            callBack.onException(new Exception("HTTP " + result.getStatusCode() + ": " + result.getResponse()));
        }
        callBack.taskCompleted(result.getResponse());
    }
}
