package com.cx.ongo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtelor.krupsdfc.R;

/**
 * Shows the reference page of a mall that is not registered on the app, opened from
 * MallsListFragment with the extras "Reference" (the page's address) and "MallName" (the title).
 */
public class OngoReferencePageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_page);

        String reference = getIntent().getStringExtra("Reference");
        String mallName = getIntent().getStringExtra("MallName");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mallName != null ? mallName : "");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = (WebView) findViewById(R.id.reference_web_view);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.reference_progress);
        TextView notAvailable = (TextView) findViewById(R.id.reference_not_available);

        if (reference == null || reference.trim().length() == 0) {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            notAvailable.setVisibility(View.VISIBLE);
            return;
        }
        String url = reference.trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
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
