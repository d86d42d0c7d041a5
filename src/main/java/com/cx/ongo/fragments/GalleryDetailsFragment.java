/*
 * Activity, despite its name, that shows one gallery album named by the GALLERYDETAIL extra as
 * three swipeable tabs: images, audio and videos, each a ThreeAlbumsFragment. Each tab gets a
 * bundle holding the album name and a fixed album-type string under its own keys. onCreate reads
 * the extra, opens the OnGOPref preferences and the DAO, builds the pager and styles the action
 * bar; onResume builds the pager again. The options menu handles up navigation, profile or login,
 * a logout confirmation and a cart badge whose count comes from the cart products in the DAO.
 * Login state is the LOGGED_IN boolean in OnGOPref.
 */
package com.cx.ongo.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.CartActivity;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.Login_Activity;
import com.cx.ongo.ProfileActivity;
import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class GalleryDetailsFragment extends AppCompatActivity implements
        ViewPager.OnPageChangeListener,  ProductsFragment.CartCount {

    /**
     * Starts at 0 and is passed to setCurrentItem each time the pager is rebuilt; onPageSelected
     * here is the only place that changes it.
     */
    private int currentTabPosition = 0;

    private Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    private TextView cartCountText;
    private String albumName;
    private PagerAdapter mPagerAdapter;
    private Menu menu;
    private TabLayout mTabHost;
    private ViewPager mViewPager;
    private OnGoDaoImpl mDaoImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.fragment_main);
        // May be null if the extra is missing; it is used both as the action bar title and in
        // every tab's bundle.
        albumName = getIntent().getStringExtra("GALLERYDETAIL");
        mTabHost = (TabLayout) findViewById(R.id.homeTabhost);
        mViewPager = (ViewPager) findViewById(R.id.homeViewpager);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The negative bottom margin pulls the content below up by 100 pixels so it overlaps the
        // tab strip.
        params.setMargins(0, 0, 0, -100);
        mTabHost.setLayoutParams(params);

        // Shared preferences
        mPreferences = mContext
                .getSharedPreferences("OnGOPref", 0);
        mPrefEditor = mPreferences.edit();
        mDaoImpl = new OnGoDaoImpl(mContext);

        // Runs before the action bar setup; it needs albumName, the pager and the tab layout, so
        // it must come after those lines.
        initialiseViewPager();

        getSupportActionBar().setTitle(albumName);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setElevation(0);
        // Looks up the platform's own action bar title view id; it is 0 when that resource does
        // not exist, and the view can still be null, hence both checks.
        int actionBarTitleId = Resources.getSystem().getIdentifier(
                "action_bar_title", "id", "android");
        if (actionBarTitleId > 0) {
            TextView title = (TextView) findViewById(actionBarTitleId);
            if (title != null) {
                title.setTextColor(getResources().getColor(
                        R.color.actionbarTitleColor));
                Utils.setFont(title, Utils.regular_Font, "TextView");
            }
        }

        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.line));

        // This listener is replaced inside initialiseViewPager, which already ran above, since the
        // pager keeps only the last listener set through this method.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        Utils.loadAdsInFragment(null, mContext, null);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter and tabs on every resume, including the first one right after
        // onCreate, and reselects currentTabPosition.
        initialiseViewPager();  
    }

    private void initialiseViewPager() {

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // A LinkedHashMap keeps insertion order, so iteration gives Images, Audio, Videos in
            // that order, not the order the bundles were filled.
            LinkedHashMap<Fragment, String> fragmentHashMap = new LinkedHashMap<Fragment, String>();

            Bundle imagesBundle = new Bundle();
            Bundle videosBundle = new Bundle();
            Bundle audiosBundle = new Bundle();

            imagesBundle.putString("IMGBUNDLE", albumName);
            imagesBundle.putString("IMGALBUM", "Imgalbum");

            videosBundle.putString("VIDEOBUNDLE", albumName);
            videosBundle.putString("VIDEOALBUM", "Videoalbum");

            audiosBundle.putString("AUDIOBUNDLE", albumName);
            audiosBundle.putString("AUDIOALBUM", "Audioalbum");

            // Each tab is a fresh ThreeAlbumsFragment whose arguments are the matching bundle; all
            // three share the same class and differ only in keys and album type.
            fragmentHashMap.put(Fragment.instantiate(mContext,
                    ThreeAlbumsFragment.class.getName(), imagesBundle),
                    "Images");

            fragmentHashMap.put(Fragment.instantiate(mContext,
                    ThreeAlbumsFragment.class.getName(), audiosBundle),
                    "Audio");

            fragmentHashMap.put(Fragment.instantiate(mContext,
                    ThreeAlbumsFragment.class.getName(), videosBundle),
                    "Videos");

            mPagerAdapter = new PagerAdapter(fragmentManager, fragmentHashMap);
            mViewPager.setAdapter(mPagerAdapter);
            // Converts 4 dp to pixels for the gap between pages; on a screen with density 2.0 this
            // gives 8.
            int dp = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                            .getDisplayMetrics());
            mViewPager.setPageMargin(dp);
            mTabHost.setupWithViewPager(mViewPager);
            // The activity is the listener only while setCurrentItem runs; the listener set next
            // replaces it and passes later page selections back to the activity.
            mViewPager.setOnPageChangeListener(this);
            mViewPager.setCurrentItem(currentTabPosition);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    GalleryDetailsFragment.this.onPageSelected(position);
                }
                @Override
                public void onPageScrolled(int position,
                        float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();// close this activity and return to preview activity
                // (if there is any)
                break;
            case R.id.profile:
                // Logged-in users go to their profile; everyone else is sent to the login screen.
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    Intent loginIntent = new Intent(mContext,
                            ProfileActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent loginIntent = new Intent(mContext,
                            Login_Activity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.logout:
                // Logout is offered only to logged-in users; with no login the item does nothing.
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(
                                    mContext.getResources().getString(
                                            R.string.logout_confirmation_text))

                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The flag is committed before the social logout and
                                            // removal of the stored login data, then the app
                                            // returns to HomeActivity and this screen closes.
                                            mPrefEditor.putBoolean("LOGGED_IN",
                                                    false);
                                            mPrefEditor.commit();
                                            Utils.fbLogout(mContext);
                                            Utils.removeLoginPreferences(mPrefEditor);
                                            Intent intent = new Intent(mContext,
                                                    HomeActivity.class);                                            
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                            .setNegativeButton(android.R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
                break;
            default:
                break;
        }
        // The parent's result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows the parent back handling, which normally finishes the activity already.
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int currentFragmentPos) {
        // Records the selected tab so the next rebuild in onResume reopens the same one.
        currentTabPosition = currentFragmentPos;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before the cart helpers run, because both look up the cart item through this
        // field.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        // A count of 0 shows just the number of products already in the cart.
        changeCartCount(0);
        cartClicked();
               
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item follows the login flag, the cart item is always hidden here, and
        // language selection shows only when Utils reports that widget.
        boolean isLogoutMenuVisible = mPreferences.getBoolean("LOGGED_IN",false);
        menu.findItem(R.id.logout).setVisible(isLogoutMenuVisible);
        menu.findItem(R.id.menu_cart).setVisible(false);
        if (Utils.isWidgetVisible("LanguageSelection", mContext) != null) {
            menu
                    .findItem(R.id.change_language)
                    .setVisible(true);
        } else {
            menu.findItem(R.id.change_language).setVisible(
                    false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void cartClicked(){
   	 try {                  
        // The cart badge is a custom action view, so its click is set on the layout rather than
        // handled in onOptionsItemSelected; any failure is ignored and the badge then has no click
        // handler.
        RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.menu_cart)
       		 .getActionView();
        badgeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(mContext, CartActivity.class);
				startActivity(loginIntent);
			}
		});    	
   	 }catch (Exception e) {
	}
   }
    
     public void changeCartCount(int count) {
    	 try {
    		
    		 cartCountText = (TextView) ((RelativeLayout) menu.findItem(
     	                R.id.menu_cart).getActionView()).findViewById(R.id.actionbar_cart_count);
    		 Utils.setFont(cartCountText, Utils.regular_Font, "TextView");
    	 	int CartCountInt;
    	 	// The badge shows cart products plus the passed count, with count alone when the DAO
    	 	// returns null. Example: 3 products and count 1 give 4 and a visible badge; 0 hides
    	 	// it.
    	 	if (mDaoImpl.get_CartProducts() != null) {
    	 		CartCountInt = mDaoImpl.get_CartProducts().size() + count;
    	 	} else {
    	 		CartCountInt = count;    	 		
    	 	}
    		cartCountText.setText("" + CartCountInt);
    		if(CartCountInt > 0){
        	        cartCountText.setVisibility(View.VISIBLE);
        	        }else{
        	        cartCountText.setVisibility(View.GONE);
        	 }
    	}catch (Exception e) {
	}
    }
}
