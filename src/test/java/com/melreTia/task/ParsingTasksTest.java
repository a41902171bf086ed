/*
 * Tests four record-parsing tasks through their ICallBack methods, with no network. The tests call
 * taskStart, taskCompleted and onException directly with JSON text. tasks() builds one of each
 * task as an anonymous subclass whose onSuccess appends to the shared parsed list, so models land
 * in parsed in task order. The tests check the wait dialog, toasts, and the fields each task
 * copies into its model type.
 */
package com.melreTia.task;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.lelibrary.androidlelibrary.connectivity.ICallBack;
import com.lelibrary.androidlelibrary.model.AssetInfoModel;
import com.lelibrary.androidlelibrary.model.ItemDoorDataModel;
import com.lelibrary.androidlelibrary.model.ItemHealthDataModel;
import com.lelibrary.androidlelibrary.model.ItemMovementDataModel;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParsingTasksTest {
    /**
     * A fixed UTC instant; MILLIS is its epoch milliseconds from Joda, so event times compare as
     * instants whatever the default zone.
     */
    private static final String TIME = "2026-12-01T08:30:00Z";
    private static final long MILLIS = DateTime.parse(TIME).getMillis();
    /**
     * The tasks need a live activity for their wait dialog and toasts.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> parsed = new ArrayList<>();

    /**
     * JUnit creates a new instance for each test, so parsed starts empty in each one.
     */
    private List<ICallBack<Object, Object, Object>> tasks() {
        List<ICallBack<Object, Object, Object>> tasks = new ArrayList<>();
        tasks.add(new CoolerSummaryTask(activity) {
            @Override
            protected void onSuccess(ArrayList<AssetInfoModel> result) { parsed.addAll(result); }
        });
        tasks.add(new ItemDoorDataTask(activity) {
            @Override
            protected void onSuccess(ArrayList<ItemDoorDataModel> result) { parsed.addAll(result); }
        });
        tasks.add(new ItemMovementDataTask(activity) {
            @Override
            protected void onSuccess(ArrayList<ItemMovementDataModel> result) { parsed.addAll(result); }
        });
        tasks.add(new ItemHealthDataTask(activity) {
            @Override
            protected void onSuccess(ArrayList<ItemHealthDataModel> result) { parsed.addAll(result); }
        });
        return tasks;
    }

    @Test
    public void recordsBecomeModelsWithDatesAndAssetDetailsAreSkipped() {
        for (ICallBack<Object, Object, Object> task : tasks()) {
            // taskStart shows a wait dialog, and taskCompleted must dismiss it.
            task.taskStart();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            // One record carries every field any of the four tasks reads, so each task parses the
            // same reply into its own model type.
            task.taskCompleted("{\"success\":true,\"records\":[{\"AssetId\":9001,\"AssetTypeId\":2,\"SerialNumber\":\"FG100001\","
                    + "\"Device\":\"C4:7F:51:00:00:01\",\"DoorCount\":12,\"MovementCount\":3,\"Temperature\":4.5,"
                    + "\"EventTime\":\"" + TIME + "\",\"Details\":\"text\",\"StockDetails\":{\"Qty\":1}}]}");
            assertFalse(wait.isShowing());
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        // One model per task, in the order tasks() adds them: asset, door, movement, health.
        assertEquals(4, parsed.size());
        AssetInfoModel asset = (AssetInfoModel) parsed.get(0);
        assertEquals(9001, asset.AssetId);
        assertEquals(2, asset.AssetTypeId);
        assertEquals("C4:7F:51:00:00:01", asset.Device);
        // Details arrives as text and StockDetails as an object, yet both end up empty on the
        // model, so neither is copied from the reply.
        assertTrue(asset.Details.isEmpty() && asset.StockDetails.isEmpty());
        ItemDoorDataModel door = (ItemDoorDataModel) parsed.get(1);
        assertEquals(12, door.DoorCount);
        assertEquals(MILLIS, door.EventTime.getMillis());
        ItemMovementDataModel movement = (ItemMovementDataModel) parsed.get(2);
        assertEquals(3, movement.MovementCount);
        assertEquals(MILLIS, movement.EventTime.getMillis());
        ItemHealthDataModel health = (ItemHealthDataModel) parsed.get(3);
        assertEquals(4.5f, health.Temperature, 0.001f);
        assertEquals(MILLIS, health.EventTime.getMillis());
    }

    @Test
    public void noRecordsOrAnExceptionToastsTheErrorAndParsesNothing() {
        for (ICallBack<Object, Object, Object> task : tasks()) {
            ShadowToast.reset();
            task.taskCompleted("{\"success\":false,\"message\":\"Unsupported action\"}");
            // A reply without records yields the JSON parser's missing-key message, prefixed with
            // "Error: ", and no models.
            assertEquals("Error: No value for records", ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            // An exception reported first wins over a later valid reply: its text is toasted and
            // the records are never parsed.
            task.onException(new Exception("HTTP 401: Invalid or expired bdToken"));
            task.taskCompleted("{\"records\":[{\"AssetId\":1}]}");
            assertEquals("Error: HTTP 401: Invalid or expired bdToken", ShadowToast.getTextOfLatestToast());
        }
        // Neither failure path reaches onSuccess for any of the four tasks.
        assertTrue(parsed.isEmpty());
    }
}
