/*
 * Loads one device's history for a date and reports the result back to its view. After a network
 * check, it posts the device id and date to the history URL through AQuery, with a bearer token
 * from shared preferences. It then parses the "data" array into DeviceHistoryDtos. Progress is
 * shown before the request; the success path hides it itself, and the error paths call view
 * methods that dismiss it.
 */
package com.cyvedor.gpstracker.view.history;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cyvedor.gpstracker.dtos.DeviceHistoryDtos;
import com.cyvedor.gpstracker.utils.Commons;
import com.cyvedor.gpstracker.utils.UtilsUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryPresenter implements HistoryContract.Presenter {

    private HistoryContract.View view;
    private List<DeviceHistoryDtos> deviceHistoryDtosList;

    HistoryPresenter(HistoryContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {

    }

    @Override
    public void deviceHistory(String device_id, String date) {
        boolean isNetwork = Commons.isNetworkAvailable(view.getContext());
        if (!isNetwork) {
            view.showNetworkNotAvailableError();
        } else {
            getDeviceHistory(device_id, date);
        }
    }

    private void getDeviceHistory(final String device_id, String date) {
        view.showProgress();
        // A fresh list for each call, so results from separate requests never mix.
        deviceHistoryDtosList = new ArrayList<>();
        String url = UtilsUrls.DEVICE_HISTORY;
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", device_id);
        params.put("date", date);
        AQuery aQuery = new AQuery(view.getContext());
        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                if (json != null) {
                    // optBoolean returns false when "error" is missing, so a reply without it
                    // counts as success.
                    if (!json.optBoolean("error")) {
                        JSONArray jsonArrayData = json.optJSONArray("data");
                        Log.i("responseServerTime", jsonArrayData + "");

                        // A missing "data" array is reported as a date error, while an empty array
                        // still reaches the view, which then clears the map.
                        if (jsonArrayData != null) {
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                DeviceHistoryDtos deviceHistoryDtos = new DeviceHistoryDtos();
                                JSONObject jsonObject = jsonArrayData.optJSONObject(i);
                                deviceHistoryDtos.course = jsonObject.optString("course");
                                deviceHistoryDtos.latitude = jsonObject.optString("latitude");
                                deviceHistoryDtos.longitude = jsonObject.optString("longitude");
                                deviceHistoryDtos.speed = jsonObject.optString("speed");
                                // The time shown during replay comes from "servertime".
                                deviceHistoryDtos.time = jsonObject.optString("servertime");
                                // A course of "0" falls back to the last known course stored for this device
                                if (!deviceHistoryDtos.course.equals("0")) {
                                    // A non-zero course is saved under the device id, so later
                                    // points with course "0" reuse it, in this reply or in later
                                    // ones. When nothing is stored yet, the default is "0".
                                    view.getContext().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE)
                                            .edit().putString(device_id, deviceHistoryDtos.course).apply();
                                    deviceHistoryDtos.course = jsonObject.optString("course");
                                } else {
                                    deviceHistoryDtos.course = view.getContext().getSharedPreferences("sharedPreferences",
                                            Context.MODE_PRIVATE).getString(device_id, "0");
                                }
                                deviceHistoryDtosList.add(deviceHistoryDtos);
                            }
                            // The dialog is hidden before the list is handed over, so drawing
                            // happens with no dialog showing.
                            view.hideProgress();
                            view.getDeviceHistoryLists(deviceHistoryDtosList);
                        } else {
                            view.showDateError();
                        }
                    } else {
                        view.showError();
                    }
                } else {
                    view.showError();
                }
            }
        }.timeout(60000);
        // The token is read from the same "sharedPreferences" file, under the key "token".
        String access_token = view.getContext().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE)
                .getString("token", "");
        callback.header("Authorization", "Bearer " + access_token);
        aQuery.ajax(url, params, JSONObject.class, callback);
    }
}
