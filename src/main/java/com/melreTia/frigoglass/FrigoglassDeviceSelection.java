package com.melreTia.frigoglass;

import android.app.Activity;
import android.os.Bundle;

import com.melreTia.main.R;

/**
 * The device selection screen that FrigoglassUtils.goToHome opens.
 * No code of this app defines its content yet, so it shows its title only.
 */
public class FrigoglassDeviceSelection extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.device_selection);
    }
}
