/* Stand-in for Bugfender's remote logging SDK (as wrapped by the app's maker): here the messages only go
   to the Android log. */
package com.bugfender.sdk;

public class MyBugfender {
    public static class Log {
        public static void e(String tag, String message) {
            android.util.Log.e(tag, String.valueOf(message));
        }

        public static void e(String tag, Throwable throwable) {
            android.util.Log.e(tag, String.valueOf(throwable), throwable);
        }

        public static void w(String tag, String message) {
            android.util.Log.w(tag, String.valueOf(message));
        }

        public static void d(String tag, String message) {
            android.util.Log.d(tag, String.valueOf(message));
        }
    }
}
