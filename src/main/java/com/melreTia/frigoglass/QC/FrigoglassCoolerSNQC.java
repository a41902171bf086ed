/*
 * Reads both serial numbers when the start button is pressed and checks their format through
 * FrigoglassUtils. It then looks the BT SN up in the whitelist table. Any failure shows an error
 * dialog and leaves the screen open for another try. Success passes the CoolerSN, BTSN and
 * MACADDRESS extras to FrigoglassAssociationQC and finishes this screen.
 */
package com.melreTia.frigoglass.QC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lelibrary.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;
import com.melreTia.frigoglass.FrigoglassUtils;
import com.melreTia.main.R;

import java.util.List;

/**
 * Offline QC, first step: takes the Cooler SN and the BT SN of the smart device, finds the device's
 * MAC address in the whitelist and starts FrigoglassAssociationQC with the three.
 */
public class FrigoglassCoolerSNQC extends Activity implements View.OnClickListener {

    private EditText edtCoolerSN;
    private EditText edtBTSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.qc_offline);
        setContentView(R.layout.activity_frigoglass_cooler_sn_qc);
        edtCoolerSN = (EditText) findViewById(R.id.edt_CoolerSN);
        edtBTSN = (EditText) findViewById(R.id.edt_BTSN);
        findViewById(R.id.btn_start_qc).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both inputs are trimmed, so leading or trailing spaces neither fail the checks nor reach
        // the query.
        String coolerSN = edtCoolerSN.getText().toString().trim();
        String btSN = edtBTSN.getText().toString().trim();
        // The Cooler SN is checked first, so when both are wrong only the cooler error shows.
        if (FrigoglassUtils.isWrongCoolerSN(coolerSN)) {
            showError(R.string.wrong_cooler_sn);
        } else if (FrigoglassUtils.isWrongBTSN(btSN)) {
            showError(R.string.wrong_bt_sn);
        } else {
            // The BT SN is bound as a query argument of the SerialNumber filter; when several
            // whitelist rows match, the first one's MAC address is used.
            List<SqLiteWhiteListDeviceModel> devices = new SqLiteWhiteListDeviceModel().load(this, " SerialNumber = ?", new String[]{btSN});
            if (devices.isEmpty()) {
                showError(R.string.bt_sn_not_in_whitelist);
            } else {
                Intent intent = new Intent(this, FrigoglassAssociationQC.class);
                intent.putExtra("CoolerSN", coolerSN);
                intent.putExtra("BTSN", btSN);
                intent.putExtra("MACADDRESS", devices.get(0).getMacAddress());
                startActivity(intent);
                // Finishing drops this step, so going back from the association screen doesn't
                // return here.
                finish();
            }
        }
    }

    private void showError(int messageId) {
        // Every error uses this one dialog, titled offline QC and colored with qc_error_color.
        FrigoglassUtils.showQCInfoDialog(this, null, getString(R.string.qc_offline), getString(messageId),
                getResources().getColor(R.color.qc_error_color));
    }
}
