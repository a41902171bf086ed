/*
 * Robolectric tests drive the association upload screen against a local HTTP portal. Each test
 * queues rows in the assigned-device table, then checks the result dialog, the counters, the
 * progress bar and how the rows end up split across the queued, success and fail tables. A portal
 * is started before each test and stopped after it, and the helpers share the application context
 * and its database. Every test opens the screen through open or opening, which go by way of
 * FrigoglassUtils.goToUploadAssociationData so the screen gets the app's own intent. Results
 * arrive asynchronously, so tests wait with PortalSession.await on the latest alert dialog's text
 * before asserting.
 */
package com.melreTia.frigoglass;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.melreTia.frigoglass.FrigoglassLogoutNavigationTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.lelibrary.androidlelibrary.config.SPreferences;
import com.lelibrary.androidlelibrary.sqlite.*;
import com.melreTia.main.PortalSession;
import com.melreTia.main.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class FrigoglassUploadAssociationDataTest {
    /**
     * Application context used for preferences, queuing and the row counts; every screen a test
     * opens reads the same database through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private PortalServer portal;

    @Before
    public void startPortal() {
        // A fresh portal for each test, so associations() holds only what that test uploaded.
        portal = PortalServer.startFromSettings();
    }

    @After
    public void stopPortal() {
        // Runs after every test, even a failed one, so no server outlives its test.
        portal.stop();
    }

    @Test
    public void uploadsEachRowToItsTableCountsAndListsTheRefusedOne() {
        // Logging in stores a token the portal issued; the expired-session test skips this step to
        // reach that path.
        PortalSession.login("demo", "demo123");
        queue(app, "FG100004", "C4:7F:51:00:02:01"); // known cooler without a device, free device
        queue(app, "FG100001", "C4:7F:51:00:02:02"); // the cooler already holds a device: refused
        FrigoglassUploadAssociationData screen = open();
        String someFailed = app.getString(R.string.frigo_association_data_uploaded_some_data_failed);
        // Counts and tables are only final once the dialog carries the partial-failure text;
        // asserting earlier would race the upload.
        PortalSession.await(() -> someFailed.equals(message()));

        // Only the accepted pair reaches the portal; the refused one is not stored there.
        assertEquals(Collections.singletonMap("FG100004", "C4:7F:51:00:02:01"), portal.associations());
        // Worked counts: two rows were queued, one uploaded and one refused, and the message line
        // repeats the dialog text.
        assertEquals(Arrays.asList("2", "1", "1", someFailed), Arrays.asList(text(screen, R.id.txt_offline_associated_device_count),
                text(screen, R.id.txt_uploaded_associated_device_count), text(screen, R.id.txt_fail_to_upload_association_device_count),
                text(screen, R.id.txt_message)));
        ProgressBar bar = screen.findViewById(R.id.progressBar);
        // The bar's maximum is the number of queued rows (2), while its progress counts only the
        // upload that succeeded (1), not the refused one.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(bar.getMax(), bar.getProgress()));
        assertEquals(Arrays.asList(0, 1, 1), rows()); // queued, success, fail

        View viewFailed = screen.findViewById(R.id.btn_failAssociationView);
        // The failed-list button shows because one row failed; the network test checks that it
        // stays gone when none did.
        assertEquals(View.VISIBLE, viewFailed.getVisibility());
        viewFailed.performClick();
        // listed renders the list screen that the click started and joins its rows as text.
        String failList = listed(screen, FrigoglassFailAssociationInfo.class);
        // Each entry puts cooler, MAC address and date on separate lines; only the start of the
        // date is pinned, so its exact format is not checked.
        assertTrue(failList, failList.contains("Cooler: FG100001\nMAC Address: C4:7F:51:00:02:02\nDate: 20"));
        // The refusal keeps the portal's reason, which names the device the cooler already holds.
        assertTrue(failList, failList.contains("is already associated with device C4:7F:51:00:00:01"));
        // The success list is opened from the options menu rather than from a button on the
        // screen.
        shadowOf(screen).clickMenuItem(R.id.action_success_association_info);
        String okList = listed(screen, FrigoglassSuccessAssociationInfo.class);
        assertTrue(okList, okList.contains("Cooler: FG100004\nMAC Address: C4:7F:51:00:02:01"));
    }

    @Test
    public void expiredTokenEndsTheSessionAndItsLogoutLogsOut() {
        // A user name and a token are set with no login, so the upload reaches the portal with
        // credentials it rejects.
        SPreferences.setUserName(app, "demo");
        SPreferences.setBdToken(app, "0123456789abcdef"); // not issued by the portal: 401
        queue(app, "FG100004", "C4:7F:51:00:02:01");
        FrigoglassUploadAssociationData screen = open();
        PortalSession.await(() -> app.getString(R.string.frigo_session_expired).equals(message()));

        // The expired state is kept in preferences as well as shown in the dialog.
        assertTrue(SPreferences.getIsSessionExpired(app));
        assertEquals(Arrays.asList(1, 0, 0), rows()); // kept for the next login
        // Nothing reached the portal's associations.
        assertTrue(portal.associations().isEmpty());
        assertEquals("Logout", dialog().getButton(BUTTON_POSITIVE).getText().toString());
        // press and assertLoggedOut come from FrigoglassLogoutNavigationTest, so both tests check
        // logout the same way.
        FrigoglassLogoutNavigationTest.press(dialog(), BUTTON_POSITIVE);
        FrigoglassLogoutNavigationTest.assertLoggedOut(screen); // at once, though a row is queued
    }

    @Test
    public void withoutNetworkOffersRetryThatUploadsOnceTheNetworkIsBack() {
        PortalSession.login("demo", "demo123");
        queue(app, "FG100004", "C4:7F:51:00:02:01");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the screen asks for internet before sending any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        FrigoglassUploadAssociationData screen = open();
        String turnOn = app.getString(R.string.frigo_turn_on_internet);
        PortalSession.await(() -> turnOn.equals(message()));

        AlertDialog first = dialog();
        first.getButton(BUTTON_POSITIVE).performClick(); // retry, still no network: asked again
        // Waits for a new dialog instance, since the first one could still report the same
        // message.
        PortalSession.await(() -> dialog() != first && turnOn.equals(message()));
        // Retrying without a network leaves the row queued and sends nothing.
        assertEquals(Arrays.asList(1, 0, 0), rows());
        assertTrue(portal.associations().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The retry on the second dialog now uploads the queued row.
        dialog().getButton(BUTTON_POSITIVE).performClick();
        PortalSession.await(() -> app.getString(R.string.frigo_association_data_uploaded).equals(message()));
        assertEquals(Collections.singletonMap("FG100004", "C4:7F:51:00:02:01"), portal.associations());
        // The one row moved from the queue to the success table.
        assertEquals(Arrays.asList(0, 1, 0), rows());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_failAssociationView).getVisibility());
    }

    @Test
    public void unreadableReplyStopsTheChainAndLeavingDoesNotWaitForAReply() throws InterruptedException {
        // No login here; the replies come from the server set up below.
        SPreferences.setUserName(app, "demo");
        queue(app, "FG100004", "C4:7F:51:00:02:01");
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        // Every path replies with text that is not JSON, and hits counts the requests per path.
        HttpServer server = PortalSession.serve(hits, path -> "not json");
        FrigoglassUploadAssociationData screen = open();
        // "Response not getting" is what the screen writes for a reply it cannot read.
        PortalSession.await(() -> "Response not getting".equals(text(screen, R.id.txt_message)));
        server.stop(0);
        assertEquals(Integer.valueOf(1), hits.get("/Controllers/mobilev2/association/add"));
        assertEquals(Arrays.asList(1, 0, 0), rows()); // kept for a later upload

        // The second server delays each reply by 3 s and restores the interrupt flag if the sleep
        // is cut short; it shares hits with the first server, so the add count carries on from 1.
        server = PortalSession.serve(hits, path -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return "{\"success\":true}";
        });
        // The controller is kept so the test can drive the screen's lifecycle itself.
        ActivityController<FrigoglassUploadAssociationData> second = opening();
        // Polls at most 250 times 20 ms, about 5 s, until the second add request arrives; get
        // never returns null here because the first server already counted one.
        for (int i = 0; i < 250 && hits.get("/Controllers/mobilev2/association/add") < 2; i++)
            Thread.sleep(20); // the request is out, its reply 3 s away
        long leaving = System.nanoTime();
        second.pause().stop().destroy();
        // Leaving must finish within 1.5 s (1500000000 ns), well under the 3 s reply delay, so
        // destroy does not block on the pending reply.
        assertTrue("left after " + (System.nanoTime() - leaving) / 1000000 + " ms", System.nanoTime() - leaving < 1500000000L);
        PortalSession.await(() -> true); // the reply comes to a screen that is gone
        server.stop(0);
        // The row is still in the queue table after the screen was destroyed.
        assertEquals(Arrays.asList(1, 0, 0), rows());
    }

    @Test
    public void nothingQueuedSaysSoBackIsRefusedAndTheMenuOpensItsScreens() {
        FrigoglassUploadAssociationData screen = open();
        // Runs posted main-looper work so the start-up dialog and message text are in place.
        shadowOf(Looper.getMainLooper()).idle();
        String none = app.getString(R.string.frigo_Association_data_not_available_upload);
        // The same text shows in the dialog and on the screen's message line.
        assertEquals(none, message());
        assertEquals(none, text(screen, R.id.txt_message));

        // Back is sent as a down and an up event, a full key press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.frigo_back_key_disabled), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A RoboMenu is filled by hand so that item visibility can be read.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // The upload item is hidden when nothing is queued.
        assertFalse(menu.findItem(R.id.action_upload_association_data).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_failure_association_info); // a list opens over this screen
        assertEquals(FrigoglassFailAssociationInfo.class.getName(), started(screen));
        assertFalse(screen.isFinishing());
        shadowOf(screen).clickMenuItem(R.id.action_home);
        // Home goes back to device selection and finishes this screen, unlike the fail list.
        assertEquals(FrigoglassDeviceSelection.class.getName(), started(screen));
        assertTrue(screen.isFinishing()); // success list: first test; logout: FrigoglassLogoutNavigationTest
    }

    /**
     * Puts one row in the assigned-device table, the queue the upload screen reads; the fixed
     * associated-on time keeps the list entries predictable.
     */
    static void queue(Context context, String coolerId, String macAddress) {
        SqLiteAssignedDeviceModel row = new SqLiteAssignedDeviceModel();
        row.setCoolerId(coolerId);
        row.setMacAddress(macAddress);
        row.setAssociatedOn("2026-12-01 10:00:00");
        row.save(context);
    }

    /** Opens the upload screen as FrigoglassUtils.goToUploadAssociationData does. */
    static FrigoglassUploadAssociationData open() {
        // get returns the screen after setup has created, started and resumed it.
        return opening().get();
    }

    /**
     * Builds a running device-selection activity so goToUploadAssociationData can start from it,
     * then launches the upload screen with the intent it started; returning the controller lets
     * callers drive the lifecycle.
     */
    private static ActivityController<FrigoglassUploadAssociationData> opening() {
        Activity home = Robolectric.buildActivity(FrigoglassDeviceSelection.class).setup().get();
        FrigoglassUtils.goToUploadAssociationData(home);
        return Robolectric.buildActivity(FrigoglassUploadAssociationData.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /**
     * Peeks at the next started intent without removing it, checks with started that it targets
     * screen, and builds that activity. It then joins each adapter item's string form, each
     * followed by a newline, taking the list as the content view's first child.
     */
    private static String listed(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(screen.getName(), started(activity));
        ViewGroup content = Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content);
        ListAdapter rows = ((ListView) content.getChildAt(0)).getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            text.append(rows.getItem(i)).append('\n');
        }
        return text.toString();
    }

    /**
     * Row counts in the order queued, success, fail, matching the triples asserted above.
     */
    private List<Integer> rows() {
        return Arrays.asList(new SqLiteAssignedDeviceModel().list(app).size(), new SqLiteSuccessAssociatedDeviceModel().list(app).size(),
                new SqLiteFailAssignedDeviceModel().list(app).size());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        // Null while no dialog is showing, so wait conditions can compare against it without
        // throwing.
        return dialog() == null || !dialog().isShowing() ? null : String.valueOf(shadowOf(dialog()).getMessage());
    }
}
