/*
 * Static helpers with no shared state that activities call directly. They cover user feedback
 * (timed error text, a styled snackbar, blocking progress dialogs and an alert sound), device
 * checks (connectivity, network type, GPS provider, keyboard hiding), and location data (distance
 * between coordinates, two-decimal rounding and reverse geocoding to a place name). Two helpers
 * turn "yyyy-MM-dd HH:mm:ss" stamps into display text; they read the stamp in different zones, so
 * pick the one that matches the source of the stamp.
 */
package com.cyvedor.gpstracker.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.cyvedor.gpstracker.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation", "UseCompatLoadingForDrawables"})
public class Commons {

    // Shows the text, then posts a hide on the view's own queue 5000 ms later. Each call posts its
    // own hide, and an earlier pending hide still fires at its own 5 s mark.
    public static void editTextValidation(final TextView tvError, String errorText) {
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(errorText);
        tvError.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvError.setVisibility(View.GONE);
            }
        }, 5000);
    }
    // The action has an empty listener, so tapping it only dismisses the bar; c supplies the
    // colours, icon and padding.
    public static void snackBar(Context c, View view, String snackBarText, String actionBarText) {
        Snackbar snack = Snackbar.make(view, snackBarText, Snackbar.LENGTH_LONG)
                .setAction(actionBarText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snack.setActionTextColor(c.getResources().getColor(R.color.colorPrimaryDark));
        View snackView = snack.getView();
        snackView.setBackgroundColor(c.getResources().getColor(R.color.colorSecondary));
        // Finds the Material snackbar's own message view so an error icon can be placed at its
        // start, vertically centred beside the text.
        TextView textView = snackView.findViewById(R.id.snackbar_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_snack_error, 0, 0, 0);
        textView.setCompoundDrawablePadding(c.getResources().getDimensionPixelOffset(R.dimen.spacing_small));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(c.getResources().getColor(R.color.colorWhite));
        snack.show();
    }

    // Returns true only when an active network exists and reports itself connected. It returns
    // false when there is no connectivity service or no active network, so the boxed result is
    // never null.
    public static Boolean isNetworkAvailable(@NonNull Context context) {
        final ConnectivityManager networkManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkManager != null) {
            final NetworkInfo network = networkManager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        }
        return false;
    }

    // Returns true when the active network's type name is anything other than "WIFI", for example
    // mobile data. It returns false with no active network or no connectivity service.
    public static boolean checkDataWifi(@NonNull Context context) {
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager != null) {
            NetworkInfo netInfo = connectionManager.getActiveNetworkInfo();
            return netInfo != null
                    && !netInfo.getTypeName().equals("WIFI");
        }
        return false;
    }

    // Configures a dialog the caller owns as a non-cancellable horizontal bar with a maximum of
    // 100, so values the caller passes to setProgress read as percentages, then shows it.
    public static void downloadingProgress(ProgressDialog progressDialog, String message) {
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    // The dialog can't be cancelled by the user, so the caller must keep the returned instance and
    // dismiss it itself.
    private static ProgressDialog showLoadingDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();

        return progressDialog;
    }
    public static ProgressDialog showLoadingDialog(Context context) {
        return showLoadingDialog(context, "Please wait...");
    }

    // Returns the distance in metres from Location.distanceTo; the provider names are only labels.
    // A null argument fails on unboxing.
    public static float calculateDistance(Double startLatitude, Double startLongitude, Double endLatitude, Double endLongitude) {

        Location startPoint=new Location("starting point");
        startPoint.setLatitude(startLatitude);
        startPoint.setLongitude(startLongitude);

        Location endPoint=new Location("ending point");
        endPoint.setLatitude(endLatitude);
        endPoint.setLongitude(endLongitude);

        return startPoint.distanceTo(endPoint);
    }

    // Reads the stamp as wall time in GMT+5:45, formats it in the device's zone as "MM-dd-yyyy
    // h:mm aa" and keeps only the time and am/pm parts. For example, 12:00:00 at +5:45 is 06:15
    // UTC, so a device on UTC shows "6:15 AM". Any failure, including a parse error or output with
    // fewer than three parts, returns "".
    public static String getTime(String dateTime){
        String finalDateTime = "";

        try{
            //string to Date
            SimpleDateFormat simpleDateFormatGMT = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            simpleDateFormatGMT.setTimeZone(TimeZone.getTimeZone("GMT+5:45"));
            Date time = simpleDateFormatGMT.parse(dateTime);

            SimpleDateFormat simpleDateFormatLocal = new SimpleDateFormat(
                    "MM-dd-yyyy h:mm aa", Locale.getDefault());
            simpleDateFormatLocal.setTimeZone(TimeZone.getDefault());
            String s = simpleDateFormatLocal.format(time);

            //time and am/pm parts
            String[] items = s.split("\\s+");
            finalDateTime = items[1] + " " + items[2];
        }
        catch(Exception e){
        }
        return finalDateTime;
    }

    public static boolean checkGpsOnOff(@NonNull Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    public static void notificationSound(Context context) {
        MediaPlayer mp = MediaPlayer.create(context, R.raw.alert);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }
    // Reads the stamp as UTC and reports the elapsed time in the largest unit still under its
    // limit: under 60 s in seconds, under 60 min in minutes, under 24 h in hours, otherwise days.
    // Conversions truncate, so 90 s gives "1" plus the minutes text. A stamp in the future gives a
    // negative gap, which falls into the first branch and shows "0". The unit strings are appended
    // directly, so any spacing must come from the resources. A ParseException returns "".
    public static String getTimesAgo(Context context, String dateTime) {
        String timesAgo = "";
        try {
            SimpleDateFormat simpleDateFormatGMT = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            simpleDateFormatGMT.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
            Date time = simpleDateFormatGMT.parse(dateTime);
            Date now = new Date();

            // Every unit comes from the same "now", so the branches below compare consistent
            // values.
            long timesAgoInSeconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime()- time.getTime());
            long timesAgoInMinutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime()- time.getTime());
            long timesAgoInHours = TimeUnit.MILLISECONDS.toHours(now.getTime()- time.getTime());
            long timesAgoInDays = TimeUnit.MILLISECONDS.toDays(now.getTime()- time.getTime());

            if (timesAgoInSeconds < 60) {
                if (timesAgoInSeconds < 0) {
                    timesAgo = "0" + context.getString(R.string.text_seconds_ago);
                } else {
                    timesAgo = timesAgoInSeconds + context.getString(R.string.text_seconds_ago);
                }
            } else if (timesAgoInMinutes < 60) {
                timesAgo = timesAgoInMinutes + context.getString(R.string.text_minutes_ago);
            } else if (timesAgoInHours < 24) {
                timesAgo = timesAgoInHours + context.getString(R.string.text_hours_ago);
            } else {
                timesAgo = timesAgoInDays + context.getString(R.string.text_days_ago);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timesAgo;
    }
    // getCurrentFocus returns null when nothing has focus; the resulting exception is swallowed
    // and the call does nothing.
    public static void hideKeyboard(Activity context){
        try {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) { }
    }
    // Rounds to at most two decimals using DecimalFormat's default half-even rounding: 3.14159
    // becomes "3.14", then 3.14f.
    public static float getFloatDigit(float distance){
        // The '.' separator that Float.parseFloat reads, whatever the device's locale.
        DecimalFormat newFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.parseFloat(newFormat.format(distance));
    }
    // Asks the Geocoder for one address and returns "locality , feature name". It returns "n/a"
    // when there is no result or no locality, and a single space on IOException. The feature name
    // isn't checked, so it can appear as "null".
    public static String getPlace(Context context, double lat, double lng) {
        Geocoder geocoder;
        List<Address> addresses;
        String local = null, road;

        geocoder = new Geocoder(context, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "n/a";
            }
            local = addresses.get(0).getLocality();
            road = addresses.get(0).getFeatureName();
            if (local == null) {
                return "n/a";
            }
            return local + " , " + road;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return " ";
    }
}
