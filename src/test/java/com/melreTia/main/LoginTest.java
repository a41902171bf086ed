/*
 * Robolectric tests of the Login screen's full sync. PortalSession.login types the credentials,
 * clicks login, runs the started BackgroundService intent and idles the main looper. The tests
 * then check shared preferences, SQLite row counts, alert dialogs and the next started activity.
 * Each test starts a fresh portal server. One test also points portal.url at its own loopback
 * HttpServer to get replies that server never gives: unanswered requests and unreadable bodies.
 */
package com.melreTia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.database.DatabaseUtils;
import android.widget.ListView;

import com.lelibrary.androidlelibrary.config.SPreferences;
import com.lelibrary.androidlelibrary.sqlite.SQLiteHelper;
import com.lelibrary.androidlelibrary.sqlite.SqLiteAssignedDeviceModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private PortalServer portal;
    private Application app;

    @Before
    public void startPortal() {
        portal = PortalServer.startFromSettings();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * Counts the rows of a table in the app's database, opened through the library helper.
     */
    private long count(String table) {
        return DatabaseUtils.queryNumEntries(SQLiteHelper.getWritableDatabaseInstance(app), table);
    }

    @Test
    public void loginDownloadsTheUsersDataUploadsQueuedAssociationsAndOpensHome() {
        // A queued association saved before login: the sync must upload it and then drop it from
        // AssignedDevice.
        SqLiteAssignedDeviceModel queued = new SqLiteAssignedDeviceModel();
        queued.setCoolerId("FG100004");
        queued.setMacAddress("C4:7F:51:00:02:01");
        queued.save(app);

        Login login = PortalSession.login("demo", "demo123");

        // A successful login stores the user id, a non-empty token and the typed credentials in
        // SPreferences.
        assertEquals(11, SPreferences.getUserId(app));
        assertFalse(SPreferences.getBdToken(app).isEmpty());
        assertEquals("demo", SPreferences.getUserName(app));
        assertEquals("demo123", SPreferences.getPassword(app));
        assertEquals("demo", SPreferences.getPrefixUserName(app));
        assertEquals(2, count("SmartDeviceTypeConfig"));
        assertEquals(4, count("WhiteListDevice")); // three FFMB devices, one plain, over two pages
        assertEquals(2, count("SmartDeviceType"));
        assertEquals(3, count("Location")); // two pages of stores
        assertEquals(4, count("Cooler"));
        // The queued row is gone and the server has recorded the same cooler-to-MAC link, so the
        // upload was accepted.
        assertEquals(0, count("AssignedDevice"));
        assertEquals("C4:7F:51:00:02:01", portal.associations().get("FG100004"));
        assertEquals(2, count("UnassignedDevice"));

        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Robolectric only records the started activity, so HomeActivity is built separately to
        // check the three synced stores it lists.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView stores = (ListView) home.findViewById(R.id.storelist);
        assertEquals(3, stores.getAdapter().getCount());
        assertEquals("Central Market", stores.getAdapter().getItem(0));
        // HomeActivity publishes itself in its static homeActivity field when it is created.
        assertEquals(home, HomeActivity.homeActivity);
    }

    @Test
    public void failedLoginsAreToldAndLoginStays() {
        Login login = PortalSession.login("demo", "wrong");
        // A wrong password is refused by the server, and the app asks the user to correct the
        // credentials.
        assertEquals("Please correct username/password.", message(ShadowAlertDialog.getLatestAlertDialog()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                assertFalse(dialog.isShowing()); // the service's progress is dismissed
            }
        }

        PortalSession.login("locked", "locked1"); // the portal answers success false
        // A reply with success false gets the same server-down message as an unreachable server.
        assertEquals(app.getString(R.string.server_down_message), message(ShadowAlertDialog.getLatestAlertDialog()));
        // Reset so that the next assertion cannot pass on this dialog.
        ShadowAlertDialog.reset();

        portal.stop();
        PortalSession.login("demo", "demo123");
        assertEquals(app.getString(R.string.server_down_message), message(ShadowAlertDialog.getLatestAlertDialog()));
        // After the failed logins no home screen was started and the stored user id is still 0.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, SPreferences.getUserId(app));
    }

    @Test
    public void releaseDataKeepsDevicesForTheSameUserOnly() {
        PortalSession.login("demo", "demo123");
        // A DeviceCommand row is inserted directly to see whether the next login keeps it.
        SQLiteHelper.getWritableDatabaseInstance(app).execSQL("INSERT INTO DeviceCommand (SmartDeviceId, Command) VALUES (1001, 'EVENT_COUNT')");

        PortalSession.login("demo", "demo123");
        // Logging in again as the same user keeps the command and re-syncs the same three stores.
        assertEquals(1, count("DeviceCommand"));
        assertEquals(3, count("Location"));

        PortalSession.login("field2", "field456");
        // Switching users clears DeviceCommand and replaces the stores and coolers with those of
        // the new user.
        assertEquals(0, count("DeviceCommand"));
        assertEquals(1, count("Location"));
        assertEquals(1, count("Cooler"));
    }

    @Test
    public void unansweredAndUnreadableRepliesEndTheSyncInsteadOfRetryingForever() {
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        // Login gets a bare success reply; every other path returns null, so the connection is
        // closed without an answer.
        HttpServer server = PortalSession.serve(hits, path -> path.endsWith("login2") ? "{\"success\":true}" : null);
        PortalSession.login("demo", "demo123"); // the whitelist request is never answered
        server.stop(0);
        // Once its retries are used up, the sync stops at the whitelist step and reports it in an
        // alert.
        assertEquals("Issue occur while getting WhiteListDevices.", message(ShadowAlertDialog.getLatestAlertDialog()));
        // one request and three retries, each POST sent twice by HttpURLConnection when unanswered
        assertEquals(Integer.valueOf(8), hits.get("/controllers/mobilev2/info/SollatekFFMB_whiteListDevice"));

        SqLiteAssignedDeviceModel queued = new SqLiteAssignedDeviceModel();
        queued.setCoolerId("FG100004");
        queued.save(app);
        // Now every request succeeds except association/add, which gets a body that is not JSON.
        server = PortalSession.serve(hits, path -> path.endsWith("association/add") ? "not json" : "{\"success\":true}");
        Login login = PortalSession.login("demo", "demo123");
        server.stop(0);
        // The unreadable reply is requested once and not retried, and the sync still finishes at
        // the home screen.
        assertEquals(Integer.valueOf(1), hits.get("/Controllers/mobilev2/association/add"));
        assertEquals(1, count("AssignedDevice")); // kept for the next sync
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static String message(AlertDialog dialog) {
        // The dialog must still be showing; a dismissed one would fail here before its message is
        // read.
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }
}
