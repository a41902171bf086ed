package com.melreTia.ffmbparaset;

import android.app.Activity;
import android.os.Bundle;

import com.melreTia.main.R;

/**
 * The FFMB parameter-set screen that FrigoglassUtils.goToHomeFixFFA opens.
 * No code of this app defines its content yet, so it shows its title only.
 */
public class FFMBParaSetBTSNScan extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ffmb_para_set);
    }
}
