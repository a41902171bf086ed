/*
 * Robolectric tests of CoolerInfoActivity, which lists the cooler info records of one asset from
 * the portal server. Setup starts the server from system settings, logs in as demo, opens the
 * activity for asset 9001 and waits for its list view. Teardown stops the server unless a test has
 * already stopped it. One test checks the listed records and that refresh swaps in a new list
 * view. The other stops the server first and expects an error toast with the old list left in
 * place.
 */
package com.melreTia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lelibrary.androidlelibrary.model.CoolerInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class CoolerInfoActivityTest {
    private PortalServer portal;
    private CoolerInfoActivity info;

    @Before
    public void openCoolerInfo() {
        portal = PortalServer.startFromSettings();
        PortalSession.login("demo", "demo123");
        // The assetId extra selects whose records the activity requests.
        info = Robolectric.buildActivity(CoolerInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoolerInfoActivity.class).putExtra("assetId", 9001)).setup().get();
        // await also requires the AsyncTask pool to be idle, so the load has finished before any
        // assertion reads the list.
        PortalSession.await(() -> info.findViewById(R.id.coolerInfolistview) != null);
    }

    @After
    public void stopPortal() {
        // The null check matters because refreshWithoutServerToastsTheError stops the server
        // itself and clears the field, which keeps a second stop from running.
        if (portal != null) portal.stop();
    }

    @Test
    public void listsTheAssetsRecordsAndRefreshReloadsThem() {
        ListView list = info.findViewById(R.id.coolerInfolistview);
        assertEquals(2, list.getAdapter().getCount());
        // The records come highest id first: 72 before 71.
        assertEquals(72, ((CoolerInfoModel) list.getAdapter().getItem(0)).CoolerInfoId);
        assertEquals(71, ((CoolerInfoModel) list.getAdapter().getItem(1)).CoolerInfoId);
        assertEquals("Doors: 19", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.txt_door_count)).getText().toString());

        shadowOf(info).clickMenuItem(R.id.action_refresh);
        // Refresh is detected by identity: the wait ends only once the activity holds a ListView
        // object other than the one captured before the click.
        PortalSession.await(() -> info.findViewById(R.id.coolerInfolistview) != list);
        assertEquals(2, ((ListView) info.findViewById(R.id.coolerInfolistview)).getAdapter().getCount());
    }

    @Test
    public void refreshWithoutServerToastsTheError() {
        portal.stop();
        // Cleared so that stopPortal skips the server this test already stopped.
        portal = null;
        ListView list = info.findViewById(R.id.coolerInfolistview);
        shadowOf(info).clickMenuItem(R.id.action_refresh);
        PortalSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        // assertSame shows that a failed refresh keeps the existing list view rather than
        // replacing it.
        assertSame(list, info.findViewById(R.id.coolerInfolistview));
    }
}
