/*
 * Robolectric tests of FrigoglassUtils.Logout and of the FrigoglassUtils navigation helpers. Each
 * logout test seeds a token and triggers logout twice on the same screen, first declining the
 * prompt, then accepting it. The declined pass checks that the session survives, and the accepted
 * one checks the result. The go helper runs each navigation helper on a fresh device selection
 * screen. It checks the started class, the exact intent flags and whether the source finishes, and
 * when a title is given, the title of the screen that opens.
 */
package com.melreTia.frigoglass;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lelibrary.androidlelibrary.config.SPreferences;
import com.melreTia.ffmbparaset.FFMBParaSetBTSNScan;
import com.melreTia.frigoglass.QC.FrigoglassCoolerSNQC;
import com.melreTia.frigoglass.QC.FrigoglassQCData;
import com.melreTia.frigoglass.QC.QCOverview;
import com.melreTia.frigoglass.QC3.FrigoglassCoolerSNOnlineQC;
import com.melreTia.main.Login;
import com.melreTia.main.R;
import com.melreTia.services.BackgroundService;
import com.melreTia.services.UploadDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Consumer;

/** Logout (without the check: FrigoglassUploadAssociationDataTest.expiredToken...) and the navigation helpers. */
@RunWith(RobolectricTestRunner.class)
public class FrigoglassLogoutNavigationTest {
    /**
     * go compares flags exactly, so a home-style helper that adds any other flag fails.
     */
    private static final int CLEAR = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withQueuedRowsItOffersTheUploadScreenAndNoKeepsTheSession() {
        // The token lets the assertions tell a kept session from a cleared one.
        SPreferences.setBdToken(app, "token");
        // One queued association row makes Logout ask for the upload instead of the plain
        // confirmation.
        FrigoglassUploadAssociationDataTest.queue(app, "FG100004", "C4:7F:51:00:02:01");
        Activity screen = Robolectric.buildActivity(FrigoglassDeviceSelection.class).setup().get();
        FrigoglassUtils.Logout(screen, true);
        // Declining must not finish the screen, start anything or clear the token.
        press(prompt("Logout!", R.string.frigo_must_upload_association_data), BUTTON_NEGATIVE);
        assertSessionKept(screen);

        // The declined pass left the screen open, so the same screen can prompt again.
        FrigoglassUtils.Logout(screen, true);
        press(prompt("Logout!", R.string.frigo_must_upload_association_data), BUTTON_POSITIVE);
        // Accepting opens the upload screen and finishes this one but keeps the token, so the user
        // is still logged in.
        assertEquals(FrigoglassUploadAssociationData.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
        assertEquals("token", SPreferences.getBdToken(app)); // still logged in
    }

    @Test
    public void withoutQueuedRowsItAsksThenLogsOut() {
        SPreferences.setBdToken(app, "token");
        Activity screen = FrigoglassUploadAssociationDataTest.open(); // the Logout of its menu
        // No row is queued here, so the menu's logout shows the plain are-you-sure prompt.
        shadowOf(screen).clickMenuItem(R.id.action_logout);
        press(prompt("Logout", R.string.frigo_are_you_sure), BUTTON_NEGATIVE);
        assertSessionKept(screen);

        shadowOf(screen).clickMenuItem(R.id.action_logout);
        press(prompt("Logout", R.string.frigo_are_you_sure), BUTTON_POSITIVE);
        assertLoggedOut(screen);
    }

    private AlertDialog prompt(String title, int message) {
        // Idling first runs any posted work, so a dialog shown from a posted runnable exists
        // before the latest one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the most recent dialog is checked, so each call must follow the Logout that raised
        // it.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(title, shadowOf(prompt).getTitle().toString());
        assertEquals(app.getString(message), shadowOf(prompt).getMessage().toString());
        return prompt;
    }

    /** Presses a dialog button and runs what the click posts. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle runs what the button's listener posted before the dialog is checked as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private void assertSessionKept(Activity screen) {
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("token", SPreferences.getBdToken(app));
    }

    /** Flags set, token cleared, both services stopped, Login opened in place of the screen. */
    static void assertLoggedOut(Activity screen) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SPreferences.getIsLogout(app));
        assertTrue(SPreferences.getIsStop(app));
        // The cleared token is an empty string, not null.
        assertEquals("", SPreferences.getBdToken(app));
        // getNextStoppedService returns the stops in order, so BackgroundService must be stopped
        // before UploadDataService.
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(UploadDataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Login.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void helpersOpenTheirScreens() {
        // The plain titled screens.
        go(FrigoglassUtils::goToHome, FrigoglassDeviceSelection.class, CLEAR, true, "Device Selection");
        // Home-style helpers pass CLEAR, while the others pass 0 because they add no flags.
        go(FrigoglassUtils::goToHomeFixFFA, FFMBParaSetBTSNScan.class, CLEAR, true, "FFMB Parameter Set");
        go(FrigoglassUtils::goToQCHome, FrigoglassCoolerSNOnlineQC.class, CLEAR, true, "QC Online");
        go(FrigoglassUtils::goToOnlineQC, FrigoglassCoolerSNOnlineQC.class, CLEAR, true, "QC Online");
        go(FrigoglassUtils::startOnlineQC, FrigoglassCoolerSNOnlineQC.class, 0, true, "QC Online");
        // Screens with tests of their own; here only the route.
        go(FrigoglassUtils::gotoQCOverview, QCOverview.class, 0, true, null);
        // gotoQCDetails opens the same QCOverview screen as gotoQCOverview.
        go(FrigoglassUtils::gotoQCDetails, QCOverview.class, 0, true, null);
        go(FrigoglassUtils::startOfflineQC, FrigoglassCoolerSNQC.class, 0, true, null);
        go(FrigoglassUtils::goToUploadAssociationData, FrigoglassUploadAssociationData.class, 0, true, null);
        // The association info helpers leave their source screen open, unlike the others.
        go(FrigoglassUtils::goToFailAssociationInfo, FrigoglassFailAssociationInfo.class, 0, false, null);
        go(FrigoglassUtils::goToSuccessAssociationInfo, FrigoglassSuccessAssociationInfo.class, 0, false, null);
        // A lambda fits startDataForQC's extra QC type argument to Consumer; the returned intent
        // lets the test read QC_TYPE, which reads 0 when absent.
        Intent qcData = go(a -> FrigoglassUtils.startDataForQC(a, FrigoglassUtils.QC_ONLINE), FrigoglassQCData.class, 0, true, null);
        assertEquals(FrigoglassUtils.QC_ONLINE, qcData.getIntExtra(FrigoglassUtils.QC_TYPE, 0));
    }

    /** The screen that the activity opened last. */
    static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started intent is checked
        // once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the helper on a screen, checks what it started and, given a title, the screen it opens. */
    private static Intent go(Consumer<Activity> helper, Class<? extends Activity> target, int flags, boolean finishes, String title) {
        // A fresh source screen for each helper keeps its finishing state and started intents
        // apart from the other helpers'.
        Activity from = Robolectric.buildActivity(FrigoglassDeviceSelection.class).setup().get();
        helper.accept(from);
        // Peeking leaves the intent queued, so started can still take it below.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(target.getName(), started(from));
        // The target's name is the failure message, which identifies the helper that failed.
        assertEquals(target.getName(), flags, intent.getFlags());
        assertEquals(target.getName(), finishes, from.isFinishing());
        if (title != null) {
            // Building the target from the very intent that was started checks that it opens and
            // sets the expected title.
            assertEquals(title, Robolectric.buildActivity(target, intent).setup().get().getTitle().toString());
        }
        return intent;
    }
}
