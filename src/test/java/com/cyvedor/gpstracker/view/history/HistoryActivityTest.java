/*
 * Runs HistoryActivity for one device against the local tracking server. setUp resets the server's
 * data and adds Bus 3, with five fixes today and three on one earlier day. open() signs in and
 * starts the screen with the extras the vehicle details dialog passes. The tests then type dates,
 * replay the route in 5 s segments, and read the map's polylines and markers and the speed panel.
 * An exception raised in any AQuery callback is collected and fails the test afterwards.
 */
package com.cyvedor.gpstracker.view.history;

import static com.cyvedor.gpstracker.AppHelpers.addData;
import static com.cyvedor.gpstracker.AppHelpers.idleUntil;
import static com.cyvedor.gpstracker.AppHelpers.mapOf;
import static com.cyvedor.gpstracker.AppHelpers.serverData;
import static com.cyvedor.gpstracker.AppHelpers.showsText;
import static com.cyvedor.gpstracker.AppHelpers.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.cyvedor.gpstracker.utils.UtilsUrls;
import com.cyvedor.gpstracker.view.map.MapsActivityTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The geocoder shadow from MapsActivityTest supplies a known place name, which the first replay
 * segment shows as its location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActivityTest.KnownPlaceGeocoder.class)
public class HistoryActivityTest {

