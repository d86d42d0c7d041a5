package com.cx.ongo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.cx.ongo.fragments.FBPromoteAppFragment;
import com.galtelor.krupsdfc.R;

/**
 * Hosts FBPromoteAppFragment, the "promote this app" page opened from the profile and home share
 * lists.
 */
public class FBPromoteAppActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fb_promote_app);
		getSupportActionBar().setTitle("Promote app");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// After a re-creation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fb_promote_container, new FBPromoteAppFragment(), "FBPromoteAppFragment").commit();
		}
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
