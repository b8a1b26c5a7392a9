package com.cyvedor.gpstracker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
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
