/*
 * Robolectric test that the SN screen refuses a malformed cooler SN, a malformed BT SN and a BT SN
 * missing from the whitelist. Each case shows an error dialog titled QC Offline on the error
 * colour, starts no screen and keeps the SN screen open, and Continue then dismisses the dialog.
 */
package com.melreTia.frigoglass.QC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.melreTia.main.R;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrigoglassCoolerSNQCTest {

    @Test
    public void wrongSerialNumbersAndUnknownBtSnAreRefused() {
        // Only 40001001 is whitelisted, so 40001009 is well-formed but unknown.
        FrigoglassAssociationQCTest.whitelist(1);
        String[][] cases = {{"AB12C4", "40001001", "Wrong Cooler SN."}, {"FG100001", "12A45", "Wrong BT SN."},
                {"FG100001", "40001009", "BT SN is not in the whitelist."}};
        for (String[] c : cases) {
            Activity snQC = FrigoglassAssociationQCTest.startQC(c[0], c[1]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("QC Offline", ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
            assertEquals(c[2], ((TextView) dialog.findViewById(R.id.txtDialogMessage)).getText().toString());
            assertEquals(snQC.getColor(R.color.qc_error_color),
                    ((ColorDrawable) dialog.findViewById(R.id.rootDialogLayout).getBackground()).getColor());
            assertNull(shadowOf(snQC).getNextStartedActivity());
            assertFalse(snQC.isFinishing());
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btnDialogContinue).performClick();
            // Lets the dismissal run before checking that the dialog is gone.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }
}