    /**
     * Filled by the handler set on AQUtility in setUp; nothingThrown requires it to be empty after
     * every test, so a throwing callback cannot pass unnoticed.
     */
    private final List<Throwable> errors = new ArrayList<>();
    private HistoryActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        // Copies the data under stubs/server back over the server's file, so lines added by an
        // earlier test do not carry over.
        serverData();
        AQUtility.setExceptionHandler((thread, error) -> errors.add(error));
        // Bus 3 today: speeds x 1.85 give 0, 7, 18, 44 and 18 km/hr; and three fixes on 2025-1-5
        String today = LocalDate.now().toString();
        addData("device|103|2|Bus 3|School bus|359710009",
                "fix|103|" + today + " 01:00:00|27.700000|85.300000|0.0|0.0",
                "fix|103|" + today + " 01:01:00|27.701000|85.301000|4.0|45.0",
                "fix|103|" + today + " 01:02:00|27.702000|85.302000|10.0|45.0",
                "fix|103|" + today + " 01:03:00|27.703000|85.303000|24.0|45.0",
                "fix|103|" + today + " 01:04:00|27.704000|85.304000|10.0|45.0",
                "fix|103|2025-01-05 09:00:00|27.650000|85.350000|10.0|90.0",
                "fix|103|2025-01-05 09:01:00|27.651000|85.351000|10.0|90.0",
                "fix|103|2025-01-05 09:02:00|27.652000|85.352000|10.0|90.0");
    }

    @After
    public void nothingThrown() {
        assertEquals(Collections.emptyList(), errors);
    }

    /** Opens the history of Bus 3 as the vehicle details dialog does, and waits for the first reply. */
    private void open() {
        // Besides logging in, signIn sets animator durations to zero, and the replay timing below
        // relies on that.
        signIn("school", "school123");
        // The extras are strings, as the details dialog passes them; the replay test's low, normal
        // and high labels are judged against IDLE_SPEED and SPEED_LIMIT.
        Intent intent = new Intent().putExtra(UtilsStrings.DEVICE_ID, "103")
                .putExtra(UtilsStrings.TYPE, UtilsStrings.SCHOOL_BUS)
                .putExtra(UtilsStrings.IDLE_SPEED, "10.5").putExtra(UtilsStrings.MIN_IDLE, "5")
                .putExtra(UtilsStrings.SPEED_LIMIT, "40.0").putExtra(UtilsStrings.TIMEOUT, "30");
        activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        map = mapOf(activity);
        // A non-empty polyline list marks the first reply as drawn.
        idleUntil(() -> !map.getPolylines().isEmpty());
    }

    /**
     * Fills year, month and day as raw text, including empty or out-of-range values, and submits
     * them with the see-history view's click.
     */
    private void seeHistory(String year, String month, String day) {
        ((EditText) activity.findViewById(R.id.et_year)).setText(year);
        ((EditText) activity.findViewById(R.id.et_month)).setText(month);
        ((EditText) activity.findViewById(R.id.et_day)).setText(day);
        activity.findViewById(R.id.tv_see_history).performClick();
    }

    /**
     * True while the message text is visible anywhere under the decor view, where the Snackbar is
     * attached.
     */
    private boolean showsSnackbar(int message) {
        return showsText(activity.getWindow().getDecorView(), activity.getString(message));
    }

    @Test
    public void drawsTodaysRouteAndTheRouteOfATypedDate() {
        open();
        assertEquals(1, map.getPolylines().size());
        // One point per fix: today's five fixes make a five-point route.
        assertEquals(5, map.getPolylines().get(0).getPoints().size());

        seeHistory("2025", "1", "5");
        // Waits on both conditions because the old route is cleared before the new one is drawn;
        // 27.652 is the latitude of that day's third and last fix.
        idleUntil(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 3);
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(27.652, map.getPolylines().get(0).getPoints().get(2).latitude, 1e-9);
    }

    @Test
    public void dateErrorsAndEmptyDaysShowTheirMessages() {
        open();
        // Kept to show that an empty field stops the request: no new progress dialog may appear.
        Dialog lastProgress = ShadowDialog.getLatestDialog();
        seeHistory("2025", "", "5");
        idleUntil(() -> showsSnackbar(R.string.error_date_field_empty));
        assertTrue(showsSnackbar(R.string.error_date_field_empty));
        assertSame(lastProgress, ShadowDialog.getLatestDialog());

        // Month 13 and day 45 pass the empty-field check but fail date validation.
        seeHistory("2026", "13", "45");
        idleUntil(() -> showsSnackbar(R.string.message_date_not_valid));
        assertTrue(showsSnackbar(R.string.message_date_not_valid));

        // a day without fixes leaves the map cleared
        seeHistory("2020", "1", "1");
        // The progress dialog closing marks the empty reply as handled.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(map.getPolylines().isEmpty());

        String url = UtilsUrls.DEVICE_HISTORY;
        // Port 1 on the loopback address normally has no listener, so the request fails and the
        // error message shows; finally restores the static URL for the other tests.
        UtilsUrls.DEVICE_HISTORY = "http://127.0.0.1:1/deviceHistory";
        try {
            seeHistory("2025", "1", "5");
            idleUntil(() -> showsSnackbar(R.string.message_error_occured));
            assertTrue(showsSnackbar(R.string.message_error_occured));
        } finally {
            UtilsUrls.DEVICE_HISTORY = url;
        }
    }

    @Test
    public void replayRunsAMarkerAlongTheRouteWithSpeedStatusAgainstTheLimits() {
        open();
        activity.findViewById(R.id.iv_play).performClick();
        // Starting the replay shows the speed panel, and stopping it at the end hides the panel
        // again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSpeed).getVisibility());

        // 4 km/h x 1.85 is 7 km/hr: low against the idleSpeedThreshold extra 10 (normal against 5)
        segment();
        assertEquals("7 km/hr", text(R.id.tv_vehicle_speed));
        assertEquals(LocalDate.now() + " 01:01:00", text(R.id.tv_vehicle_time));
        assertEquals("Kathmandu , Ratna Park", text(R.id.tv_vehicle_location));
        assertEquals(activity.getString(R.string.text_low_speed), text(R.id.tv_vehicle_speed_status));
        // After one segment the map has one pause-icon marker and one moving bus marker, and the
        // moving marker sits at the second fix, latitude 27.701.
        assertEquals(1, markers(R.drawable.ic_pause_vehicle));
        assertEquals(1, markers(R.mipmap.ic_moving_school_bus));
        assertEquals(27.701, trackingMarker().getPosition().latitude, 1e-4);

        segment();
        assertEquals(activity.getString(R.string.text_normal_speed), text(R.id.tv_vehicle_speed_status));

        // Each forward click moves the replay speed label one step, and three clicks come back to
        // normal before the next segment.
        int[] speeds = {R.string.text_forward_speed_high, R.string.text_forward_speed_too_high, R.string.text_forward_speed_normal};
        for (int speed : speeds) {
            activity.findViewById(R.id.iv_forward).performClick();
            assertEquals(activity.getString(speed), text(R.id.tv_forward_speed));
        }

        // 24 km/h x 1.85 is 44 km/hr: high against the speedLimit extra 40 (normal against 50)
        segment();
        assertEquals(activity.getString(R.string.text_high_speed), text(R.id.tv_vehicle_speed_status));
        // Reaching the over-limit fix adds one over-speed marker.
        assertEquals(1, markers(R.drawable.ic_over_speed));

        activity.findViewById(R.id.iv_play).performClick();
        // Stopping removes the moving marker and leaves the full five-point route.
        assertEquals(0, markers(R.mipmap.ic_moving_school_bus));
        assertEquals(1, map.getPolylines().size());
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(View.GONE, activity.findViewById(R.id.llSpeed).getVisibility());
    }

    /** Lets one 5 s replay segment run. */
    private static void segment() {
        // The extra 100 ms past the 5 s segment lets callbacks due exactly at its end run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int markers(int icon) {
        int count = 0;
        for (Marker marker : map.getMarkers()) {
            // Counts a marker when its icon was created from the given resource id.
            count += marker.getIcon().getResourceId() == icon ? 1 : 0;
        }
        return count;
    }

    private Marker trackingMarker() {
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon().getResourceId() == R.mipmap.ic_moving_school_bus) {
                return marker;
            }
        }
        // Null while the replay has not yet placed the moving bus marker, or after it has removed
        // it.
        return null;
    }
}
