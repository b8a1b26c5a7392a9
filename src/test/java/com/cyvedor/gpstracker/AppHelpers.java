package com.cyvedor.gpstracker;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyvedor.gpstracker.view.login.school.SchoolLoginActivity;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.cyvedor.gpstracker.view.map.MapsActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/** Small helpers the tests share: running the main looper, finding texts, tapping. */
public final class AppHelpers {

    private static TrackingServer server;
    private static Path data;

    private AppHelpers() {
    }

    /**
     * Starts the tracking server stand-in once on a free port of this machine, points the app at it
     * and resets its data file to stubs/server/tracking-data.txt. Returns the data file.
     */
    public static synchronized Path serverData() throws IOException {
        if (server == null) {
            data = Files.createTempFile("tracking-data", ".txt");
            server = new TrackingServer(0, data);
            server.start();
            System.setProperty("gpstracker.main_url", server.getBaseUrl());
        }
        Files.copy(Paths.get("stubs/server/tracking-data.txt"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return data;
    }

    /** Adds lines (users, devices, fixes) to the server's data file. */
    public static void addData(String... lines) throws IOException {
        Files.write(data, (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    /** Signs in on the school bus login screen as the dashboard opens it; returns the intent it starts. */
    public static Intent signIn(String username, String password) {
        // The map's marker animations end at once, so a test's clock moves only when it moves it.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
        Intent intent = new Intent().putExtra(UtilsStrings.TYPE, UtilsStrings.SCHOOL_BUS);
        Activity login = Robolectric.buildActivity(SchoolLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // an earlier map's location permission request may be recorded as started before the map
        Intent[] map = new Intent[1];
        idleUntil(() -> {
            do {
                map[0] = shadowOf(login).getNextStartedActivity();
            } while (map[0] != null && !map[0].hasExtra(UtilsStrings.USER_ID));
            return map[0] != null;
        });
        return map[0];
    }

    /**
     * Opens the map as the school bus login screen does after this user signs in, and waits until
     * the first reply has put its devices on the map.
     */
    public static MapsActivity openMap(String username, String password, int devices) {
        Intent intent = signIn(username, password);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        GoogleMap map = mapOf(activity);
        idleUntil(() -> map.getMarkers().size() >= devices);
        // a poll clears the device list until its reply comes
        idleUntil(() -> !((List<?>) ReflectionHelpers.getField(activity, "dataLists")).isEmpty());
        return activity;
    }

    public static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** The map that the activity's map fragment hands out. */
    public static GoogleMap mapOf(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Runs the main looper (and so AQuery's callbacks) until the condition holds or 10 s pass. */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 10000);
    }

    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** True when a shown TextView under root has exactly this text. */
    public static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger's tap at the centre of child, sent to parent as a touch screen would. */
    public static void tap(ViewGroup parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
