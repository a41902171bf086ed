package com.melreTia.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The upload service that logout stops. Nothing in this app gives it work yet.
 */
public class UploadDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
