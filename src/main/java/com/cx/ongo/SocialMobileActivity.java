/*
 * Shows the mall's Facebook or Twitter page (InfoFragment). Extras: FBTWEET, the page address,
 * absent when the mall has no Facebook link or handle, and SCR_NAME, the screen title ("Facebook"
 * or "Twitter"). The page loads in this WebView; back steps back through its history.
 */
package com.cx.ongo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtelor.krupsdfc.R;

public class SocialMobileActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        webView = (WebView) findViewById(R.id.web_page_view);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_page_progress);
        TextView notAvailable = (TextView) findViewById(R.id.web_page_not_available);

        String screenName = getIntent().getStringExtra("SCR_NAME");
        String url = WebViewActivityNowFloats.webAddress(getIntent().getStringExtra("FBTWEET"));

        getSupportActionBar().setTitle(screenName != null ? screenName : "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (url == null) {
            webView.setVisibility(View.GONE);
            notAvailable.setVisibility(View.VISIBLE);
            notAvailable.setText((screenName != null ? screenName : "Page") + " not available");
            return;
        }
        WebViewActivityNowFloats.loadInto(webView, progressBar, url);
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
