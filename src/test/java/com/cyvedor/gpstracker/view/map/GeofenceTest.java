/*
 * Tests the private geofences on the map screen. Fences are either stored straight through
 * DatabaseHelper before AppHelpers.openMap signs in and opens MapsActivity, or added with the
 * map's geofence buttons. Each test then checks the database rows, the stub GoogleMap's circles
 * and pin markers, the posted notifications, or the DeleteGeofence dialogs. The same database that
 * the tests fill and read is the one the activity reads and writes.
 */
package com.cyvedor.gpstracker.view.map;

import static com.cyvedor.gpstracker.AppHelpers.idleUntil;
import static com.cyvedor.gpstracker.AppHelpers.mapOf;
import static com.cyvedor.gpstracker.AppHelpers.marker;
import static com.cyvedor.gpstracker.AppHelpers.openMap;
import static com.cyvedor.gpstracker.AppHelpers.serverData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.database.DatabaseHelper;
import com.cyvedor.gpstracker.dialog.DeleteGeofence;
import com.cyvedor.gpstracker.dtos.GeofenceDtos;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        serverData();
        Context context = RuntimeEnvironment.getApplication();
        // This helper opens the same application database the activity uses, so rows stored here
        // are seen by the map and the map's changes are seen here.
        db = new DatabaseHelper(context);
        // Registers the raw alert sound with the shadow media player, with a 500 ms duration and
        // no preparation delay. Without it, playing the alert on a fence hit would have no known
        // data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName()
                + "/" + R.raw.alert), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private void storeFence(String name, String latitude, String longitude) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.LATITUDE, latitude);
        values.put(DatabaseHelper.LONGITUDE, longitude);
        values.put(DatabaseHelper.PVT_GEOFENCE_NAME, name);
        // The name fills both the fence name and the device name columns.
        values.put(DatabaseHelper.PVT_GEOFENCE_DEVICE_NAME, name);
        db.insertPrivateGeofenceData(values);
    }

    /** Fence pins: untagged markers with the pin icon. */
    private static int pins(GoogleMap map) {
        int pins = 0;
        for (Marker marker : map.getMarkers()) {
            // Vehicle markers are excluded because they carry a tag or a different icon, so only
            // fence pins are counted.
            pins += marker.getTag() == null && marker.getIcon().getResourceId() == R.mipmap.ic_pvt_pin ? 1 : 0;
        }
        return pins;
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Collects every notification the app has posted through the system manager.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void addsFenceAtCameraTargetNamedAfterTheLastTappedVehicle() {
        MapsActivity activity = openMap("school", "school123", 2);
        GoogleMap map = mapOf(activity);
        // Tapping Bus 2's info window makes it the last tapped vehicle. The details dialog it
        // opens is dismissed so the geofence buttons can be clicked.
        map.clickInfoWindow(marker(map, "Bus 2"));
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.ivGeofence).performClick();
        // The first icon shows the geofence controls; the add button then stores a fence at the
        // camera target.
        activity.findViewById(R.id.ivAddGeofence).performClick();

        List<GeofenceDtos> fences = db.getPrivateGeofenceData();
        assertEquals(1, fences.size());
        assertEquals("Bus 2", fences.get(0).name);
        assertEquals(map.getCameraPosition().target.latitude, Double.parseDouble(fences.get(0).latitude), 1e-9);
        assertEquals(1, map.getCircles().size());
        // The fence's circle has a 50 m radius, the same distance the alert test relies on.
        assertEquals(50, map.getCircles().get(0).getRadius(), 0);
        assertEquals(1, pins(map));
    }

    @Test
    public void deviceWithin50mOfAFenceRaisesAlertThatReopensTheSameAccount() {
        // This fence lies about 0.1 degree of latitude, roughly 11 km, from Bus 2, far outside the
        // 50 m radius.
        storeFence("Far away", "27.8", "85.4");
        openMap("school", "school123", 2);
        // The condition is never true, so this only gives an alert time to appear before checking
        // that none did.
        idleUntil(() -> false, 500);
        assertTrue(notifications().isEmpty());

        // Bus 2 stands at 27.7001, 85.3002: about 11 m from this fence
        storeFence("School gate", "27.7002", "85.3002");
        // A second map screen is opened so the fence stored just above is read in when the map
        // starts.
        MapsActivity activity = openMap("school", "school123", 2);
        GoogleMap map = mapOf(activity);
        idleUntil(() -> !notifications().isEmpty());

        Notification alert = notifications().get(0);
        // The alert must be posted on a channel that the manager knows.
        assertNotNull(((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(alert.getChannelId()));
        // The text is the fence name, a space, then the arrived message.
        assertEquals("School gate " + activity.getString(R.string.message_arrived_your_area),
                shadowOf(alert).getContentText().toString());
        // The camera moves to the fence that was hit.
        assertEquals(27.7002, map.getCameraPosition().target.latitude, 1e-9);
        // The tap intent carries the same user id and type that were used to sign in, so it
        // reopens the same account.
        Intent reopen = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals("2", reopen.getStringExtra(UtilsStrings.USER_ID));
        assertEquals(UtilsStrings.SCHOOL_BUS, reopen.getStringExtra(UtilsStrings.TYPE));
    }

    @Test
    public void deletesOneFenceFromItsPinOrAllFromTheDeleteButton() {
        storeFence("North", "27.8", "85.4");
        storeFence("South", "27.6", "85.4");
        MapsActivity activity = openMap("school", "school123", 4);
        GoogleMap map = mapOf(activity);
        // Each stored fence shows one circle and one pin when the map opens.
        assertEquals(2, map.getCircles().size());
        assertEquals(2, pins(map));

        map.clickInfoWindow(marker(map, "North"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeleteGeofence);
        // Cancel keeps both rows.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals(2, db.getPrivateGeofenceData().size());

        map.clickInfoWindow(marker(map, "North"));
        // Continue on the pin's dialog deletes only that fence, together with its circle and pin.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        assertEquals(1, db.getPrivateGeofenceData().size());
        assertEquals("South", db.getPrivateGeofenceData().get(0).name);
        assertEquals(1, map.getCircles().size());
        assertEquals(1, pins(map));

        activity.findViewById(R.id.ivGeofenceDelete).performClick();
        // The delete button followed by Continue removes every fence.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        assertTrue(db.getPrivateGeofenceData().isEmpty());
        assertEquals(0, map.getCircles().size());
        assertEquals(0, pins(map));
        // Only the two markers that are not fence pins remain.
        assertEquals(2, map.getMarkers().size());
    }
}
