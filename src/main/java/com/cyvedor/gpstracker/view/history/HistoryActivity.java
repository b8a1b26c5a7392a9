/*
 * Shows a device's recorded route for one day on a Google map and can replay it as a moving
 * vehicle marker. onCreate reads the device id, vehicle type and speed thresholds from the
 * launching intent and fills the date fields with today's date. Once the map is ready, the
 * presenter fetches that day's points. getDeviceHistoryLists then turns them into two
 * index-aligned lists: markers for positions, and deviceDtosList for speed and time.
 * drawPolyLineOnMap draws these as a route. The play button starts the inner Animator, which walks
 * markers segment by segment on mHandler, updating the speed panel and dropping markers at slow
 * and over-speed points, while the forward button shortens each segment's duration. Most drawing
 * steps use mMap, so they need onMapReady to have run first.
 */
package com.cyvedor.gpstracker.view.history;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.dtos.DeviceDtos;
import com.cyvedor.gpstracker.dtos.DeviceHistoryDtos;
import com.cyvedor.gpstracker.utils.Commons;
import com.cyvedor.gpstracker.utils.Permission;
import com.cyvedor.gpstracker.utils.UtilsStrings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Acts as its own map callback, presenter view and click listener for the three buttons registered
 * in onCreate.
 */
public class HistoryActivity extends FragmentActivity implements OnMapReadyCallback, HistoryContract.View, View.OnClickListener {

    private GoogleMap mMap;
    private HistoryPresenter presenter;

    private ImageView iv_play;

    private Permission permission;

    private Marker selectedMarker;
    /**
     * Route points in history order. Entry i matches deviceDtosList entry i, and the Animator
     * reads both with the same currentIndex, so the two lists must be filled and cleared together.
     */
    private List<LatLng> markers = new ArrayList<>();
    private List<DeviceDtos> deviceDtosList = new ArrayList<>();

    private final Handler mHandler = new Handler();
    private Marker arrowMarker;
    private Animator animator = new Animator();
    /**
     * True while a replay runs. The play button reads it to choose between starting and stopping.
     */
    private boolean play_stop = false;

    private LinearLayout llVehicleDate, llVehicleDescription;
    private TextView tv_vehicle_speed, tv_vehicle_time,
            tv_vehicle_speed_status, tv_vehicle_location, tv_forward_speed;
    private EditText et_year, et_month, et_day;
    /**
     * Counts forward-button presses since the last reset to normal speed: 1 is fast, 2 is faster,
     * 3 goes back to normal.
     */
    private int forward_count = 0;
    private LinearLayout llSpeed;
    private RelativeLayout rlHistory;
    /**
     * Last zoom seen by the camera-move listener. The replay reuses it when it recentres at each
     * point, so a zoom the user chose is kept.
     */
    private float zoomLevel = 16.0f;

    private String idleSpeedThreshold;
    private String speedLimit;
    private String timeout;
    private String device_id;
    private String date;
    private String type;

    private final double degreesPerRadian = 180.0 / Math.PI;
    private ProgressDialog progressDialog;

    /**
     * Speeds in km/hr below MIN_SPEED count as low and above MAX_SPEED count as high; equal values
     * count as normal. Both defaults are replaced by intent extras when those are present.
     */
    private int MIN_SPEED = 5;
    private int MAX_SPEED = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initializeMap();

        llVehicleDate = findViewById(R.id.llVehicleDate);
        llVehicleDescription = findViewById(R.id.llVehicleDescription);
        tv_vehicle_speed = findViewById(R.id.tv_vehicle_speed);
        tv_vehicle_time = findViewById(R.id.tv_vehicle_time);
        tv_vehicle_location = findViewById(R.id.tv_vehicle_location);
        tv_vehicle_speed_status = findViewById(R.id.tv_vehicle_speed_status);

        et_year = findViewById(R.id.et_year);
        et_month = findViewById(R.id.et_month);
        et_day = findViewById(R.id.et_day);

