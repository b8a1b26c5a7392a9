/*
 * Login screen for the school-bus account type, built on the shared activity_login layout with its
 * own title and image. Typed credentials are trimmed, checked for emptiness, optionally remembered
 * in the "sharedPreferences" file under keys that start with s, and then handed to LoginPresenter.
 * Results come back through the LoginContract.View callbacks this activity implements. A success
 * opens MapsActivity with the user id and an account type and finishes this screen. A failed login
 * or a missing network closes the loading dialog and shows a snackbar instead.
 */
package com.cyvedor.gpstracker.view.login.school;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.dialog.InfoSignUp;
import com.cyvedor.gpstracker.utils.Commons;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.cyvedor.gpstracker.view.login.LoginContract;
import com.cyvedor.gpstracker.view.login.LoginPresenter;
import com.cyvedor.gpstracker.view.map.MapsActivity;

public class SchoolLoginActivity extends AppCompatActivity implements LoginContract.View, View.OnClickListener {
    //UI references
    private TextInputLayout et_username_layout, et_password_layout;
    private EditText et_username, et_password;
    private CheckBox cb_remember;

    //Progress dialog
    private ProgressDialog progressDialog;
    private TextView tv_get_username_password, tv_login_vehicle_name;
    private ImageView iv_login_image, ivBack;
    private Button btn_login;
    private RelativeLayout relativeLayout;

    /**
     * Account type from the starting intent's UtilsStrings.TYPE extra, or null when the extra is
     * absent. MapsActivity receives it for every user id other than "1".
     */
    private String type;
    /**
     * Created in onCreate with this activity as its view; it must exist before the login button
     * can call onLogin.
     */
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        type = getIntent().getStringExtra(UtilsStrings.TYPE);
        presenter = new LoginPresenter(this);
        //Initialize all UI references
        initializeUi();
        //Fill saved username, password if remember is checked
        String username = getSharedPreferences("sharedPreferences", MODE_PRIVATE).getString("sUsername", "");
        String password = getSharedPreferences("sharedPreferences", MODE_PRIVATE).getString("sPassword", "");
        // The s prefix keeps these entries apart from the p keys of the private-car screen in the
        // same file, so each screen remembers its own login. Without the sRemember flag, the
        // fields stay empty.
        if (getSharedPreferences("sharedPreferences", MODE_PRIVATE).getBoolean("sRemember", false)) {
            et_username.setText(username);
            et_password.setText(password);
            cb_remember.setChecked(true);
        }
    }

    private void initializeUi() {
        relativeLayout = findViewById(R.id.rlLogin);
        tv_login_vehicle_name = findViewById(R.id.tv_login_vehicle_name);
        tv_login_vehicle_name.setText(R.string.school_bus);
        iv_login_image = findViewById(R.id.iv_login_image);
        iv_login_image.setImageResource(R.drawable.ic_school_bus);

        et_username_layout = findViewById(R.id.et_username_layout);
        et_password_layout = findViewById(R.id.et_password_layout);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        cb_remember = findViewById(R.id.cb_remember_me);
        tv_get_username_password = findViewById(R.id.tv_get_username_password);
        tv_get_username_password.setOnClickListener(this);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

    }

    /**
     * To check entered username and password and perform login operation
     *
     * @param username
     * @param password
     */
    private void checkUserNamePassword(String username, String password) {
        // Both values are trimmed by onClick, so text of only spaces fails this check. The
        // username is tested before the password, so a click with both fields empty marks only the
        // username field.
        if (TextUtils.isEmpty(username)) {
            et_username_layout.setError("username required");
            setErrorInvisible(et_username_layout);
        } else if (TextUtils.isEmpty(password)) {
            et_password_layout.setError("password required");
            setErrorInvisible(et_password_layout);
        } else {
            // The credentials are stored or removed before onLogin runs, regardless of the login
            // result. Clearing drops sUsername, sPassword and sRemember together, so no partial
            // entry is left behind.
            if (cb_remember.isChecked())
                getSharedPreferences("sharedPreferences", MODE_PRIVATE).edit().putString("sUsername", username).putString("sPassword", password).putBoolean("sRemember", true).apply();
            else
                getSharedPreferences("sharedPreferences", MODE_PRIVATE).edit().remove("sUsername").remove("sPassword").remove("sRemember").apply();
            presenter.onLogin(username, password);
        }
    }

    @Override
    public void showLoginProcess() {
        // The dialog reference is kept so that the success and error callbacks can close it
        // through hideProgressDialog.
        progressDialog = Commons.showLoadingDialog(this);
    }

    @Override
    public void showLoginSuccess(String userId) {
        hideProgressDialog();
        Intent intent = new Intent(this, MapsActivity.class);
        // Only the exact id "1" switches the type to UtilsStrings.ADMIN. For instance, "1" sends
        // TYPE ADMIN, while "7" sends the type this screen was started with, which may be null.
        if (userId.equals("1"))
            intent.putExtra(UtilsStrings.TYPE, UtilsStrings.ADMIN);
        else
            intent.putExtra(UtilsStrings.TYPE, type);
        intent.putExtra(UtilsStrings.USER_ID, userId);
        startActivity(intent);
        // Finishing takes the login screen off the back stack, so going back from the map skips
        // it.
        finish();
    }

    @Override
    public void showLoginError() {
        hideProgressDialog();
        Commons.snackBar(this, relativeLayout, getResources().getString(R.string.error_message_check_username_password), "");
    }

    @Override
    public void showNetworkNotAvailableError() {
        hideProgressDialog();
        Commons.snackBar(this, relativeLayout, getResources().getString(R.string.error_no_internet), "");
    }

    /**
     * Hides progress dialog if any dialog is shown on the screen
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Hide TextField error after 3 seconds
     *
     * @param layout
     */
    private void setErrorInvisible(final TextInputLayout layout) {
        // new Handler() uses the current thread's looper, which is the UI thread because this is
        // reached from a click. The error text is removed 3000 ms after it is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.setError(null);
            }
        }, 3000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_username_password:
                new InfoSignUp(this).show();
                break;
            case R.id.btn_login:
                checkUserNamePassword(et_username.getText().toString().trim(),
                        et_password.getText().toString().trim());
                break;
            case R.id.ivBack:
                // onBackPressed calls finish itself, so this case needs no separate finish call.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
