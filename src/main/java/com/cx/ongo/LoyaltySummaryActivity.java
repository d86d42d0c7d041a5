package com.cx.ongo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.adapters.Favourite_ListAdapter;
import com.cx.ongo.dto.LoyaltyPoints;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

/**
 * Lists every loyalty activity of the job instances passed by LoyaltyFragment in the
 * "JOBINSTANCES" extra: one row per activity ("You got points ... for ... on ...").
 */
public class LoyaltySummaryActivity extends AppCompatActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loyalty_summary);
		getSupportActionBar().setTitle("Loyalty summary");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		ListView summaryList = (ListView) findViewById(R.id.loyalty_summary_list);
		TextView emptyText = (TextView) findViewById(R.id.loyalty_summary_empty);

		ArrayList<LoyaltyPoints.LoyaltyActvities> activities = new ArrayList<LoyaltyPoints.LoyaltyActvities>();
		ArrayList<LoyaltyPoints.Jobinstances> jobInstances = null;
		try {
			jobInstances = (ArrayList<LoyaltyPoints.Jobinstances>) getIntent().getSerializableExtra("JOBINSTANCES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jobInstances != null) {
			for (LoyaltyPoints.Jobinstances jobInstance : jobInstances) {
				if (jobInstance != null && jobInstance.actvities != null) {
					for (LoyaltyPoints.LoyaltyActvities activity : jobInstance.actvities) {
						if (activity != null)
							activities.add(activity);
					}
				}
			}
		}

		if (activities.size() > 0) {
			summaryList.setAdapter(new Favourite_ListAdapter(this, activities, "LOYALTYSUMMARY"));
			emptyText.setVisibility(View.GONE);
		} else {
			summaryList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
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
