/*
 * Checks connectivity, then sends the username and password to the vehicle URL with AQuery and
 * turns the JSON reply into calls on the bound view. onLogin is the entry point: with no network
 * it reports the error without contacting the server; otherwise it shows progress and starts the
 * asynchronous request. The callback later calls exactly one of showLoginSuccess or
 * showLoginError, and stores the returned token in shared preferences when the reply is not
 * flagged as an error.
 */
package com.cyvedor.gpstracker.view.login;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cyvedor.gpstracker.utils.Commons;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.cyvedor.gpstracker.utils.UtilsUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View view;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void onLogin(String username, String password) {
        // This check comes before showLoginProcess, so no loading dialog is opened for a request
        // that will never be sent.
        if (!Commons.isNetworkAvailable(view.getContext())) {
            this.view.showNetworkNotAvailableError();
            return;
        }
        this.view.showLoginProcess();
        loginModule(username, password);
    }

    private void loginModule(String username, String password) {
        Map<String, Object> params = new HashMap<>();

        params.put("username", username);
        params.put("password", password);

        AQuery aq = new AQuery(view.getContext());
        aq.ajax(UtilsUrls.VEHICLE_URL, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.v("whyError?", "url: " + url + "username: " + username);
                Log.v("getLoginObject", json + "");
                // A null json means no usable JSON object came back, for example after the
                // REQUEST_TIMEOUT set below has elapsed; that case is reported as a login error.
                if (json != null) {

                    // optBoolean yields false when the key is absent, so a reply with no error
                    // field is treated as success.
                    boolean error = json.optBoolean("error");
                    if (!error) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String id = data.optString("id");
                            view.showLoginSuccess(id);
                        } else {
                            view.showLoginError();
                        }

                        // This runs whenever error is false and after the view has been told the
                        // result, so a token is written even when data is missing and
                        // showLoginError was called.
                        String token = json.optString("token");
                        view.getContext().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit().putString("token", token).apply();
                    } else {
                        view.showLoginError();
                    }

                } else {
                    view.showLoginError();
                }
            }
        }.timeout(UtilsStrings.REQUEST_TIMEOUT));
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {

    }
}
