/*
 * Tests the map screen against server data. AppHelpers.openMap signs in and opens MapsActivity,
 * and the tests read markers, the camera, clusters and dialogs from the stub GoogleMap. Polling is
 * driven by advancing the main Looper's clock after addData puts new rows on the server. A
 * Geocoder shadow returns one fixed address so the info dialog's location line can be matched. An
 * AQuery exception handler collects anything its callbacks throw, and the check after each test
 * requires that list to be empty.
 */
package com.cyvedor.gpstracker.view.map;

import static com.cyvedor.gpstracker.AppHelpers.addData;
import static com.cyvedor.gpstracker.AppHelpers.idleUntil;
import static com.cyvedor.gpstracker.AppHelpers.mapOf;
import static com.cyvedor.gpstracker.AppHelpers.serverData;
import static com.cyvedor.gpstracker.AppHelpers.showsText;
import static com.cyvedor.gpstracker.AppHelpers.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.cyvedor.gpstracker.AppHelpers;
import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.dialog.MapStyle;
import com.cyvedor.gpstracker.dialog.MapsInfoClickDialog;
import com.cyvedor.gpstracker.dialog.VehicleList;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.cyvedor.gpstracker.utils.UtilsUrls;
import com.cyvedor.gpstracker.view.history.HistoryActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The shadow replaces Geocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActivityTest.KnownPlaceGeocoder.class)
public class MapsActivityTest {

