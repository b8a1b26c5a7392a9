/*
 * Family login screen: it validates the entered username and password, saves or clears them under
 * family-specific preference keys, and passes them to a LoginPresenter. The presenter answers
 * through the LoginContract.View callbacks: a loading dialog while the request runs, then either a
 * snackbar error or a jump to MapsActivity carrying the user type and id. The progressDialog field
 * links showLoginProcess, which creates it, to every result callback that later dismisses it. The
 * f-prefixed keys keep these remembered credentials separate from the employee screen's, even
 * though both use the same preferences file.
 */
package com.cyvedor.gpstracker.view.login.family;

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

/**
 * @brief Activity for login.
 */
public class FamilyLoginActivity extends AppCompatActivity implements LoginContract.View, View.OnClickListener {

    private LoginPresenter presenter;
    private CheckBox cb_remember;
    private EditText et_username;
    private EditText et_password;
    private TextInputLayout et_username_layout;
    private TextInputLayout et_password_layout;
    private ProgressDialog progressDialog;
    /**
     * Type from the launching intent; it is passed to MapsActivity for every user id except "1".
     */
    private String type;
    private Button btn_login;
    private ImageView ivBack;
    private TextView tv_get_username_password;
    private ImageView iv_login_image;
    private TextView tv_login_vehicle_name;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The type is not checked here; if the intent lacks the extra, null is forwarded on
        // success.
        type = getIntent().getStringExtra(UtilsStrings.TYPE);
        // Created before the views are bound; the presenter touches the view only once onLogin
        // runs.
        presenter = new LoginPresenter(this);
        initializeUi();

        String fUsername = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).getString("fUsername", "");
        String fPassword = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).getString("fPassword", "");
        boolean remember = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).getBoolean("fRemember", false);

        // Prefilling depends on the fRemember flag; the string reads default to "", so with the
        // flag unset the fields stay empty.
        if (fUsername!= null && fPassword != null && remember) {
            et_username.setText(fUsername);
            et_password.setText(fPassword);
            cb_remember.setChecked(true);
        }
    }

    private void initializeUi() {
        relativeLayout = findViewById(R.id.rlLogin);
        tv_login_vehicle_name = findViewById(R.id.tv_login_vehicle_name);
        tv_login_vehicle_name.setText(R.string.family);

        iv_login_image = findViewById(R.id.iv_login_image);
        iv_login_image.setImageResource(R.drawable.ic_family);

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
     * Only the first empty field is flagged, because the branches are exclusive; callers pass
     * trimmed text, so a blank-only entry fails the check.
     */
    private void checkUserNamePassword(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            et_username_layout.setError("username required");
            setErrorInvisible(et_username_layout);

        } else if (TextUtils.isEmpty(password)) {
            et_password_layout.setError("password required");
            setErrorInvisible(et_password_layout);
        } else {

            // The remember choice is saved before the request starts, independent of whether the
            // server later accepts the credentials.
            if (cb_remember.isChecked()) {
                getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit().putString("fUsername", username).putString("fPassword", password).putBoolean("fRemember", true).apply();
            } else {
                // Removing all three keys makes the next launch see fRemember as false and skip
                // prefilling.
                getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit().remove("fUsername").remove("fPassword").remove("fRemember").apply();
            }

            // Reached only when both fields are non-empty; the presenter then runs its own network
            // check before showing progress.
            presenter.onLogin(username, password);
        }
    }

    @Override
    public void showLoginProcess() {
        // Stored in a field because the dialog is dismissed later, in whichever result callback
        // the presenter invokes.
        progressDialog = Commons.showLoadingDialog(this);
    }

    @Override
    public void showLoginSuccess(String user_id) {
        hideProgressDialog();
        Intent intent = new Intent(this, MapsActivity.class);

        // An id of "1" overrides the intent's type with ADMIN; any other id, e.g. "12", passes the
        // original type through, and the id itself is always attached.
        if (user_id.equals("1")) {
            intent.putExtra(UtilsStrings.TYPE, UtilsStrings.ADMIN);
        } else {
            intent.putExtra(UtilsStrings.TYPE, type);
        }

        intent.putExtra(UtilsStrings.USER_ID, user_id);
        startActivity(intent);
        // Closing this screen after starting the map keeps back navigation from landing on the
        // login form again.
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
     * A result can arrive with no dialog shown, as with the network error, which the presenter
     * reports before showLoginProcess; the check avoids a null dereference.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Resets the field's error after 3000 ms, using a Handler on the thread that calls this, the
     * UI thread when reached from onClick.
     */
    private void setErrorInvisible(final TextInputLayout textInputLayout) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                textInputLayout.setError(null);
            }
        }, 3000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_username_password:
                new InfoSignUp(this).show();
                break;
            case R.id.btn_login:
                // Both inputs are trimmed before checking and before they are saved as remembered
                // values.
                checkUserNamePassword(et_username.getText().toString().trim(),
                        et_password.getText().toString().trim());
                break;
            case R.id.ivBack:
                // The toolbar back icon goes through the same path as the system back key.
                onBackPressed();
                finish();
                break;
            default:break;
        }
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, finish is called explicitly so this screen always
        // closes.
        super.onBackPressed();
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

}
