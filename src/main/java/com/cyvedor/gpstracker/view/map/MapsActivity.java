/*
 * Shows tracked devices on a Google Map and polls for their positions every 10 seconds through
 * MapsPresenter, with each device list handed to getDeviceLists. For most account types the first
 * list creates one rotated marker per device, and later lists animate those markers, matched by
 * name, toward their new position and bearing. Admin accounts instead get plain cluster items,
 * rebuilt on every list. Private geofences are kept in the DatabaseHelper table and drawn as 50 m
 * circles with a pin, and each device position is checked against them to raise a notification.
 * Polling starts in onMapReady, stops in onPause and restarts on resume once the map exists.
 */
package com.cyvedor.gpstracker.view.map;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.ClusterManager;
import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.database.DatabaseHelper;
import com.cyvedor.gpstracker.dialog.DeleteGeofence;
import com.cyvedor.gpstracker.dialog.MapStyle;
import com.cyvedor.gpstracker.dialog.MapsInfoClickDialog;
import com.cyvedor.gpstracker.dialog.VehicleList;
import com.cyvedor.gpstracker.dtos.DeviceDtos;
import com.cyvedor.gpstracker.dtos.GeofenceDtos;
import com.cyvedor.gpstracker.utils.Commons;
import com.cyvedor.gpstracker.utils.Permission;
import com.cyvedor.gpstracker.utils.UtilsStrings;

