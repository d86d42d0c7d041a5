/*
 * Shows one Custom Html, Weblinks or Custom Tab widget. ShareLaunchActivity starts it with the
 * extra "Widget", a Serializable Widgets that may be null when no widget matches the link. The
 * widget is handed on under the same key to WebViewFragment, which loads the page. That fragment
 * styles the platform action bar (getActivity().getActionBar()), so this activity is a support
 * FragmentActivity running under a platform theme with an action bar (see the manifest), not an
 * AppCompat screen.
 */
package com.cx.ongo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.WebViewFragment;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

public class WebViewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Widgets widget = (Widgets) getIntent().getSerializableExtra("Widget");
        if (widget == null) {
            // Nothing to show: the link named no stored widget.
            Utils.toast("Page not available", this);
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Widget", widget);
            Fragment fragment = Fragment.instantiate(this, WebViewFragment.class.getName(), bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.webview_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // WebViewFragment turns on the up button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
