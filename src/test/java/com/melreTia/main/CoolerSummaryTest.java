/*
 * Robolectric tests of CoolerSummary, the asset list of one location, driven through its options
 * menu. The activity loads the location's assets from the portal server. A Bluetooth LE scan then
 * marks each row Found or Not found by its device address, and tapping a row starts a screen
 * chosen by the kind of asset. Each test starts a fresh server. Teardown stops the server and
 * clears the scanner's devices property, so a device file set by one test is not read by the next.
 * The helpers switch LE support and the adapter through Robolectric shadows and find rows by
 * AssetId rather than by position.
 */
package com.melreTia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lelibrary.androidlelibrary.ble.BluetoothLeScanner;
import com.lelibrary.androidlelibrary.model.AssetInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class CoolerSummaryTest {
    /**
     * Used to build intents and to reach the shadowed package manager and Bluetooth adapter.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private PortalServer portal;

    @Before
    public void startPortal() {
        portal = PortalServer.startFromSettings();
    }

    @After
    public void stopPortal() {
        portal.stop();
        // BluetoothLeScanner reads this property as the path of a JSON device file; the rescan
        // test sets it, so it must be cleared here.
        System.clearProperty(BluetoothLeScanner.DEVICES_PROPERTY);
    }

    @Test
    public void listsAssetsScanMarksFoundDeviceAndTapOpensTheAssetScreen() {
        PortalSession.login("demo", "demo123");
        bluetooth(true, true);
        CoolerSummary summary = open();
        ListView list = summary.findViewById(R.id.summarylist);
        assertEquals(2, list.getAdapter().getCount());
        // The title comes from the "name" extra that open() puts on the intent.
        assertEquals("Central Market", summary.getTitle().toString());

        shadowOf(summary).clickMenuItem(R.id.action_scan);
        // After one second of main-looper time the scan is still running, since the progress text
        // shows, yet rows are already marked; ten more seconds later the progress view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Scanning...", ((TextView) summary.findViewById(R.id.progress_text)).getText().toString());
        assertEquals("Not found", status(list, 9002));
        assertEquals("Found", status(list, 9001));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(summary.findViewById(R.id.progress_text));

        // Asset 9001's device was found, so its row opens ItemDetailActivity with the serial,
        // address and both scan flags set.
        Intent detail = tap(summary, list, 9001);
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("FG100001", detail.getStringExtra("serialNumber"));
        assertEquals("C4:7F:51:00:00:01", detail.getStringExtra("btdevice"));
        assertTrue(detail.getBooleanExtra("isFound", false));
        assertTrue(detail.getBooleanExtra("isScaned", false));
        // The captured intent is fed to a fresh ItemDetailActivity to check that the screen
        // renders the asset id, serial and found state it was given.
        String shown = ((TextView) Robolectric.buildActivity(ItemDetailActivity.class, detail).setup().get()
                .findViewById(R.id.txt_asset_detail)).getText().toString();
        assertTrue(shown, shown.contains("Asset Id: 9001") && shown.contains("FG100001") && shown.contains("Found: Yes"));

        // Asset 9002 opens ItemMetrixActivity instead and carries isFound false, yet btdevice
        // still carries its address.
        Intent vending = tap(summary, list, 9002);
        assertEquals(ItemMetrixActivity.class.getName(), vending.getComponent().getClassName());
        assertFalse(vending.getBooleanExtra("isFound", true));
        assertEquals("C4:7F:51:00:00:09", vending.getStringExtra("btdevice"));
    }

    @Test
    public void scanAsksForBluetoothOrWarnsWithoutBleAndStartsNothing() {
        PortalSession.login("demo", "demo123");
        bluetooth(false, true);
        CoolerSummary summary = open();
        ListView list = summary.findViewById(R.id.summarylist);
        shadowOf(summary).clickMenuItem(R.id.action_scan);
        // Without the LE feature, choosing scan only shows this alert.
        assertEquals("Bluetooth LE not supported",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With LE supported but the adapter off, choosing scan asks the user to enable Bluetooth
        // through a started-for-result intent.
        bluetooth(true, false);
        shadowOf(summary).clickMenuItem(R.id.action_scan);
        Intent ask = shadowOf(summary).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

        // Idling past the length of a full scan shows that no scan ran: both rows keep an empty
        // status rather than Not found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("", status(list, 9001));
        assertEquals("", status(list, 9002));
    }

    @Test
    public void rescanClearsOldFindsMatchesAddressesInAnyCaseAndStopEndsTheScan() throws Exception {
        PortalSession.login("demo", "demo123");
        bluetooth(true, true);
        CoolerSummary summary = open();
        ListView list = summary.findViewById(R.id.summarylist);
        shadowOf(summary).clickMenuItem(R.id.action_scan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("Found", status(list, 9001));

        // This device file holds 9002's address in lower case and omits 9001's, so the next scan
        // should reverse the earlier result.
        File devices = File.createTempFile("ble", ".json");
        devices.deleteOnExit();
        Files.writeString(devices.toPath(), "[{\"address\":\"C4:7F:51:00:00:02\",\"serialNumber\":\"40001002\"},"
                + "{\"address\":\"c4:7f:51:00:00:09\",\"serialNumber\":\"40001009\"}]");
        System.setProperty(BluetoothLeScanner.DEVICES_PROPERTY, devices.getPath());
        shadowOf(summary).clickMenuItem(R.id.action_scan);
        // 400 ms into the rescan both rows read Not found, so the finds of the previous scan are
        // cleared when a scan starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("Not found", status(list, 9001));
        assertEquals("Not found", status(list, 9002));
        // Stopping removes the progress view at once; idling another 11 s then shows the stopped
        // scan never marks 9002.
        shadowOf(summary).clickMenuItem(R.id.action_stop_scan);
        assertNull(summary.findViewById(R.id.progress_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("Not found", status(list, 9002));

        // A full scan now finds 9002 even though the file gives its address in lower case, so
        // addresses match regardless of case.
        shadowOf(summary).clickMenuItem(R.id.action_scan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("Not found", status(list, 9001));
        assertEquals("Found", status(list, 9002));
    }

    @Test
    public void failedLoadToastsTheErrorAndScanThenDoesNothing() {
        // No login happens in this test, and this server was just started, so the asset request
        // carries no token the server issued and is refused with HTTP 401.
        CoolerSummary summary = Robolectric.buildActivity(CoolerSummary.class,
                new Intent(app, CoolerSummary.class).putExtra("locationId", 501)).setup().visible().get();
        PortalSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error: HTTP 401"));
        bluetooth(true, true);
        shadowOf(summary).clickMenuItem(R.id.action_scan); // no asset list to mark
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even a second later no progress view is shown, so the scan leaves no running state
        // behind after a failed load.
        assertNull(summary.findViewById(R.id.progress_text));
    }

    /**
     * le sets FEATURE_BLUETOOTH_LE on the shadow package manager, and on sets the default
     * adapter's enabled state; both take effect on the next scan click.
     */
    private void bluetooth(boolean le, boolean on) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, le);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(on);
    }

    private CoolerSummary open() {
        Intent intent = new Intent(app, CoolerSummary.class).putExtra("locationId", 501).putExtra("name", "Central Market");
        CoolerSummary summary = Robolectric.buildActivity(CoolerSummary.class, intent).setup().visible().get();
        // Waits until the list view exists and no AsyncTask is running, so the asset load has
        // completed.
        PortalSession.await(() -> summary.findViewById(R.id.summarylist) != null);
        return summary;
    }

    /**
     * Linear search by AssetId; the AssertionError makes a missing asset fail the test with its
     * id.
     */
    private static int position(ListView list, int assetId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((AssetInfoModel) list.getAdapter().getItem(i)).AssetId == assetId) return i;
        throw new AssertionError("no asset " + assetId);
    }

    /** The scan state the asset's row shows. */
    private static String status(ListView list, int assetId) {
        // Each call builds a fresh row view with no convertView, so the text reflects the
        // adapter's data at that moment.
        return ((TextView) list.getAdapter().getView(position(list, assetId), null, list)
                .findViewById(R.id.txt_scan_status)).getText().toString();
    }

    private static Intent tap(CoolerSummary summary, ListView list, int assetId) {
        int p = position(list, assetId);
        // The position doubles as the item id. The intent returned is the next activity the shadow
        // recorded, or null when none was started.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        return shadowOf(summary).getNextStartedActivity();
    }
}
