/*
 * Loads the address passed as the WEBURL argument into a WebView that fills the screen. It reuses
 * the web-view layout and hides its pager, page indicator and empty-state text so only the WebView
 * shows.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtelor.krupsdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

public class WeblinksFragment extends Fragment {

    private RelativeLayout inflated_layout;
    public Context mContext;
    private WebView webView;
    private TextView noWebText;
    private CirclePageIndicator mIndicator;
    private ViewPager mPager;
    private String webUrl = "";

    public WeblinksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflated_layout = (RelativeLayout) inflater.inflate(R.layout.webview_fragment, container, false);
        mContext = getActivity();
        // The fragment must be created with arguments holding WEBURL; the value goes to loadUrl
        // unchanged.
        webUrl = (String) this.getArguments().getSerializable("WEBURL");
        noWebText = (TextView) inflated_layout.findViewById(R.id.nowebView);
        webView = (WebView) inflated_layout.findViewById(R.id.web_view);
        mPager = (ViewPager) inflated_layout.findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) inflated_layout.findViewById(R.id.indicator);
        mIndicator.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);
        noWebText.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        // Same WebView settings as WebViewFragment: zoom controls from Honeycomb on, JavaScript
        // and file access enabled, UTF-8 text and an initial scale of 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(true);
            webSettings.setBuiltInZoomControls(true);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadsImagesAutomatically(true);
        webView.setInitialScale(100);
        webView.loadUrl(webUrl);
        return inflated_layout;
    }
}
