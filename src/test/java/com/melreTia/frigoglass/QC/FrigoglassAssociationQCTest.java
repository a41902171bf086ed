/*
 * Robolectric tests run offline QC the way the app does: start from device selection, type both
 * SNs on the SN screen, start QC, then let the QC screen run on an idled main looper. They check
 * the verdict dialog, the QCInfo and QCInfoHistory rows, the QC data list, and the two-minute scan
 * timeout with its retry and close. whitelist, startQC and query are shared with the other QC
 * tests.
 */
package com.melreTia.frigoglass.QC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.melreTia.frigoglass.FrigoglassUtils.*;

import android.app.*;
import android.content.*;
import android.database.*;
import android.os.*;
import android.text.Html;
import android.widget.*;

import com.lelibrary.androidlelibrary.sqlite.SQLiteHelper;
import com.lelibrary.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;
import com.melreTia.frigoglass.FrigoglassDeviceSelection;
import com.melreTia.main.R;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.*;

@RunWith(RobolectricTestRunner.class)
public class FrigoglassAssociationQCTest {

    /**
     * Adds n whitelist devices with serial 4000100i and a MAC ending in 0i; for example, n = 2
     * gives 40001001 with :01 and 40001002 with :02. The patterns only hold for single-digit i.
     */
    static void whitelist(int n) {
        for (int i = 1; i <= n; i++) {
            SqLiteWhiteListDeviceModel device = new SqLiteWhiteListDeviceModel();
            device.setSerialNumber("4000100" + i);
            device.setMacAddress("C4:7F:51:00:00:0" + i);
            device.save(RuntimeEnvironment.getApplication());
        }
    }

    /** The app's way in: startOfflineQC, the two SNs typed, Start QC clicked. */
    static Activity startQC(String coolerSN, String btSN) {
        // startOfflineQC needs a running activity to start the SN screen from.
        Activity home = Robolectric.setupActivity(FrigoglassDeviceSelection.class);
        startOfflineQC(home);
        Activity snQC = Robolectric.buildActivity(FrigoglassCoolerSNQC.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) snQC.findViewById(R.id.edt_CoolerSN)).setText(coolerSN);
        ((EditText) snQC.findViewById(R.id.edt_BTSN)).setText(btSN);
        snQC.findViewById(R.id.btn_start_qc).performClick();
        return snQC;
    }

    /**
     * Checks that the SN screen moved on to the QC screen, builds it, and advances the main looper
     * clock by seconds so its timed work runs.
     */
    private static Activity runQC(String coolerSN, String btSN, int seconds) {
        Intent next = shadowOf(startQC(coolerSN, btSN)).getNextStartedActivity();
        assertEquals(FrigoglassAssociationQC.class.getName(), next.getComponent().getClassName());
        Activity qc = Robolectric.buildActivity(FrigoglassAssociationQC.class, next).setup().get();
        idle(seconds);
        return qc;
    }

    private static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String message() {
        // Message of the latest alert dialog; this fails if no dialog was shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Returns the first column of every row of sql, placed by cursor position; try-with-resources
     * closes the cursor.
     */
    public static String[] query(Activity activity, String sql) {
        try (Cursor cursor = SQLiteHelper.getWritableDatabaseInstance(activity).rawQuery(sql, null)) {
            String[] rows = new String[cursor.getCount()];
            while (cursor.moveToNext()) rows[cursor.getPosition()] = cursor.getString(0);
            return rows;
        }
    }

    @Test
    public void offlineQcShowsSavesAndListsEachVerdict() {
        whitelist(2);
        // Each run holds cooler SN, BT SN, expected status and verdict text; the second run reuses
        // the first device with another cooler, and the third uses the second device.
        String[][] runs = {{"FG100001", "40001001", "1", "Smart Device with SN 40001001 successfully associated with cooler with SN FG100001"},
                {"FG100002", "40001001", "0", "Smart Device associated to another cooler with SN FG100001"},
                {"FG100003", "40001002", "0", "Smart Device is not associated."}};
        Activity qc = null;
        for (String[] run : runs) {
            // Five seconds of looper time brings each verdict; qc ends as the last run's screen
            // and serves as the context below.
            qc = runQC(run[0], run[1], 5);
            assertEquals(run[3], message());
        }
        // Each run adds a QCInfo row with the whitelisted device's MAC, status 1 for the first run
        // only, and type 2, the offline type.
        assertArrayEquals(new String[]{"FG100001 40001001 C4:7F:51:00:00:01 1 2", "FG100002 40001001 C4:7F:51:00:00:01 0 2",
                "FG100003 40001002 C4:7F:51:00:00:02 0 2"}, query(qc, "SELECT CoolerSN||' '||BTSN||' '||MacAddress||' '||Status||' '||QcType FROM QCInfo ORDER BY Id"));
        String[] history = query(qc, "SELECT Status||' '||Message FROM QCInfoHistory ORDER BY Id");
        assertEquals(3, history.length);
        // History messages are stored as HTML, so they are compared after Html.fromHtml.
        for (int i = 0; i < 3; i++) assertEquals(runs[i][2] + " " + runs[i][3], Html.fromHtml(history[i]).toString());

        startDataForQC(qc, QC_OFFLINE);
        Activity data = Robolectric.buildActivity(FrigoglassQCData.class, shadowOf(qc).getNextStartedActivity()).setup().get();
        assertEquals("QC Data - QC Offline", data.getTitle().toString());
        // Status 1 lists as OK and 0 as NOK.
        assertArrayEquals(new String[]{"FG100001 40001001 OK", "FG100002 40001001 NOK", "FG100003 40001002 NOK"},
                FrigoglassQCDataTest.rows(data));
    }

    @Test
    public void deviceOutOfRangeOffersRetryAndClose() {
        whitelist(3);
        // After 119 s there is still no dialog.
        Activity qc = runQC("FG100003", "40001003", 119);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(2);
        AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
        // At 121 s the not-found dialog is up, matching a 120 s scan window.
        assertEquals("We Scan For 2 Minutes But Device Not Found, Please Retry.", message());

        // Retry starts a full new window: 119 s later the same dialog is still the latest, and 2 s
        // after that a new one appears.
        notFound.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(119);
        assertSame(notFound, ShadowAlertDialog.getLatestAlertDialog());
        idle(2);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(notFound, again);

        // Close goes back to the SN screen and finishes the QC screen.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(FrigoglassCoolerSNQC.class.getName(), shadowOf(qc).getNextStartedActivity().getComponent().getClassName());
        assertTrue(qc.isFinishing());
        // A scan that never found the device saves no QCInfo row.
        assertEquals(0, query(qc, "SELECT Id FROM QCInfo").length);
    }
}