import java.util.ArrayList;
import java.util.List;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, MapsContract.View, View.OnClickListener, GoogleMap.OnInfoWindowClickListener {

    private GoogleMap mMap;
    private Permission permission;
    private RelativeLayout rlMaps, rlFab;
    private MapsPresenter presenter;
    private String user_id, type;
    /**
     * Non-admin device markers, built only while this list is empty; later polls find them by
     * their tag, which holds the device name.
     */
    private ArrayList<Marker> markerArrayList = new ArrayList<>();
    /**
     * Marker whose info window was clicked last, either a device marker or an untagged geofence
     * pin.
     */
    public Marker putMarker;
    private LinearLayout llAddGeofence;
    private ImageView ivGeofence, ivGeofenceDelete;
    public DatabaseHelper dbHelper;
    private TextView tvCancel, tvVehicleName, tvDragInst;
    private double longitude;
    /**
     * Circle added most recently by drawCircle; circleLists holds all of them.
     */
    public Circle mapCircle;
    private Marker marker;
    private ProgressDialog progressDialog;
    /**
     * Handler and Runnable of the current poll loop; both are set only by startTimer, and
     * stopTimer needs them.
     */
    private Handler rHandler;
    private Runnable rTicker;
    private int tickCount = 0;
    private String geofence_user_id;
    /**
     * Each drawCircle call appends one circle here and its pin to geoMarker, so both lists grow in
     * step, one entry per geofence drawn.
     */
    public List<Circle> circleLists = new ArrayList<>();
    public List<Marker> geoMarker = new ArrayList<>();
    private FloatingActionButton fab, fab_vehicle_list, fab_map_style;
    private Animation fab_open, fab_close, fab_clock, fab_anticlock;
    /**
     * Whether the floating mini menu is expanded; the main fab and taps on the map read it to
     * toggle or close the menu.
     */
    private boolean isOpen = false;
    private TextView tv_vehicle_list, tv_map_style;
    /**
     * Latest device list from the presenter, replaced by getDeviceLists and emptied in place at
     * each poll tick before the new request.
     */
    private ArrayList<DeviceDtos> dataLists = new ArrayList<>();
    /**
     * Used only for admin accounts; it is created in onMapReady, so addClusterItems needs the map
     * to be ready.
     */
    private ClusterManager<ClusterMarker> mClusterManager;
    private List<ClusterMarker> clusterMarkers = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Intent intent = getIntent();
        // type must be present in the intent, since getDeviceLists calls equals on it.
        type = intent.getStringExtra(UtilsStrings.TYPE);
        user_id = intent.getStringExtra(UtilsStrings.USER_ID);
        //Initialize the UI Element
        initializeUi();
        //Initialize the Map
        initializeMap();
        //Initialize the Fab
        initializeFab();
        presenter = new MapsPresenter(this);

    }

    /**
     * Binds the map layout, the geofence panel views and their click handling, and creates the
     * permission helper and database helper used later by onMapReady and the geofence code.
     */
    private void initializeUi() {
        rlMaps = findViewById(R.id.rlMaps);
        llAddGeofence = findViewById(R.id.llAddGeofence);
        ivGeofence = findViewById(R.id.ivGeofence);
        ivGeofence.setOnClickListener(this);
        ImageView ivAddGeofence = findViewById(R.id.ivAddGeofence);
        ivAddGeofence.setOnClickListener(this);
        ivGeofenceDelete = findViewById(R.id.ivGeofenceDelete);
        ivGeofenceDelete.setOnClickListener(this);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        tvVehicleName = findViewById(R.id.tvVehicleName);
        tvDragInst = findViewById(R.id.tvDragInst);
        rlFab = findViewById(R.id.rlFab);
        permission = new Permission(this);
        dbHelper = new DatabaseHelper(this);
    }

    /**
     * Loads the open, close and rotate animations and wires the main fab to expand or collapse two
     * mini buttons, one for map style and one for the vehicle list.
     */
    private void initializeFab() {
        fab = findViewById(R.id.fab);
        fab_vehicle_list = findViewById(R.id.fab_vehicle_list);
        fab_map_style = findViewById(R.id.fab_map_style);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_roate_clock);
        fab_anticlock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_anticlock);
        tv_vehicle_list = findViewById(R.id.tv_vehicle_list);
        tv_map_style = findViewById(R.id.tv_map_style);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    setFabInvisible();

                } else {
                    setFabVisible();
                }
            }
        });

        fab_map_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mMap is passed as is, so the style dialog acts on whatever map onMapReady has
                // stored.
                new MapStyle(MapsActivity.this, mMap).show();
            }
        });

        fab_vehicle_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tick clears dataLists in place and that same list object goes to the
                // dialog, so polling is stopped before it opens.
                stopTimer();
                new VehicleList(MapsActivity.this, dataLists, mMap).show();
            }
        });
    }

    private void setFabVisible() {
        tv_map_style.setVisibility(View.VISIBLE);
        tv_vehicle_list.setVisibility(View.VISIBLE);
        fab_map_style.startAnimation(fab_open);
        fab_vehicle_list.startAnimation(fab_open);
        fab.startAnimation(fab_clock);
        // The view animations only change how the mini buttons look, so clickability is switched
        // here to match the open state.
        fab_map_style.setClickable(true);
        fab_vehicle_list.setClickable(true);
        isOpen = true;
    }

    private void setFabInvisible() {
        tv_map_style.setVisibility(View.INVISIBLE);
        tv_vehicle_list.setVisibility(View.INVISIBLE);
        fab_map_style.startAnimation(fab_close);
        fab_vehicle_list.startAnimation(fab_close);
        fab.startAnimation(fab_anticlock);
        fab_map_style.setClickable(false);
        fab_vehicle_list.setClickable(false);
        isOpen = false;
    }

    private void initializeMap() {
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady; until then mMap stays null.
        mapFragment.getMapAsync(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fixed starting camera at zoom 16; the first device list later moves the camera to a
        // device.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(27.721916, 85.322642), 16));
        // The my-location layer is enabled only when permission is already held; otherwise a
        // request is made and the layer stays off here.
        if (permission.checkPermissionForLocation(this)) {
            mMap.setMyLocationEnabled(true);
        } else {
            permission.requestLocationPermission(this);
        }
        mClusterManager = new ClusterManager<>(this, mMap);
        // The cluster manager listens for camera idle so it can recompute clusters after panning
        // or zooming.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(this);

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        // Polling starts only now, as getDeviceLists draws on mMap.
        startTimer();

        // Redraws every stored geofence; coordinates are kept as strings and parsed here, and each
        // gets the same 50 m circle and pin as a new one.
        for (int i = 0; i < dbHelper.getPrivateGeofenceData().size(); i++) {
            LatLng place_LatLng = new LatLng(Double.parseDouble(dbHelper.getPrivateGeofenceData().get(i).latitude), Double.parseDouble(dbHelper.getPrivateGeofenceData().get(i).longitude));
            drawCircle(place_LatLng, dbHelper.getPrivateGeofenceData().get(i).name);
        }

        // A tap on the map only collapses the floating menu if it is open.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (isOpen) {
                    setFabInvisible();
                }
            }
        });
    }

    @Override
    public void showError() {
        Commons.snackBar(this, rlMaps, getString(R.string.message_error_occured), "");
    }

    @Override
    public void getDeviceLists(ArrayList<DeviceDtos> dataLists) {
        this.dataLists = dataLists;

        // Admin accounts see clustered items only and have the floating menu hidden.
        if (type.equals(UtilsStrings.ADMIN)) {
            rlFab.setVisibility(View.GONE);
            addClusterItems();
            return;
        }

        // An empty marker list marks the first delivery, which builds the markers; any later
        // delivery moves the existing ones.
        if (markerArrayList.size() < 1) {
            markerArrayList = new ArrayList<>();
            for (int i = 0; i < dataLists.size(); i++) {
                DeviceDtos dtos = dataLists.get(i);
                // Each device is checked against the geofences already on its first position,
                // before its marker exists.
                checkGeofence(dtos.latitude, dtos.longitude);
                // Only school bus accounts get the bus icon; employee, family and private car
                // accounts share the private vehicle icon. The course sets the rotation, and flat
                // markers turn with the map.
                if (type.equals(UtilsStrings.SCHOOL_BUS)) {
                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(dtos.latitude), Double.parseDouble(dtos.longitude)))
                            .title(dtos.name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_moving_school_bus))
                            .rotation(Float.parseFloat(dtos.course))
                            .flat(true));
                } else if (type.equals(UtilsStrings.EMPLOYEE)) {
                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(dtos.latitude), Double.parseDouble(dtos.longitude)))
                            .title(dtos.name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_moving_private_vehicle))
                            .rotation(Float.parseFloat(dtos.course))
                            .flat(true));
                } else if (type.equals(UtilsStrings.FAMILY)) {
                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(dtos.latitude), Double.parseDouble(dtos.longitude)))
                            .title(dtos.name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_moving_private_vehicle))
                            .rotation(Float.parseFloat(dtos.course))
                            .flat(true));
                } else if (type.equals(UtilsStrings.PRIVATE_CAR)) {
                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(dtos.latitude), Double.parseDouble(dtos.longitude)))
                            .title(dtos.name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_moving_private_vehicle))
                            .rotation(Float.parseFloat(dtos.course))
                            .flat(true));
                }

                markerArrayList.add(marker);

                // A device_id saved in preferences picks which device the camera zooms to at 18;
                // with none saved the first device in the list is used.
                SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                String topData = sharedPreferences.getString("device_id", "");
                if (topData.length() > 0) {
                    if (dtos.device_id.equals(topData)) {
                        LatLng pvtLatLng = new LatLng(Double.parseDouble(dtos.latitude), Double.parseDouble(dtos.longitude));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pvtLatLng, 18f));
                    }
                } else {
                    if (i == 0) {
                        LatLng pvtLatLng = new LatLng(Double.parseDouble(dtos.latitude), Double.parseDouble(dtos.longitude));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pvtLatLng, 18f));
                    }
                }

                // The tag is the device name; the update branch and onInfoWindowClick find devices
                // by this tag.
                marker.setTag(dtos.name);
            }
        } else {
            // For each device, every marker whose tag equals its name is animated toward the new
            // coordinates and course, and that position is checked against the geofences.
            for (int i = 0; i < dataLists.size(); i++) {
                for (int j = 0; j < markerArrayList.size(); j++) {
                    Log.v("getMarkerLists", markerArrayList.get(j).getTitle());
                    if (markerArrayList.get(j).getTag().equals(dataLists.get(i).name)) {
                        // The Location only carries latitude, longitude and bearing into
                        // animateMarker; the provider name is not read.
                        Location targetLocation = new Location("dummyProvider");
                        targetLocation.setLatitude(Double.parseDouble(dataLists.get(i).latitude));
                        targetLocation.setLongitude(Double.parseDouble(dataLists.get(i).longitude));
                        targetLocation.setBearing(Float.parseFloat(dataLists.get(i).course));
                        animateMarker(targetLocation, markerArrayList.get(j));
                        checkGeofence(dataLists.get(i).latitude, dataLists.get(i).longitude);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds all cluster items from the current list on each poll, so items never pile up across
     * polls; only coordinates are passed, not names.
     */
    private void addClusterItems() {

        mClusterManager.clearItems();
        clusterMarkers.clear();
        for (int i = 0; i < dataLists.size(); i++) {
            DeviceDtos dtos = dataLists.get(i);
            clusterMarkers.add(new ClusterMarker(Double.parseDouble(dtos.latitude), Double.parseDouble(dtos.longitude)));
        }
        mClusterManager.addItems(clusterMarkers);
    }

    @Override
    public void showNetworkNotAvailableError() {
        Commons.snackBar(this, rlMaps, getString(R.string.error_no_internet), "");
    }

    @Override
    public void onClick(View view) {
        // pvt_name is the device name that onInfoWindowClick saved last, and it labels both the
        // panel and a new geofence.
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        String pvt_name = sharedPreferences.getString("pvt_name", "");
        switch (view.getId()) {
            case R.id.ivGeofence:
                if (ivGeofence.getVisibility() == View.VISIBLE) {
                    ivGeofence.setVisibility(View.GONE);
                }
                // Hides the geofence button and opens the add panel titled with the selected
                // device.
                setVisible(pvt_name);
                break;

            case R.id.ivAddGeofence:
                ivGeofenceDelete.setVisibility(View.VISIBLE);
                // Creates a geofence at the current camera centre, so the user pans the map to
                // place it before tapping add.
                drawGeofence(pvt_name);
                break;

            case R.id.ivGeofenceDelete:
                // The "all" mode asks the dialog to confirm removing every geofence; the delete
                // button is hidden once the dialog is shown.
                DeleteGeofence geofenceDelete = new DeleteGeofence(this,getString(R.string.message_want_to_delete_all_geofence),"all");
                geofenceDelete.show();
                if (ivGeofenceDelete.getVisibility() == View.VISIBLE) {
                    ivGeofenceDelete.setVisibility(View.GONE);
                }
                break;

            case R.id.tvCancel:
                setInvisible();
                break;
        }
    }

    /**
     * Moves a marker over 20 seconds from where it is now to the destination, turning it toward
     * the destination bearing. A null marker is ignored. Polls come every 10 seconds, so a new
     * animation usually starts from a point the previous one has only partly reached.
     */
    public static void animateMarker(final Location destination, final Marker marker) {
        if (marker != null) {
            // Start position and rotation are read once, so each frame interpolates from these
            // fixed values rather than from the marker's current state.
            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(destination.getLatitude(), destination.getLongitude());

            final float startRotation = marker.getRotation();
            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(20000); // duration 20 seconds
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // The fraction runs linearly from 0 to 1; for example at 10 seconds it is
                        // 0.5, which puts the marker halfway and turns it halfway.
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(newPosition);
                        marker.setRotation(computeRotation(v, startRotation, destination.getBearing()));
                    } catch (Exception ex) {
                    }
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Shows the info window of the device whose title matches and zooms to it at 18, hiding the
     * add-geofence panel first.
     */
    public void showMarkerInfoWindow(String tag) {
        llAddGeofence.setVisibility(View.GONE);
        Marker mMarker = markerArrayList.get(getMarkerPosition(tag));
        mMarker.setVisible(true);
        mMarker.showInfoWindow();
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), 18);
        mMap.animateCamera(center);
    }

    /**
     * Linear search by title, which holds the same device name as the tag; when no title matches
     * it returns 0, so the first marker is used.
     */
    public int getMarkerPosition(String tag) {
        for (int i = 0; i < markerArrayList.size(); i++) {
            if (markerArrayList.get(i).getTitle().equals(tag)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads the camera target as the geofence centre, stores user_id in preferences, saves the
     * geofence, then draws it.
     */
    private void drawGeofence(String pvt_name) {
        Toast.makeText(this, pvt_name, Toast.LENGTH_SHORT).show();
        LatLng place_LatLng = new LatLng(mMap.getCameraPosition().target.latitude, mMap.getCameraPosition().target.longitude);
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("user_id", user_id).apply();

        addGeofence(pvt_name, place_LatLng);
        drawCircle(place_LatLng, pvt_name);
    }

    private void drawCircle(LatLng place_LatLng, String pvt_name) {
        // The pin gets a title but no tag, which is how onInfoWindowClick tells geofence pins from
        // device markers.
        Marker locationMarker = mMap.addMarker(new MarkerOptions().title(pvt_name).position(place_LatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_pvt_pin)));

        CircleOptions circle = new CircleOptions();
        circle.center(place_LatLng);
        // The radius is in metres and equals the distance threshold of 50 in checkGeofence. The
        // fill colour is a packed ARGB int.
        circle.radius(50);
        circle.strokeColor(Color.BLACK);
        circle.fillColor(0x30FF0000);
        circle.strokeWidth(2);
        mapCircle = mMap.addCircle(circle);

        circleLists.add(mapCircle);
        geoMarker.add(locationMarker);
    }

    public void startTimer() {
        // onResume, onMapReady and the vehicle list all start polling, so an earlier ticker is
        // stopped first; otherwise it would go on polling, also while paused.
        if (rHandler != null) {
            stopTimer();
        }
        // The Handler with no arguments is bound to the looper of the calling thread, so ticks run
        // on the main thread.
        rHandler = new Handler();
        rTicker = new Runnable() {
            public void run() {
                // The next tick is scheduled from uptime, not wall time; a tick at uptime 5000 ms
                // queues the next for 15000 ms. tickCount wraps from 9 back to 0.
                long start = SystemClock.uptimeMillis();
                long millis = start + 10000;
                tickCount += 1;
                if (tickCount >= 10) {
                    tickCount = 0;
                }

                dataLists.clear();
                presenter.vehicleData(user_id);
                rHandler.postAtTime(rTicker, millis);
            }
        };
        // The first tick runs at once, so a request goes out as soon as polling starts.
        rTicker.run();
    }

    /**
     * Removes the runnable of the most recent startTimer call, the only one running.
     */
    public void stopTimer() {
        // Needs startTimer to have run at least once, since rHandler is null before that.
        rHandler.removeCallbacks(rTicker);
    }

    /**
     * Compares one device position against every stored geofence, reading them fresh from the
     * database on each call.
     */
    private void checkGeofence(String lat, String lng) {

        List<GeofenceDtos> myList = dbHelper.getPrivateGeofenceData();

        // The delete-all button appears only when more than one geofence is stored; with exactly
        // one it is not shown here.
        if (myList.size() > 1) {
            ivGeofenceDelete.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < myList.size(); i++) {
            GeofenceDtos dtos = myList.get(i);
            Double latitude = Double.parseDouble(dtos.latitude);
            Double longitude = Double.parseDouble(dtos.longitude);
            Double pvtLatitude = Double.parseDouble(lat);
            Double pvtLongitude = Double.parseDouble(lng);
            float distance = Commons.calculateDistance(pvtLatitude, pvtLongitude, latitude, longitude);
            // Each geofence closer than 50 plays a sound and posts a notification, so a device
            // that stays inside one notifies again on every poll.
            if (distance < 50) {
                Commons.notificationSound(this);
                Notify(getString(R.string.app_name), dtos.name + " " + getString(R.string.message_arrived_your_area), dtos.latitude, dtos.longitude);
            }
        }
    }

    /**
     * Saves one geofence row; the centre coordinates are stored as strings, and the given name
     * fills both the name and device-name columns.
     */
    private void addGeofence(String pvt_name, LatLng place_LatLng) {

        GeofenceDtos dtos = new GeofenceDtos();
        dtos.latitude = String.valueOf(place_LatLng.latitude);
        dtos.longitude = String.valueOf(place_LatLng.longitude);
        dtos.name = pvt_name;
        dtos.device_name = pvt_name;

        ContentValues values = new ContentValues();
        values.put("private_latitude", String.valueOf(place_LatLng.latitude));
        values.put("private_longitude", String.valueOf(place_LatLng.longitude));
        values.put("privat_geofence_name", pvt_name);
        values.put("privat_geofence_device_name", pvt_name);

        dbHelper.insertPrivateGeofenceData(values);
    }

    private void Notify(String notificationTitle, String notificationMessage, String lat, String lng) {
        // Android 8 and later show a notification only through a channel; making it again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("geofence", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "geofence")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(notificationTitle)
                        .setAutoCancel(true)
                        .setContentText(notificationMessage);

        // Tapping the notification reopens this activity with the same user_id and type; CLEAR_TOP
        // reuses an existing instance in the task.
        Intent notificationIntent = new Intent(getApplicationContext(), MapsActivity.class);
                notificationIntent.putExtra(UtilsStrings.USER_ID, user_id);
        notificationIntent.putExtra(UtilsStrings.TYPE, type);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so the latest user_id and type are used.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        // The camera also moves to the geofence now, when the notification is built, not only when
        // it is tapped.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        mBuilder.setContentIntent(intent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 1 makes each geofence notification replace the previous one instead of
        // stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Opens the add-geofence panel with its label, cancel link and drag hint; setInvisible closes
     * the same views apart from the label.
     */
    private void setVisible(String pvt_name) {
        llAddGeofence.setVisibility(View.VISIBLE);
        tvVehicleName.setText(pvt_name);
        tvCancel.setVisibility(View.VISIBLE);
        tvDragInst.setVisibility(View.VISIBLE);
    }

    private void setInvisible() {
        llAddGeofence.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvDragInst.setVisibility(View.GONE);
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        putMarker = marker;
        // The geofence button is shown for any clicked marker, including geofence pins.
        ivGeofence.setVisibility(View.VISIBLE);

        if (marker.getTag() != null) {
            for (int i = 0; i < dataLists.size(); i++) {
                DeviceDtos dtos = dataLists.get(i);
                if (marker.getTag().equals(dtos.name)) {
                    String pvtName = dtos.name;
                    String speed = dtos.speed;
                    String date = dtos.time;
                    // This local type holds the device description and hides the field; the
                    // account type is passed as this.type below.
                    String type = dtos.description;
                    double latitude = Double.parseDouble(dtos.latitude);
                    // longitude is a field, so it keeps the last clicked device's longitude;
                    // latitude stays local.
                    longitude = Double.parseDouble(dtos.longitude);
                    final String deviceId = dtos.device_id;

                    String idleSpeedThreshold = dtos.idleSpeedThreshold;
                    String minIdleTime = dtos.minIdleTime;
                    String speedLimit = dtos.speedLimit;
                    String timeout = dtos.timeout;

                    SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("pvt_name", pvtName).apply();
                    new MapsInfoClickDialog(MapsActivity.this, deviceId, pvtName, speed, date, type, latitude, longitude, this.type, idleSpeedThreshold, minIdleTime, speedLimit, timeout).show();
                    // Only the first device with a matching name opens a dialog; if dataLists was
                    // just cleared by a tick, nothing matches and nothing opens.
                    break;
                }
            }
        } else {
            DeleteGeofence geofence = new DeleteGeofence(this,getResources().getString(R.string.message_want_to_delete_this_geofence),"single");
            geofence.show();
        }
    }

    /**
     * Turns from start toward end by the shorter way round and returns the angle reached at
     * fraction, in [0, 360). Inputs are expected in [0, 360). For example, with start 350 and end
     * 10, normalizeEnd is -340, which wraps to 20, so the turn is 20 degrees clockwise; at 0.5 the
     * result is 360, which wraps to 0.
     */
    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            // Ends beyond 180 become the negative counterclockwise turn; start 10 and end 350 give
            // 340, which becomes -20.
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        return (result + 360) % 360;
    }

    /**
     * Strategy for blending two map positions by a fraction from 0 to 1; LinearFixed is the only
     * implementation used.
     */
    private interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude is blended in a straight line; for example, 10 to 20 at 0.5 gives 15.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    // For example, 170 to -170 gives a delta of -340, which becomes 20; at 0.5 the
                    // result is 180. LatLng wraps any longitude past 180 back into range.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("MapsActivity", "onPauseCalled");
        // The presenter is stopped and the pending tick removed, so no poll runs while the
        // activity is in the background.
        presenter.stop();
        stopTimer();
    }

    @Override
    protected void onRestart() {
        // After onRestart, onResume follows, so presenter.start and startTimer run twice; each
        // startTimer call first removes the earlier ticker.
        super.onRestart();
        Log.v("MapsActivity", "onRestartCalled");
        presenter.start();
        // Before the map is ready onMapReady starts polling, as getDeviceLists needs mMap.
        if (mMap != null) {
            startTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("MapsActivity", "onResumeCalled");
        presenter.start();
        if (mMap != null) {
            startTimer();
        }
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its context.
        return this;
    }
}