        TextView tvSeeHistory = findViewById(R.id.tv_see_history);
        tv_forward_speed = findViewById(R.id.tv_forward_speed);
        llSpeed = findViewById(R.id.llSpeed);

        tv_forward_speed.setText(getResources().getString(R.string.text_forward_speed_normal));

        ImageView iv_forward = findViewById(R.id.iv_forward);
        iv_play = findViewById(R.id.iv_play);

        iv_play.setOnClickListener(this);
        iv_forward.setOnClickListener(this);
        tvSeeHistory.setOnClickListener(this);

        rlHistory = findViewById(R.id.rlHistory);

        permission = new Permission(this);
        Intent intent = getIntent();
        // These extras are read without checks. type is later compared with equals during replay,
        // so it must not be null by then.
        device_id = intent.getStringExtra(UtilsStrings.DEVICE_ID);
        type = intent.getStringExtra(UtilsStrings.TYPE);
        idleSpeedThreshold = intent.getStringExtra(UtilsStrings.IDLE_SPEED);

        // Only the integer part is kept, e.g. "60.5" becomes 60. Text that is not numeric makes
        // Integer.parseInt throw NumberFormatException here.
        if (intent.getStringExtra(UtilsStrings.SPEED_LIMIT) != null) {
            String speed = parsedSpeed(intent.getStringExtra(UtilsStrings.SPEED_LIMIT));
            MAX_SPEED = Integer.parseInt(speed);
            Log.v("maxSpeed", MAX_SPEED + "");
        }

        if (intent.getStringExtra(UtilsStrings.IDLE_SPEED) != null) {
            String speed = parsedSpeed(intent.getStringExtra(UtilsStrings.IDLE_SPEED));
            MIN_SPEED = Integer.parseInt(speed);
            Log.v("minSpeed", MIN_SPEED + "");
        }
        timeout = intent.getStringExtra(UtilsStrings.TIMEOUT);
        presenter = new HistoryPresenter(this);
        Date currentDate = Calendar.getInstance().getTime();
        // The pattern gives a two-digit day, an unpadded month and a four-digit year. Splitting on
        // '-' yields day, month and year in that order.
        SimpleDateFormat df = new SimpleDateFormat("dd-M-yyyy", Locale.getDefault());
        String formattedDate = df.format(currentDate);
        String[] date = formattedDate.split("-");

        et_year.setText(date[2]);
        // Puts the cursor after the year text.
        et_year.setSelection(et_year.getText().length());
        et_month.setText(date[1]);
        et_day.setText(date[0]);


