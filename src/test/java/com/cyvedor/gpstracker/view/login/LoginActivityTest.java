package com.cyvedor.gpstracker.view.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.dialog.InfoSignUp;
import com.cyvedor.gpstracker.view.login.school.SchoolLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void howToGetUsernameAndPasswordOpensAndClosesInfoDialog() {
        SchoolLoginActivity activity = Robolectric.buildActivity(SchoolLoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_get_username_password).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InfoSignUp);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }
}
