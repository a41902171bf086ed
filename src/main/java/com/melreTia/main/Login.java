/*
 * Collects the credentials when the login button is pressed and starts BackgroundService with them
 * and every step flag enabled. The static loginActivity gives outside code this instance, on which
 * checkUpdateApp, showMustUpdateAlert and moveToNextPage can be called. moveToNextPage opens
 * HomeActivity and finishes the login screen. onDestroy clears the static reference only while it
 * still points here.
 */
package com.melreTia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melreTia.common.AppInfoUtils;
import com.melreTia.services.BackgroundService;

/**
 * The launcher screen: takes the user name and password and hands them to BackgroundService, which
 * logs in, downloads the user's data and calls moveToNextPage.
 */
public class Login extends Activity implements View.OnClickListener {

    public static Login loginActivity = null;
    private EditText edtUserName;
    private EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginActivity = this;
        // A failed version lookup gives an empty name, so the title then ends in a bare "v".
        setTitle(getString(R.string.app_name) + " v" + AppInfoUtils.getAppVersion(this));
        setContentView(R.layout.activity_login);
        edtUserName = (EditText) findViewById(R.id.edt_username);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        String userName = edtUserName.getText().toString().trim();
        Intent intent = new Intent(this, BackgroundService.class);
        intent.putExtra(BackgroundService.EXTRA_USERNAME, userName);
        intent.putExtra(BackgroundService.EXTRA_PASSWORD, edtPassword.getText().toString());
        // One portal: the prefix index is 0 and the user name needs no prefix.
        intent.putExtra(BackgroundService.EXTRA_PREFIX_USERNAME, userName);
        intent.putExtra(BackgroundService.EXTRA_PREFIX_INDEX, 0);
        intent.putExtra(BackgroundService.EXTRA_SHOWPROGRESSDIALOG_ENABLE, true);
        intent.putExtra(BackgroundService.EXTRA_RELEASEDATA_ENABLE, true);
        intent.putExtra(BackgroundService.EXTRA_LOGIN_ENABLE, true);
        intent.putExtra(BackgroundService.EXTRA_SMARTDEVICETYPE_ENABLE, true);
        intent.putExtra(BackgroundService.EXTRA_WHITELIST_ENABLE, true);
        intent.putExtra(BackgroundService.EXTRA_UNASSIGNEDDEVICES_ENABLE, true);
        intent.putExtra(BackgroundService.EXTRA_INFOBD_ENABLE, true);
        intent.putExtra(BackgroundService.EXTRA_UPLOADOFFLINEASSOCIATIONDATA_ENABLE, true);
        // Every tap sends a new intent to startService; nothing here ignores a repeated tap.
        startService(intent);
    }

    /**
     * True when the portal's version is newer than this app and the update is required.
     */
    public boolean checkUpdateApp(int appVersionCode, boolean isAppMustBeUpdate) {
        // Example: portal code 12 with the must-update flag against installed code 11 gives true,
        // while equal codes or a false flag give false. An installed code that can't be read is 0,
        // so any positive portal code then counts as newer.
        return isAppMustBeUpdate && appVersionCode > AppInfoUtils.getAppVersionCode(this);
    }

    public void showMustUpdateAlert() {
        // Back and outside touches don't close it, and OK has no listener, so OK only closes the
        // alert and the login screen stays.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.must_update_app))
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }

    public void moveToNextPage() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing after the start drops the login screen from the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // A newer login screen may already own loginActivity, and only the instance it points to
        // clears it.
        if (loginActivity == this) {
            loginActivity = null;
        }
        super.onDestroy();
    }
}
