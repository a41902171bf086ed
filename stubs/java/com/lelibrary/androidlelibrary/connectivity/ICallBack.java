/* Stand-in for the maker's device library (not available from any registry): callbacks of HttpTask. */
package com.lelibrary.androidlelibrary.connectivity;

public interface ICallBack<Params, Progress, Result> {
    void taskStart();

    void taskProgress(Progress... progress);

    void taskCompleted(Result result);

    void onException(Exception exception);
}
