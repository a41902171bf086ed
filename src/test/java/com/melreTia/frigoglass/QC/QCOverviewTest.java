/*
 * Robolectric test of the QC overview, which holds two expandable lists: the first counts online
 * records per date by status, the second lists each record with a details dialog. Records are
 * saved and then given one of two dates by Id. The test reads what is shown by walking the view
 * tree for visible TextViews.
 */
package com.melreTia.frigoglass.QC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.melreTia.frigoglass.FrigoglassUtils.*;

import android.app.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.lelibrary.androidlelibrary.sqlite.SqLiteQCInfoModel;
import com.melreTia.frigoglass.FrigoglassDeviceSelection;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class QCOverviewTest {

    @Test
    public void overviewCountsOnlineRecordsPerDateAndShowsTheirDetails() {
        Activity home = Robolectric.setupActivity(FrigoglassDeviceSelection.class);
        // Six online records; the offline one saved after them must be left out of every count.
        int[] statuses = {0, 5, 0, 1, 3, 11};
        for (int i = 0; i < statuses.length; i++)
            saveQCInfo(home, "M" + i, "FG" + i, "40" + i, statuses[i], QC_ONLINE);
        saveQCInfo(home, "M9", "FG9", "409", 0, QC_OFFLINE);
        // Ids 1 to 3 (statuses 0, 5, 0) get the first date; Ids 4 to 7 (online statuses 1, 3, 11
        // plus the offline record) get the second.
        for (SqLiteQCInfoModel model : new SqLiteQCInfoModel().list(home)) {
            model.setDateTime(model.getId() <= 3 ? "01/03/2025" : "02/03/2025");
            model.save(home);
        }

        gotoQCOverview(home);
        // visible() attaches the window so the lists lay out rows that getChildAt can find.
        Activity overview = Robolectric.buildActivity(QCOverview.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) overview.findViewById(android.R.id.content)).getChildAt(0);
        ExpandableListView counts = (ExpandableListView) layout.getChildAt(0);
        ExpandableListView details = (ExpandableListView) layout.getChildAt(1);
        assertEquals("[01/03/2025, 02/03/2025]", texts(counts, 0));
        // Right-hand compound drawable of a collapsed header, kept to compare with an expanded
        // one.
        Drawable collapsed = ((TextView) counts.getChildAt(0)).getCompoundDrawables()[2];

        click(counts, 1);
        // Second date: Error 3 and Error 11 count 1 each, OK is 0 and Total is 3; the status 1
        // record adds to Total only, and the offline record is not counted.
        assertEquals("[01/03/2025, 02/03/2025, OK: 0, Error 3: 1, Error 4: 0, Error 5: 0, Error 6: 0, Error 7: 0, Error 8: 0,"
                + " Error 9: 0, Error 10: 0, Error 11: 1, Total: 3]", texts(counts, 0));
        Drawable expanded = ((TextView) counts.getChildAt(1)).getCompoundDrawables()[2];
        assertNotSame(collapsed.getConstantState(), expanded.getConstantState());
        click(counts, 0);
        // First date: status 0 twice gives OK: 2, status 5 gives Error 5: 1, and Total is 3.
        assertEquals("[01/03/2025, OK: 2, Error 3: 0, Error 4: 0, Error 5: 1, Error 6: 0, Error 7: 0, Error 8: 0,"
                + " Error 9: 0, Error 10: 0, Error 11: 0, Total: 3]", texts(counts, 0));

        click(details, 0);
        List<TextView> rows = views(details, new ArrayList<>());
        // Each record shows cooler SN, BT SN, status text and a View details link; status 0 reads
        // OK here.
        assertEquals("[01/03/2025, FG0, 400, OK, View details, FG1, 401, Error 5, View details, FG2, 402, OK, View details]", texts(details, 0));
        // After the date header at index 0, index 3 is the first record's OK status and index 7
        // the second record's Error 5 status.
        assertEquals(Color.parseColor("#23B14D"), rows.get(3).getCurrentTextColor());
        assertEquals(Color.parseColor("#E42021"), rows.get(7).getCurrentTextColor());
        // Index 8 is the second record's View details.
        rows.get(8).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Details", shadowOf(dialog).getTitle().toString());
        // After the first visible text, the dialog lists cooler SN, BT SN, MAC, date, status, that
        // status code's alert template and the Close button.
        assertEquals("[FG1, 401, M1, 01/03/2025, Error 5, " + getDisplayAlertMessage(5) + ", Close]",
                texts(dialog.getWindow().getDecorView(), 1));
        // Index 4 is the first record's View details.
        rows.get(4).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[FG0, 400, M0, 01/03/2025, OK, " + getDisplayAlertMessage(0) + ", Close]",
                texts(dialog.getWindow().getDecorView(), 1));
    }

    private static void click(ExpandableListView list, int position) {
        // Asserts the click was handled, then idles so the expansion change is laid out.
        assertTrue(list.performItemClick(list.getChildAt(position), position, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts under root, in layout order. */
    private static List<TextView> views(View root, List<TextView> out) {
        // Button is a TextView, so buttons such as Close are collected too; a hidden ViewGroup's
        // children are still visited.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) out.add((TextView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), out);
        return out;
    }

    private static String texts(View root, int from) {
        List<TextView> views = views(root, new ArrayList<>());
        // Texts from index from onwards, rendered by List.toString.
        return views.subList(from, views.size()).stream().map(v -> v.getText().toString()).collect(Collectors.toList()).toString();
    }
}
