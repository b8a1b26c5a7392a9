/*
 * Checks the two screens that show a web page. Each is built with no extras, must load its
 * UtilsUrls address into the WebView while a ProgressDialog shows, leave no dialog showing once
 * the WebView client reports the page started and finished, and finish when the back icon is
 * tapped.
 */
package com.cyvedor.gpstracker.view.login;

import static com.cyvedor.gpstracker.AppHelpers.serverData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.utils.UtilsUrls;
import com.cyvedor.gpstracker.view.login.localbus.LocalBusActivity;
import com.cyvedor.gpstracker.view.login.mt.MtActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    /** UtilsUrls reads its setting once: it must point at this machine before any test loads it. */
    @Before
    public void pointTheAppAtThisMachine() throws Exception {
        serverData();
    }

    @Test
    public void mtAndLocalBusLoadTheirPagesWithProgressAndBackCloses() {
        // Both screens share the same layout ids, so one check serves both.
        check(MtActivity.class, UtilsUrls.MT_URL);
        check(LocalBusActivity.class, UtilsUrls.LOCAL_BUS_URL);
    }

    private static void check(Class<? extends Activity> screen, String url) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        WebView webView = activity.findViewById(R.id.WebView);

        // The URL is read after serverData() ran, so it matches the address the screen loaded.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // a phone's WebView reports the page's start and end; no loading dialog is left after it
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        // Every dialog shown so far is checked, not just the latest, since more than one may have
        // been shown between the start and the end of loading.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        activity.findViewById(R.id.ivBack).performClick();
        // The back icon finishes the activity rather than moving back in the WebView's history.
        assertTrue(activity.isFinishing());
    }
}
