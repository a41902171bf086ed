/*
 * Robolectric tests cover the FrigoglassUtils helpers: serial-number checks, alert templates per
 * code, QC record saving, the Bluetooth check, and the upload and intent checks. A
 * device-selection activity serves as the context, and QC tables are read back through
 * FrigoglassAssociationQCTest.query.
 */
package com.melreTia.frigoglass;

import static com.melreTia.frigoglass.FrigoglassUtils.*;
import static com.melreTia.frigoglass.QC.FrigoglassAssociationQCTest.query;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.bluetooth.*;
import android.content.*;
import android.content.pm.*;

import com.lelibrary.androidlelibrary.sqlite.SqLiteAssignedDeviceModel;
import com.melreTia.frigoglass.QC.FrigoglassCoolerSNQC;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.text.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FrigoglassUtilsTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(FrigoglassDeviceSelection.class);

    @Test
    public void serialNumberChecksFollowTheirCases() {
        // Accepted cooler SNs here run from 4 characters up to 18 ("AB" plus 16 digits).
        for (String sn : new String[]{"AB1234", "1234", "FG100001", "AB1234567890123456"})
            assertFalse(sn, isWrongCoolerSN(sn));
        // Refused: a letter after digits, a dash, a space, too short, empty, null, and 19
        // characters ("AB" plus 17 digits).
        for (String sn : new String[]{"AB12C4", "A-1234", "AB", "", null, "AB12345678901234567", "AB 1234"})
            assertTrue(sn, isWrongCoolerSN(sn));
        assertFalse(isWrongBTSN("12345"));
        for (String sn : new String[]{"12A45", "", null, "-12345", "123 45"})
            assertTrue(sn, isWrongBTSN(sn));
    }

    @Test
    public void alertMessagesHaveATemplatePerCode() {
        // %S upper-cases its argument, so the lower-case cooler SN prints as FG100001.
        assertEquals("Smart Device 40001001 is associated successfully to Cooler FG100001",
                String.format(getDisplayAlertMessage(0), "40001001", "fg100001"));
        StringBuilder placeholders = new StringBuilder();
        for (int code = -1; code <= 12; code++) {
            String template = getDisplayAlertMessage(code);
            // Splitting with limit -1 keeps trailing empty parts, so pieces minus one counts the
            // %S placeholders even when one ends the template; an empty template is marked "-".
            placeholders.append(template.isEmpty() ? "-" : template.split("%S", -1).length - 1);
        }
        // One character per code from -1 to 12: code 0 has 2 placeholders and code 3 has 4, while
        // codes -1, 1, 2 and 12 have no template.
        assertEquals("-2--433322322-", placeholders.toString());
    }

    @Test
    public void saveQCInfoUpsertsOnCoolerAndBtSnAndHistoryAppends() {
        saveQCInfo(activity, "M1", "FG1", "401", 1, QC_OFFLINE);
        saveQCInfo(activity, "M2", "FG1", "402", 0, QC_OFFLINE);
        saveQCInfo(activity, "M1", "FG2", "401", 0, QC_OFFLINE);
        // This call has the same cooler and BT SN as the first, so that row is updated in place.
        // It keeps its Id but takes MAC M9, status 7 and the online type; the read-back shows
        // QC_ONLINE stored as 1 and QC_OFFLINE as 2.
        saveQCInfo(activity, "M9", "FG1", "401", 7, QC_ONLINE);
        assertArrayEquals(new String[]{"FG1 401 M9 7 1", "FG1 402 M2 0 2", "FG2 401 M1 0 2"},
                query(activity, "SELECT CoolerSN||' '||BTSN||' '||MacAddress||' '||Status||' '||QcType FROM QCInfo ORDER BY Id"));
        // History never merges: both calls with the same SNs add a row each.
        saveQCInfoHistory(activity, "first", "FG1", "401", 1, QC_OFFLINE);
        saveQCInfoHistory(activity, "second", "FG1", "401", 0, QC_ONLINE);
        assertArrayEquals(new String[]{"FG1 401 1 2 first", "FG1 401 0 1 second"},
                query(activity, "SELECT CoolerSN||' '||BTSN||' '||Status||' '||QcType||' '||Message FROM QCInfoHistory ORDER BY Id"));
        // UNION drops duplicates, so a single row means every stored date in both tables is today
        // in dd/MM/yyyy.
        assertArrayEquals(new String[]{new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date())},
                query(activity, "SELECT DateTime FROM QCInfo UNION SELECT DateTime FROM QCInfoHistory"));
    }

    @Test
    public void checkBluetoothNeedsBluetoothOnAndLeAndAsksWhenOff() {
        ShadowBluetoothAdapter bluetooth = shadowOf(activity.getSystemService(BluetoothManager.class).getAdapter());
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // LE support is declared, so only the adapter state matters for the next checks.
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        bluetooth.setEnabled(false);
        // Off, with asking disabled: false and no enable request.
        assertFalse(checkBluetooth(activity, false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Off, with asking: false, and the system request to enable Bluetooth is started.
        assertFalse(checkBluetooth(activity, true));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        bluetooth.setEnabled(true);
        assertTrue(checkBluetooth(activity, true));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without LE support the check fails even with Bluetooth on.
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(checkBluetooth(activity, false));
    }

    @Test
    public void uploadIsNeededOnlyWithQueuedAssociationsAndIntentsResolveToDeclaredScreens() {
        assertFalse(isNeedToUploadAssociation(activity));
        // Even an empty row counts as queued.
        new SqLiteAssignedDeviceModel().save(activity);
        assertTrue(isNeedToUploadAssociation(activity));
        assertTrue(isIntentAvailable(activity, new Intent(activity, FrigoglassCoolerSNQC.class)));
        assertFalse(isIntentAvailable(activity, new Intent("com.melreTia.action.NONE")));
    }
}