    /** Gives every point the same address, as a phone's geocoder would give one. */
    @Implements(Geocoder.class)
    public static class KnownPlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Kathmandu");
            address.setFeatureName("Ratna Park");
            return Collections.singletonList(address);
        }
    }

    /**
     * Set by openMap or directly by the tests that build the activity themselves; map is always
     * taken from this activity.
     */
    private MapsActivity activity;
    private GoogleMap map;

    /** What AQuery's callbacks threw; AQuery swallows it. */
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        serverData();
        // AQuery calls this handler instead of letting an error reach the test, so errors are
        // gathered here and checked after the test.
        AQUtility.setExceptionHandler((thread, error) -> errors.add(error));
    }

    @After
    public void nothingThrown() {
        // Any error thrown in an AQuery callback during the test fails it here, even if every
        // assertion passed.
        assertEquals(Collections.emptyList(), errors);
    }

    private void openMap(String username, String password, int devices) {
        // Refreshes both fields together so marker() looks on the map of the screen just opened.
        activity = AppHelpers.openMap(username, password, devices);
        map = mapOf(activity);
    }

    private Marker marker(String name) {
        return AppHelpers.marker(map, name);
    }

    @Test
    public void firstReplyPutsOneMarkerPerDeviceAndLaterPollsMoveThem() throws Exception {
        openMap("school", "school123", 2);

        Marker bus1 = marker("Bus 1");
        // Bus 1 is moving, so it gets the moving school bus icon. Its marker rotation follows its
        // course: 30 degrees for Bus 1 and 180 for Bus 2.
        assertEquals(R.mipmap.ic_moving_school_bus, bus1.getIcon().getResourceId());
        assertEquals(30f, bus1.getRotation(), 0.01);
        assertEquals(180f, marker("Bus 2").getRotation(), 0.01);
        // no favourite: the camera is on the first device
        assertEquals(27.7235, map.getCameraPosition().target.latitude, 1e-6);
        // The first camera move uses zoom 18.
        assertEquals(18f, map.getCameraPosition().zoom, 0.01);

        // a new fix with course 0.0 keeps the last course and moves the marker
        addData("fix|101|2026-12-17 06:20:00|27.730000|85.335000|18.0|0.0");
        // Advancing ten seconds lets the polling timer come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Each check advances one more second, so any further poll can run until the marker's
        // latitude is exactly 27.73.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return bus1.getPosition().latitude == 27.73;
        });
        assertEquals(85.335, bus1.getPosition().longitude, 1e-9);
        // The rotation stays at 30 because the new fix's course is 0.0.
        assertEquals(30f, bus1.getRotation(), 0.01);
        // The marker is moved rather than a new one added, so there are still two.
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void cameraGoesToTheFavouriteDevice() {
        Intent intent = signIn("school", "school123");
        // The favourite is stored before the activity is built, so the screen reads it when it
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE)
                .edit().putString("device_id", "102").apply();
        activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        map = mapOf(activity);
        // Device 102 stands at 27.7001, 85.3002, so the camera goes there instead of to the first
        // device.
        idleUntil(() -> map.getCameraPosition().target.latitude == 27.7001);
        assertEquals(85.3002, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void unreachableServerShowsErrorSnackbar() {
        Intent intent = signIn("school", "school123");
        String url = UtilsUrls.DEVICE_LIST;
        // Port 1 on the local machine refuses the connection. The static URL is swapped before the
        // activity is built because the request reads it then.
        UtilsUrls.DEVICE_LIST = "http://127.0.0.1:1/deviceList";
        try {
            activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
            String error = activity.getString(R.string.message_error_occured);
            idleUntil(() -> showsText(activity.getWindow().getDecorView(), error));
            assertTrue(showsText(activity.getWindow().getDecorView(), error));
        } finally {
            // Restoring the URL in finally keeps the swap from outliving this test, even if an
            // assertion fails.
            UtilsUrls.DEVICE_LIST = url;
        }
    }

    @Test
    public void adminSeesEveryDeviceAsClusterItemsWithoutFabMenu() {
        Intent intent = signIn("admin", "admin123");
        activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // The cluster manager is private to the activity, so it is read by reflection.
        ClusterManager<ClusterMarker> clusters = ReflectionHelpers.getField(activity, "mClusterManager");
        // An admin gets all five devices as cluster items.
        idleUntil(() -> clusters.getItems().size() == 5);

        assertEquals(5, clusters.getItems().size());
        // The floating action menu is hidden for an admin.
        assertEquals(View.GONE, activity.findViewById(R.id.rlFab).getVisibility());
        // a later poll replaces the items
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil(() -> false, 1000);
        // If items were added instead of replaced, the count would now be ten.
        assertEquals(5, clusters.getItems().size());
    }

    @Test
    public void infoWindowShowsVehicleDetailsFavouriteAndHistory() throws Exception {
        // Adds a third device, Bus 4, whose model field is "null", with one fix.
        addData("device|104|2|Bus 4|null|359710010", "fix|104|2026-12-17 06:00:00|27.69|85.31|5.0|10.0");
        openMap("school", "school123", 3);
        // a device whose model is "null" has no description
        map.clickInfoWindow(marker("Bus 4"));
        // The missing model shows the not-available text.
        assertEquals(activity.getString(R.string.not_available), text(ShadowDialog.getLatestDialog(), R.id.tvVehicleDetails));
        ShadowDialog.getLatestDialog().dismiss();
        map.clickInfoWindow(marker("Bus 1"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MapsInfoClickDialog);
        assertEquals("Bus 1", text(dialog, R.id.tvVehicleName));
        // The speed is shown with one decimal and a km/hr suffix.
        assertEquals("40.7 km/hr", text(dialog, R.id.tvVehicleSpeed));
        assertTrue(text(dialog, R.id.tvGpsTime).endsWith(" ago"));
        // The location joins the shadow geocoder's locality and feature name with " , ".
        assertEquals("Kathmandu , Ratna Park", text(dialog, R.id.tvVehicleLocation));
        assertEquals("School bus, 40 seats", text(dialog, R.id.tvVehicleDetails));

        CheckBox favourite = dialog.findViewById(R.id.cb_add_as_favourite);
        // The first tap stores Bus 1's id as the favourite; the second tap removes the key.
        favourite.performClick();
        assertEquals("101", prefs().getString("device_id", null));
        favourite.performClick();
        assertFalse(prefs().contains("device_id"));

        // View history starts HistoryActivity with the device id, the type and all four limit
        // extras, and closes the dialog.
        dialog.findViewById(R.id.btnViewHistory).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("101", history.getStringExtra(UtilsStrings.DEVICE_ID));
        assertEquals(UtilsStrings.SCHOOL_BUS, history.getStringExtra(UtilsStrings.TYPE));
        for (String key : new String[]{UtilsStrings.IDLE_SPEED, UtilsStrings.MIN_IDLE, UtilsStrings.SPEED_LIMIT, UtilsStrings.TIMEOUT}) {
            assertTrue(key, history.hasExtra(key));
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vehicleListFiltersAndCentresTheMapOnTheTappedVehicle() throws Exception {
        openMap("school", "school123", 2);
        // The main fab opens the menu that holds the vehicle list button.
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fab_vehicle_list).performClick();

        VehicleList list = (VehicleList) ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.lvShowVehicle);
        EditText search = list.findViewById(R.id.etSearch);
        // the list is the one each poll refills
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals(2, rows.getAdapter().getCount());
        // The search ignores case, so "BUS 2" leaves one row, as "bus 2" does below.
        search.setText("BUS 2");
        assertEquals(1, rows.getAdapter().getCount());
        search.setText("no such vehicle");
        // The main looper is idled before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getAdapter().getCount());
        search.setText("bus 2");

        // Tapping the one filtered row closes the list, opens Bus 2's info window and centres the
        // camera on its 27.7001 latitude.
        rows.getAdapter().getView(0, null, rows).performClick();
        assertFalse(list.isShowing());
        assertTrue(marker("Bus 2").isInfoWindowShown());
        assertEquals(27.7001, map.getCameraPosition().target.latitude, 1e-9);

        // Cancel closes the list and polling goes on
        activity.findViewById(R.id.fab_vehicle_list).performClick();
        list = (VehicleList) ShadowDialog.getLatestDialog();
        list.findViewById(R.id.tvCancel).performClick();
        assertFalse(list.isShowing());
        // A new fix must still move Bus 2 after the list is cancelled, which shows polling goes
        // on.
        nextPollMovesBus2("fix|102|2026-12-17 06:30:00|27.705000|85.305000|12.0|180.0", 27.705);

        // so does Back
        activity.findViewById(R.id.fab_vehicle_list).performClick();
        list = (VehicleList) ShadowDialog.getLatestDialog();
        // Back is sent as a key down followed by a key up, as a real key press delivers it.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(list.isShowing());
        nextPollMovesBus2("fix|102|2026-12-17 06:40:00|27.710000|85.310000|12.0|180.0", 27.71);
    }

    /** Adds a fix of Bus 2 to the server; a later poll moves its marker there. */
    private void nextPollMovesBus2(String fix, double latitude) throws Exception {
        // The ten-second advance lets the timer come due, then one-second steps run further polls
        // until the marker's latitude matches exactly.
        addData(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return marker("Bus 2").getPosition().latitude == latitude;
        });
        assertEquals(latitude, marker("Bus 2").getPosition().latitude, 1e-9);
    }

    @Test
    public void mapStyleDialogSetsTheMapType() {
        openMap("school", "school123", 2);
        activity.findViewById(R.id.fab_map_style).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MapStyle);
        ((RadioButton) dialog.findViewById(R.id.rbSatellite)).performClick();
        // Picking Satellite sets the map type at once and closes the style dialog.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private android.content.SharedPreferences prefs() {
        // The same preferences file the app writes the favourite device_id to.
        return activity.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }
}
