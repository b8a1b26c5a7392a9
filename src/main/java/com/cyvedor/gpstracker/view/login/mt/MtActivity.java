/*
 * Shows a web page full-screen in a WebView, with a loading dialog over it while pages load and a
 * back icon that closes the screen. onCreate configures the WebView and loads the address returned
 * by getUrl, which subclasses can override. The inner MyBrowser client reopens the dialog on each
 * page start and closes it when the page finishes. progressDialog is the one piece of state the
 * activity and the client share.
 */
package com.cyvedor.gpstracker.view.login.mt;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.utils.Commons;
import com.cyvedor.gpstracker.utils.UtilsUrls;

public class MtActivity extends AppCompatActivity {

    /**
     * Holds at most one loading dialog. showDialog dismisses the old one before replacing it, so a
     * second page start does not leave an earlier dialog stuck on screen.
     */
    private ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt);
        final WebView myWebView = findViewById(R.id.WebView);
        ImageView ivBack = findViewById(R.id.ivBack);
        showDialog();
        myWebView.getSettings().setJavaScriptEnabled(true);
        String url = getUrl();

        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // getUrl is called before this point, so an overriding subclass decides which page is
        // loaded here without touching onCreate.
        myWebView.loadUrl(url);
        myWebView.setWebViewClient(new MyBrowser());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The page this screen loads; LocalBusActivity shows its own.
     */
    protected String getUrl() {
        return UtilsUrls.MT_URL;
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    private void showDialog() {
        dismissDialog();
        progressDialog = Commons.showLoadingDialog(this);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the clicked link in this same WebView and returns true, so the WebView does
            // not handle the URL itself. The dialog is closed here, and onPageStarted opens a
            // fresh one for the new page.
            view.loadUrl(url);
            dismissDialog();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
