package com.melreTia.frigoglass.QC3;

import android.app.Activity;
import android.os.Bundle;

import com.melreTia.main.R;

/**
 * The online QC screen that FrigoglassUtils.goToQCHome, startOnlineQC and goToOnlineQC open. No code of this app defines its content yet, so it shows its title only.
 */
public class FrigoglassCoolerSNOnlineQC extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.qc_online);
    }
}
