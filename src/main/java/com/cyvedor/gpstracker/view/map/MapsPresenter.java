/*
 * Loads a user's vehicles from the device-list endpoint and gives the map view those that have a
 * position. vehicleData checks connectivity, then starts a background task that sends an
 * authorized request with the user id; the reply callback rebuilds the device list and hands it to
 * the view, or reports an error. The view and list are static, so all instances share them.
 * Headings are cached per vehicle name in the same preferences store that holds the bearer token.
 */
package com.cyvedor.gpstracker.view.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cyvedor.gpstracker.dtos.DeviceDtos;
import com.cyvedor.gpstracker.utils.Commons;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.cyvedor.gpstracker.utils.UtilsUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsPresenter implements MapsContract.Presenter {
    /**
     * Each construction replaces this, so a reply that arrives after a newer presenter was built
     * goes to the newer view.
     */
    private static MapsContract.View view;
    /**
     * One list serves every reply, and this same instance is handed to the view, so the next
     * successful reply clears and refills what the view holds.
     */
    private static ArrayList<DeviceDtos> deviceLists = new ArrayList<>();

    MapsPresenter(MapsContract.View mapsView) {
        view = mapsView;
    }

    @Override
    public void vehicleData(String userId) {
        // With no network the request is never started, and the view's network error is shown
        // instead of showError.
        if (!Commons.isNetworkAvailable(view.getContext())) {
            view.showNetworkNotAvailableError();
            return;
        }else {
            new AsyncVehicleData().execute(userId);
        }
    }

    private static class AsyncVehicleData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // Only the first argument, the user id, is used; results come back through the request
            // callback, not this return value.
            getVehicleData(args[0]);
            return null;
        }

    }




    /*---------------------------------------------------------
                    Vehicle list from server
     ----------------------------------------------------------*/
    private static void getVehicleData(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);

        AQuery obj = new AQuery(view.getContext());
        String url = UtilsUrls.DEVICE_LIST;

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.v("getVehicleObject",""+object);
                if (object != null) {
                    // optBoolean gives false when the error key is absent, so a reply without that
                    // key counts as success.
                    if (!object.optBoolean("error")) {

                        JSONArray dataArray= object.optJSONArray("data");
                        // The list is refilled only on a reply whose error flag is false; a reply
                        // with the flag set calls neither view method. One without data empties it.
                        deviceLists.clear();
                            for (int i=0;dataArray!=null && i<dataArray.length();i++){
                                DeviceDtos deviceDtos = new DeviceDtos();
                                JSONObject dataObject = dataArray.optJSONObject(i);
                                JSONObject deviceObject = dataObject.optJSONObject("device");
                                deviceDtos.device_id =deviceObject.optString("id");
                                deviceDtos.description =deviceObject.optString("model");
                                deviceDtos.name =deviceObject.optString("name");
                                deviceDtos.unique_id =deviceObject.optString("uniqueid");

                                JSONObject positionObject = deviceObject.optJSONObject("position");
                                // Devices without a position object are skipped and never reach
                                // the list.
                                if(positionObject!=null){

                                    Log.v("getVehicleObject",""+positionObject);

                                    deviceDtos.course = positionObject.optString("course");
                                    deviceDtos.longitude = positionObject.optString("longitude");
                                    deviceDtos.latitude = positionObject.optString("latitude");
                                    deviceDtos.speed = positionObject.optString("speed");
                                    deviceDtos.time = positionObject.optString("fixtime");

                                    // Remember the last non-zero course per vehicle; fall back to it when the course is 0.0
                                    if (!deviceDtos.course.equals("0.0")){
                                        // The test is on exact text, so only "0.0" triggers the
                                        // fallback. Courses are keyed by device name, so devices
                                        // with the same name share one cached value; for example,
                                        // 87.5 for a truck followed by 0.0 yields 87.5.
                                        SharedPreferences oprefs = view.getContext().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                                        oprefs.edit().putString(deviceDtos.name, deviceDtos.course).apply();
                                        deviceDtos.course =positionObject.optString("course");
                                    }else {
                                        SharedPreferences oprefs = view.getContext().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                                        // The default "0" applies when no non-zero course was ever
                                        // stored under this name.
                                        deviceDtos.course =oprefs.getString(deviceDtos.name,"0");
                                    }
                                    deviceLists.add(deviceDtos);
                                }
                            }
                            view.getDeviceLists(deviceLists);
                    }
                }else{
                    // A null reply object, as on a failed or timed-out request, is the only case
                    // that calls showError.
                    view.showError();
                }
            }
        }.timeout(UtilsStrings.REQUEST_TIMEOUT);

        SharedPreferences sharedPrefs = view.getContext().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // With no stored token this is an empty string, so the header becomes "Bearer " with
        // nothing after it.
        String tokenId = sharedPrefs.getString("token", "");
        obj.ajax(url, params, JSONObject.class, cb.header("Authorization", "Bearer "+tokenId));
    }

    /**
     * No lifecycle work is done here.
     */
    @Override
    public void start() {
    }


    @Override
    public void stop() {
    }


}
