/*
 * Checks the Commons helpers under Robolectric: how old a GMT fix time reads, decimal rounding of
 * speeds, the fallback place name and distances in metres.
 */
package com.cyvedor.gpstracker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonsTest {

    /**
     * Formats the instant millisAgo before now as a GMT wall-clock string to whole seconds; a
     * negative value gives a future time.
     */
    private static String gmt(long millisAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis() - millisAgo));
    }

    @Test
    public void timeAgoPicksTheLargestWholeUnitOfAGmtFixTime() {
        Context context = RuntimeEnvironment.getApplication();
        // A fix one minute in the future reads as 0 seconds rather than a negative count.
        assertEquals("0 seconds ago", Commons.getTimesAgo(context, gmt(-60000)));
        // The format drops milliseconds and the clock keeps running between the two calls, so 30 s
        // can read as 30 or 31.
        assertTrue(Commons.getTimesAgo(context, gmt(30000)).matches("3[01] seconds ago"));
        assertEquals("5 minutes ago", Commons.getTimesAgo(context, gmt(5 * 60000 + 1000)));
        assertEquals("3 hours ago", Commons.getTimesAgo(context, gmt(3 * 3600000 + 1000)));
        assertEquals("2 days ago", Commons.getTimesAgo(context, gmt(2 * 86400000 + 1000)));
    }

    @Test
    public void speedKeepsTwoDecimalsInACommaLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(18.52f, Commons.getFloatDigit(18.5185f), 0f);
        } finally {
            // Restoring the default locale keeps the German comma separator from reaching other
            // tests in the same JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void placeWithNoAddressIsNotAvailable() {
        // Robolectric's geocoder knows no addresses
        assertEquals("n/a", Commons.getPlace(RuntimeEnvironment.getApplication(), 27.7001, 85.3002));
    }

    @Test
    public void geofenceDistanceIsInMetres() {
        // the geofence alert fires under 50 m: 0.0001 degrees of latitude is about 11 m
        float near = Commons.calculateDistance(27.7001, 85.3002, 27.7002, 85.3002);
        // 0.0005 degrees of latitude is about 55 m, just past the 50 m alert distance.
        float far = Commons.calculateDistance(27.7001, 85.3002, 27.7006, 85.3002);
        assertEquals(11, near, 1);
        assertTrue(far > 50);
    }
}
