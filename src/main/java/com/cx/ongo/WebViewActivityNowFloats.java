/*
 * Opens one web address inside the app: a product's buy-online link (GridAdapter,
 * Favourite_ListAdapter, ProdInfoViewFragment) or the store's Twitter or Facebook page
 * (NowfloatsInfoViewFragment). Extras: URL, the address (callers may pass "" or "null"), and
 * SCR_NAME, the screen title. Links open in this WebView; back steps back through its history.
 */
package com.cx.ongo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtelor.krupsdfc.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivityNowFloats extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        webView = (WebView) findViewById(R.id.web_page_view);
        progressBar = (ProgressBar) findViewById(R.id.web_page_progress);
        TextView notAvailable = (TextView) findViewById(R.id.web_page_not_available);

        String url = getIntent().getStringExtra(urlExtra());
        String screenName = getIntent().getStringExtra("SCR_NAME");

        getSupportActionBar().setTitle(screenName != null ? screenName : "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        url = webAddress(url);
        if (url == null) {
            webView.setVisibility(View.GONE);
            notAvailable.setVisibility(View.VISIBLE);
            notAvailable.setText((screenName != null ? screenName : "Page") + " not available");
            return;
        }
        loadInto(webView, progressBar, url);
    }

    /** The extra that holds the address. */
    protected String urlExtra() {
        return "URL";
    }

    /**
     * The address to load: null for a missing, empty or "null" address; a scheme-less address
     * gets "http://".
     */
    static String webAddress(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (url.equals("") || url.equalsIgnoreCase("null")) {
            return null;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }

    /** Loads url into webView, keeping link taps inside it and showing progress while loading. */
    static void loadInto(WebView webView, final ProgressBar progressBar, String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
