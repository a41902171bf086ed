/*
 * Robolectric tests for the QC data screen: rows reads its list back as text while checking each
 * status colour, and the test shows the screen lists only records of the QC type it was started
 * with.
 */
package com.melreTia.frigoglass.QC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.melreTia.frigoglass.FrigoglassUtils.*;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.melreTia.frigoglass.FrigoglassDeviceSelection;
import com.melreTia.main.R;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FrigoglassQCDataTest {

    /** The rows FrigoglassQCData's list shows, as "CoolerSN BTSN status"; the status colour is checked on the way. */
    static String[] rows(Activity data) {
        // The list is taken as the first child of the content view.
        ListView list = (ListView) ((ViewGroup) data.findViewById(android.R.id.content)).getChildAt(0);
        ListAdapter adapter = list.getAdapter();
        String[] rows = new String[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            // Each row view is built with no view to recycle, so no other row's content carries
            // over.
            View row = adapter.getView(i, null, list);
            TextView status = row.findViewById(R.id.txtStatus);
            // OK must be in the success colour, and any other status in the error colour.
            int colour = data.getColor(status.getText().toString().equals("OK") ? R.color.qc_success_color : R.color.qc_error_color);
            assertEquals(colour, status.getCurrentTextColor());
            rows[i] = ((TextView) row.findViewById(R.id.txtCoolerSN)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtBTSN)).getText() + " " + status.getText();
        }
        return rows;
    }

    @Test
    public void qcDataListsTheRecordsOfTheTypeItIsGiven() {
        Activity home = Robolectric.setupActivity(FrigoglassDeviceSelection.class);
        // An offline record that must not appear in the online list.
        saveQCInfo(home, "M9", "FG9", "409", 1, QC_OFFLINE);
        // Statuses 1, 0 and 5: only 1 lists as OK, and both others as NOK.
        int[] statuses = {1, 0, 5};
        for (int i = 0; i < 3; i++)
            saveQCInfo(home, "M" + i, "FG" + i, "40" + i, statuses[i], QC_ONLINE);
        startDataForQC(home, QC_ONLINE);
        Activity data = Robolectric.buildActivity(FrigoglassQCData.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("QC Data - QC Online", data.getTitle().toString());
        assertArrayEquals(new String[]{"FG0 400 OK", "FG1 401 NOK", "FG2 402 NOK"}, rows(data));
        // Starting the data screen finishes the activity it was started from.
        assertTrue(home.isFinishing());
    }
}
