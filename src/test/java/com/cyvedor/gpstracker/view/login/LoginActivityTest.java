/*
 * Robolectric tests drive each of the four login screens as a user would: each builds the screen
 * with the type extra, fills in the username and password fields and clicks login. They then check
 * the started intent, the snackbar text, the field errors, the shared preferences or the info
 * dialog. The KINDS rows feed most tests, and serverData() runs before each test so login requests
 * have a server to answer them. Replies arrive asynchronously, so tests wait with idleUntil before
 * asserting on what follows a reply.
 */
package com.cyvedor.gpstracker.view.login;

import static com.cyvedor.gpstracker.AppHelpers.idleUntil;
import static com.cyvedor.gpstracker.AppHelpers.serverData;
import static com.cyvedor.gpstracker.AppHelpers.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.dialog.InfoSignUp;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.cyvedor.gpstracker.view.login.employee.EmployeeLoginActivity;
import com.cyvedor.gpstracker.view.login.family.FamilyLoginActivity;
import com.cyvedor.gpstracker.view.login.private_vehicle.PrivateLoginActivity;
import com.cyvedor.gpstracker.view.login.school.SchoolLoginActivity;
import com.cyvedor.gpstracker.view.map.MapsActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The four login screens, each with its type, a user of that kind and its remember-me key prefix. */
    private static final Object[][] KINDS = {
            {SchoolLoginActivity.class, UtilsStrings.SCHOOL_BUS, "school", "school123", "2", "s"},
            {PrivateLoginActivity.class, UtilsStrings.PRIVATE_CAR, "private", "private123", "3", "p"},
            {FamilyLoginActivity.class, UtilsStrings.FAMILY, "family", "family123", "4", "f"},
            {EmployeeLoginActivity.class, UtilsStrings.EMPLOYEE, "employee", "employee123", "5", "e"},
    };

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test starts with the server data in place before any
        // screen sends a request.
        serverData();
    }

    /** A login screen as the dashboard starts it. */
    @SuppressWarnings("unchecked")
    private static Activity open(Object[] kind) {
        // The screen reads its kind from this TYPE extra. kind[1] is the UtilsStrings constant for
        // that row, for example SCHOOL_BUS for the school row.
        Intent intent = new Intent().putExtra(UtilsStrings.TYPE, (String) kind[1]);
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are attached before login() touches them.
        return Robolectric.buildActivity((Class<? extends Activity>) kind[0], intent).setup().get();
    }

    private static void login(Activity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // The fields are filled before the click because the login handler reads them when it
        // runs.
        activity.findViewById(R.id.btn_login).performClick();
    }

    private static SharedPreferences prefs(Activity activity) {
        // The file name must match the one the app writes to, or the token and remember-me
        // assertions would read an empty file.
        return activity.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void rightCredentialsOpenTheMapWithUserIdAndTypeAndStoreTheToken() {
        // For each row the expected user id and type come from columns 4 and 1. For example,
        // school/school123 must start the map with user id "2" and type SCHOOL_BUS.
        for (Object[] kind : KINDS) {
            Activity activity = open(kind);
            login(activity, (String) kind[2], (String) kind[3]);
            // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
            // still returns the same one once the wait ends.
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MapsActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(kind[4], started.getStringExtra(UtilsStrings.USER_ID));
            assertEquals(kind[1], started.getStringExtra(UtilsStrings.TYPE));
            // The default "" makes a missing token fail the check the same way as an empty one.
            assertFalse(prefs(activity).getString("token", "").isEmpty());
        }
        // user id 1 is the admin, from any login screen
        Activity activity = open(KINDS[1]);
        login(activity, "admin", "admin123");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", started.getStringExtra(UtilsStrings.USER_ID));
        // The admin's type comes back as ADMIN even though the screen was opened as PRIVATE_CAR,
        // so the reply decides the type, not the screen.
        assertEquals(UtilsStrings.ADMIN, started.getStringExtra(UtilsStrings.TYPE));
    }

    @Test
    public void wrongCredentialsOrNoNetworkShowTheirSnackbar() {
        Activity activity = open(KINDS[0]);
        login(activity, "school", "wrong");
        String wrong = activity.getString(R.string.error_message_check_username_password);
        idleUntil(() -> showsText(activity.getWindow().getDecorView(), wrong));
        assertTrue(showsText(activity.getWindow().getDecorView(), wrong));
        // A failed login must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed login must store no token.
        assertTrue(prefs(activity).getString("token", "").isEmpty());

        Activity offline = open(KINDS[2]);
        ConnectivityManager connectivity = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection, so it shows the no-internet
        // message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login(offline, "family", "family123");
        String noInternet = offline.getString(R.string.error_no_internet);
        // the snackbar shows once the one before it has gone
        idleUntil(() -> showsText(offline.getWindow().getDecorView(), noInternet));
        assertTrue(showsText(offline.getWindow().getDecorView(), noInternet));
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertTrue(prefs(offline).getString("token", "").isEmpty());
    }

    @Test
    public void emptyUsernameOrPasswordMarksTheFieldAndSendsNothing() {
        Activity activity = open(KINDS[3]);
        // An empty username with a valid password must set an error on the username's
        // TextInputLayout.
        login(activity, "", "employee123");
        assertEquals("username required", ((TextInputLayout) activity.findViewById(R.id.et_username_layout)).getError());

        login(activity, "employee", "");
        assertEquals("password required", ((TextInputLayout) activity.findViewById(R.id.et_password_layout)).getError());
        // No dialog at all may have been shown after either empty-field attempt.
        assertNull(ShadowDialog.getLatestDialog());
        // The condition is never true, so this only lets time pass up to the limit. Any request
        // sent by mistake would then have had time to start the map.
        idleUntil(() -> false, 1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberMeStoresTheCredentialsUnderTheKindsKeysAndFillsThemIn() {
        for (Object[] kind : KINDS) {
            // The prefix is the last column. For the school row "s" gives the keys sUsername,
            // sPassword and sRemember.
            String prefix = (String) kind[5];
            Activity activity = open(kind);
            // the credentials are stored before any request: offline, so no reply outlives the test
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            ((CheckBox) activity.findViewById(R.id.cb_remember_me)).setChecked(true);
            login(activity, (String) kind[2], "secret");
            // The username and the typed password "secret" are stored even though the password is
            // wrong for the server.
            assertEquals(kind[2], prefs(activity).getString(prefix + "Username", null));
            assertEquals("secret", prefs(activity).getString(prefix + "Password", null));

            // A fresh screen of the same kind must fill both fields and tick the box from the
            // stored keys.
            Activity again = open(kind);
            assertEquals(kind[2], ((EditText) again.findViewById(R.id.et_username)).getText().toString());
            assertEquals("secret", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
            assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_me)).isChecked());

            ((CheckBox) again.findViewById(R.id.cb_remember_me)).setChecked(false);
            // Logging in with the box unticked must remove all three keys for this prefix,
            // including the Remember flag.
            login(again, (String) kind[2], "secret");
            assertFalse(prefs(again).contains(prefix + "Username"));
            assertFalse(prefs(again).contains(prefix + "Password"));
            assertFalse(prefs(again).contains(prefix + "Remember"));
        }
    }

    @Test
    public void howToGetUsernameAndPasswordOpensAndClosesInfoDialog() {
        Activity activity = open(KINDS[0]);
        // The link opens an InfoSignUp dialog; its OK button must close it again.
        activity.findViewById(R.id.tv_get_username_password).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InfoSignUp);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }
}