        // Built in the same "year-month-day 00:00:00" form that the see-history button sends, so
        // the first request covers today.
        this.date = et_year.getText().toString() + "-" + et_month.getText().toString()
                + "-" + et_day.getText().toString() + " " + "00:00:00";
    }

    /**
     * Initialize map. Call this method in onCreate after super call
     */
    private void initializeMap() {
        // The map fragment must exist in activity_history. onMapReady runs later, so mMap stays
        // null until then.
        SupportMapFragment supportMapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);
    }

    /**
     * Manipulates the map once available.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The my-location layer is enabled only when permission is already granted; otherwise a
        // request is made and the layer stays off.
        if (permission.checkPermissionForLocation(this)) {
            mMap.setMyLocationEnabled(true);
        } else {
            permission.requestLocationPermission(this);
        }
        // Keeps zoomLevel in step with the user's zoom for the replay camera.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                CameraPosition cameraPosition = mMap.getCameraPosition();
                zoomLevel = cameraPosition.zoom;
            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Commons.hideKeyboard(HistoryActivity.this);
            }
        });
        // The day's history is requested once the map exists, as its reply draws on mMap.
        presenter.deviceHistory(device_id, this.date);
    }

    @Override
    public void showError() {
        // Dismisses the dialog opened by showProgress before reporting the failure.
        hideProgressDialog();
        Commons.snackBar(this, rlHistory, getResources()
                .getString(R.string.message_error_occured), "");
    }

    @Override
    public void getDeviceHistoryLists(List<DeviceHistoryDtos> deviceDtos) {
        // Both lists are cleared first, so a new day's reply replaces the old route instead of
        // appending to it.
        markers.clear();
        deviceDtosList.clear();
        for (int i = 0; i < deviceDtos.size(); i++) {
            // Coordinates arrive as strings; non-numeric text makes parseDouble throw
            // NumberFormatException and stops the whole load. Only speed and time are kept for the
            // replay panel; course is dropped.
            double latitude = Double.parseDouble(deviceDtos.get(i).latitude);
            double longitude = Double.parseDouble(deviceDtos.get(i).longitude);

            DeviceDtos dtos = new DeviceDtos();
            dtos.speed = deviceDtos.get(i).speed;
            dtos.time = deviceDtos.get(i).time;

            deviceDtosList.add(dtos);

            LatLng latLng = new LatLng(latitude, longitude);

            markers.add(latLng);
        }
        // An empty history leaves the map cleared.
        drawPolyLineOnMap(markers);
    }

    @Override
    public void showProgress() {
        // The dialog is kept in a field so hideProgressDialog can dismiss it later.
        progressDialog = Commons.showLoadingDialog(this);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showDateError() {
        // Clears any earlier route so no stale day stays on screen.
        mMap.clear();
        hideProgressDialog();
        Commons.snackBar(this, rlHistory, getResources()
                .getString(R.string.message_date_not_valid), "");
    }

    @Override
    public void showNetworkNotAvailableError() {
        // The presenter reports this before calling showProgress, so there is no dialog to
        // dismiss.
        Commons.snackBar(this, rlHistory, getString(R.string.error_no_internet), "");
    }

    private void hideProgressDialog() {
        // Covers calls where no dialog was ever shown or it is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                // When play_stop is false the screen is idle, so setPause starts the replay from
                // the first point at normal speed. Otherwise setPlay stops the replay and redraws
                // the full route.
                if (!play_stop) {
                    setPause();
                    setSpeedNormal();
                } else {
                    setPlay();
                }
                break;
            case R.id.iv_forward:
                // Starting from 5000 ms, the first press halves the segment time to 2500 ms. The
                // second press divides that by 8 to 312 ms (integer division). The third restores
                // 5000 ms and zeroes the count. Starting a replay also resets the speed to normal.
                forward_count++;
                if (forward_count == 1) {
                    setSpeedFast();
                } else if (forward_count == 2) {
                    setSpeedTooFast();
                } else if (forward_count == 3) {
                    setSpeedNormal();
                }
                break;
            case R.id.tv_see_history:
                Commons.hideKeyboard(this);
                // setPlay ends any replay and redraws the current route, which stays until the
                // reply for the new date replaces it.
                mMap.clear();
                setPlay();
                String year = et_year.getText().toString();
                String month = et_month.getText().toString();
                String day = et_day.getText().toString();
                // Only emptiness is checked; the fields are sent as typed. If the server returns
                // no data array, the presenter turns that into showDateError.
                if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)
                        && !TextUtils.isEmpty(day)) {
                    this.date = year + "-" + month + "-" + day + " " + "00:00:00";
                    presenter.deviceHistory(device_id, this.date);
                } else {
                    Commons.snackBar(this, rlHistory, getResources()
                            .getString(R.string.error_date_field_empty), "");
                }
                break;
        }
    }

    /**
     * Stops the replay and restores the idle screen. This is the stop action, and it clears
     * play_stop at the end.
     */
    public void setPlay() {
        llSpeed.setVisibility(View.GONE);
        iv_play.setImageResource(R.drawable.ic_play);
        animator.stopAnimation();
        drawPolyLineOnMap(markers);
        llVehicleDescription.setVisibility(View.GONE);
        llVehicleDate.setVisibility(View.VISIBLE);
        play_stop = false;
    }

    /**
     * Starts a replay: any running one is stopped, the full route is cleared, and the Animator
     * draws a growing polyline behind the moving marker. With fewer than three points
     * startAnimation does nothing, but the panels still switch.
     */
    public void setPause() {
        animator.stopAnimation();
        mMap.clear();
        llSpeed.setVisibility(View.VISIBLE);
        iv_play.setImageResource(R.drawable.ic_stop);
        animator.startAnimation(true);
        llVehicleDate.setVisibility(View.GONE);
        llVehicleDescription.setVisibility(View.VISIBLE);
        play_stop = true;
    }

    private void setSpeedNormal() {
        animator.ANIMATE_SPEED = 5000;
        tv_forward_speed.setText(getResources().getString(R.string.text_forward_speed_normal));
        forward_count = 0;
    }

    private void setSpeedTooFast() {
        animator.ANIMATE_SPEED = animator.ANIMATE_SPEED / 8;
        tv_forward_speed.setText(getResources().getString(R.string.text_forward_speed_too_high));
    }

    private void setSpeedFast() {
        animator.ANIMATE_SPEED = animator.ANIMATE_SPEED / 2;
        tv_forward_speed.setText(getResources().getString(R.string.text_forward_speed_high));
    }

    /**
     * Moves the tracking marker from markers[currentIndex] to markers[currentIndex + 1] over
     * ANIMATE_SPEED ms, redrawing about every 16 ms. It then updates the speed panel and starts
     * the next segment.
     */
    public class Animator implements Runnable {
        /**
         * Duration of one segment in ms. run reads it on every frame, so a change from the forward
         * button applies to the segment in progress.
         */
        int ANIMATE_SPEED = 5000;
        private final Interpolator interpolator = new LinearInterpolator();
        /**
         * Index of the current segment's start point in markers and deviceDtosList.
         */
        int currentIndex = 0;
        /**
         * Uptime at which the current segment began; run measures elapsed time from it.
         */
        long start = SystemClock.uptimeMillis();
        LatLng endLatLng = null;
        LatLng beginLatLng = null;
        boolean showPolyline = false;
        private Marker trackingMarker;
        private PolylineOptions rectOptions = new PolylineOptions();
        private Polyline polyLine;


        /**
         * Rewinds to the first segment and restarts its clock. It needs at least two points in
         * markers.
         */
        void reset() {
            start = SystemClock.uptimeMillis();
            currentIndex = 0;
            endLatLng = getEndLatLng();
            beginLatLng = getBeginLatLng();
        }

        /**
         * Removes the moving marker and drops pending frames queued on mHandler.
         */
        void stop() {
            if (trackingMarker != null && trackingMarker.isVisible()) {
                trackingMarker.remove();
            }
            mHandler.removeCallbacks(animator);
        }

        /**
         * Reached through startAnimation only when markers holds more than two points, so the
         * reads of indexes 0 and 1 stay in range.
         */
        void initialize(boolean showPolyline) {
            reset();
            this.showPolyline = showPolyline;
            highLightMarker(0);

            if (showPolyline) {
                polyLine = initializePolyLine();
            }

            // Place the tracking marker on the first point, heading toward the second one
            LatLng markerPos = markers.get(0);
            LatLng secondPos = markers.get(1);

            setupCameraPositionForMovement(markerPos, secondPos);

        }

        private void setupCameraPositionForMovement(LatLng markerPos, LatLng secondPos) {

            // Bearing in degrees east of true north from Location.bearingTo, so the flat icon
            // points along the first segment.
            float bearing = bearingBetweenLatLngs(markerPos, secondPos);
            int drawable = R.mipmap.ic_moving_private_vehicle;
            // Any type other than the school bus uses the private vehicle icon.
            if (type.equals(UtilsStrings.SCHOOL_BUS)) {
                drawable = R.mipmap.ic_moving_school_bus;
            } else if (type.equals(UtilsStrings.PRIVATE_CAR)) {
                drawable = R.mipmap.ic_moving_private_vehicle;
            }

            trackingMarker = mMap.addMarker(new MarkerOptions().position(markerPos)
                    .icon(BitmapDescriptorFactory.fromResource(drawable))
                    .flat(true)
                    .rotation(bearing));

            // Resetting again restarts the clock after the marker exists. The first frame is then
            // posted to run on the main thread.
            animator.reset();
            Log.e("animator after reset", String.valueOf(animator));
            new Handler().post(animator);
        }

        private Location convertLatLngToLocation(LatLng latLng) {
            Location location = new Location("someLoc");
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);
            return location;
        }

        float bearingBetweenLatLngs(LatLng begin, LatLng end) {
            Location beginL = convertLatLngToLocation(begin);
            Location endL = convertLatLngToLocation(end);

            return beginL.bearingTo(endL);
        }

        /**
         * Any map type other than normal switches to normal, so hybrid or terrain also end up as
         * normal.
         */
        public void toggleStyle() {
            boolean normalView = false;
            if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                normalView = true;
            }

            if (normalView) {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }

        }

        /**
         * Adds an empty polyline from rectOptions; updatePolyLine then extends it on each frame.
         */
        private Polyline initializePolyLine() {

            return mMap.addPolyline(rectOptions);
        }

        void updatePolyLine(LatLng latLng) {
            // The point list is read, extended by one point and written back with setPoints so the
            // line shows the new point.
            List<LatLng> points = polyLine.getPoints();
            points.add(latLng);
            polyLine.setPoints(points);
        }

        void stopAnimation() {
            animator.stop();

        }

        void startAnimation(boolean showPolyLine) {
            // Needs at least three points; with two or fewer, nothing is drawn and no frames are
            // posted.
            if (markers.size() > 2) {
                animator.initialize(showPolyLine);
            }
        }

        @Override
        public void run() {
            // t is the fraction of the segment that has elapsed. The interpolator is linear, so t
            // equals elapsed / ANIMATE_SPEED: 2500 ms into a 5000 ms segment gives 0.5, placing
            // the marker midway between the two points.
            long elapsed = SystemClock.uptimeMillis() - start;
            double t = interpolator.getInterpolation((float) elapsed / ANIMATE_SPEED);

            // Blends latitude and longitude in degrees: t = 0 gives beginLatLng and t = 1 gives
            // endLatLng.
            double lat = t * endLatLng.latitude + (1 - t) * beginLatLng.latitude;
            double lng = t * endLatLng.longitude + (1 - t) * beginLatLng.longitude;

            LatLng newPosition = new LatLng(lat, lng);

            trackingMarker.setPosition(newPosition);

            trackingMarker.setRotation(bearingBetweenLatLngs(beginLatLng, endLatLng));

            if (showPolyline) {
                updatePolyLine(newPosition);
            }

            // While t is below 1, the same segment continues with another frame in about 16 ms,
            // roughly 60 per second.
            if (t < 1) {
                mHandler.postDelayed(this, 16);

            } else {
                // With n points, the last segment starts at index n - 2. With 4 points, for
                // example, the replay moves 0→1, 1→2 and 2→3, then stops after the segment that
                // began at index 2.
                if (currentIndex < markers.size() - 2) {

                    currentIndex++;

                    // The stored speed is scaled by 1.85, shown as km/hr and cut at the decimal
                    // point, e.g. "10" gives 18.5 and then "18".
                    Double speed = Double.parseDouble(deviceDtosList.get(currentIndex).speed) * 1.85;
                    String parsedSpeed = new StringTokenizer(String.valueOf(speed), ".").nextToken();
                    tv_vehicle_speed.setText(parsedSpeed + " km/hr");
                    // Drops the last four characters of the time text; a time shorter than four
                    // characters would throw StringIndexOutOfBoundsException.
                    tv_vehicle_time.setText(deviceDtosList.get(currentIndex).time
                            .substring(0, deviceDtosList.get(currentIndex).time.length() - 4));
                    // The panel shows data for the point just reached, at the new currentIndex.
                    tv_vehicle_location.setText(Commons.getPlace(getContext(),
                            markers.get(currentIndex).latitude, markers.get(currentIndex).longitude));

                    // Slow points below MIN_SPEED and over-speed points above MAX_SPEED each get a
                    // lasting marker, which stays until the map is next cleared.
                    if (Integer.parseInt(parsedSpeed) < MIN_SPEED) {
                        speedLow();
                        mMap.addMarker(new MarkerOptions().position(new LatLng(
                                markers.get(currentIndex).latitude,
                                markers.get(currentIndex).longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pause_vehicle)));
                    } else if (Integer.parseInt(parsedSpeed) > MAX_SPEED) {
                        speedHigh();
                        mMap.addMarker(new MarkerOptions().position(new LatLng(
                                markers.get(currentIndex).latitude,
                                markers.get(currentIndex).longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_over_speed)));
                    } else {
                        speedNormal();
                    }

                    // The next segment starts where the last one ended, and its clock is
                    // restarted.
                    endLatLng = getEndLatLng();
                    beginLatLng = getBeginLatLng();
                    start = SystemClock.uptimeMillis();

                    highLightMarker(currentIndex);
                    // Recentres on the reached point at the user's last zoom.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newPosition, zoomLevel));
                    start = SystemClock.uptimeMillis();
                    mHandler.postDelayed(animator, 16);

                } else {
                    // After the final segment, the index moves to the last point and stopAnimation
                    // removes the moving marker. play_stop stays true and the stop icon remains
                    // until the button is pressed.
                    currentIndex++;
                    highLightMarker(currentIndex);
                    stopAnimation();
                }
            }
        }

        /**
         * Both getters read markers at currentIndex, so they are called only after currentIndex is
         * set.
         */
        private LatLng getEndLatLng() {
            return markers.get(currentIndex + 1);
        }

        private LatLng getBeginLatLng() {
            return markers.get(currentIndex);
        }


        private void highLightMarker(int index) {
        }
    }

    /**
     * Clears the whole map first, which also removes the replay marker and the speed markers. The
     * bounds fit uses 100 px padding; with no points the map stays cleared.
     */
    public void drawPolyLineOnMap(List<LatLng> list) {
        // Width is 15 px, and the colour comes from the app's dark blue resource.
        PolylineOptions polyOptions = new PolylineOptions();
        polyOptions.color(getResources().getColor(R.color.colorDarkBlue));
        polyOptions.width(15);
        polyOptions.addAll(list);

        mMap.clear();
        // The bounds builder throws IllegalStateException when given no points.
        if (list.isEmpty()) {
            return;
        }
        mMap.addPolyline(polyOptions);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : list) {
            builder.include(latLng);
        }

        LatLngBounds bounds = builder.build();
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        mMap.animateCamera(cu);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending frames so the Animator stops drawing once the activity is destroyed.
        animator.stopAnimation();
        mMap.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * speedNormal, speedLow and speedHigh only set the status label's colour and text; the
     * Animator picks one for each point reached.
     */
    private void speedNormal() {
        tv_vehicle_speed_status.setBackground(getResources()
                .getDrawable(R.color.colorGreen));
        tv_vehicle_speed_status.setText(getResources().getString(R.string.text_normal_speed));
    }

    private void speedLow() {
        tv_vehicle_speed_status.setBackground(getResources()
                .getDrawable(R.color.colorBlue));
        tv_vehicle_speed_status.setText(getResources().getString(R.string.text_low_speed));
    }

    private void speedHigh() {
        tv_vehicle_speed_status.setBackground(getResources()
                .getDrawable(R.color.colorRed));
        tv_vehicle_speed_status.setText(getResources().getString(R.string.text_high_speed));
    }

    /**
     * Returns the text before the first '.', or the whole string when there is no dot, so the
     * callers' Integer.parseInt sees no decimal part.
     */
    private String parsedSpeed(String speed) {
        return new StringTokenizer(speed, ".").nextToken();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
