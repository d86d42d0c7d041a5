package com.cx.ongo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cx.ongo.asynctasks.Splash_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

/**
 * The launcher. In an all-malls build (R.string.allMallsApp "true") with no mall chosen yet, the
 * user picks one in MallsActivity first. Otherwise the Splash_AsyncTask chain runs from step 0
 * with todo "home": it fetches and stores the selected mall's data (mall, widgets, categories,
 * stores, notifications, countries, weblinks) and ends by opening HomeActivity and finishing this
 * screen. Offline, a cached mall opens HomeActivity at once.
 *
 * Splash_AsyncTask casts its context to ToggleCallBack, so this activity implements it; the "home"
 * chain calls none of its methods, and each of them leads to the only screen the splash opens.
 */
public class SplashScreenActivity extends AppCompatActivity implements ToggleCallBack {

    /** Last step of the chain: 0-6 mall data, 7 is unused, 8 the weblinks. */
    private static final int LAST_STEP = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences preferences = getSharedPreferences("OnGOPref", MODE_PRIVATE);
        boolean allMallsApp = Utils.getString(this, R.string.allMallsApp).equalsIgnoreCase("true");
        if (allMallsApp && preferences.getString("selected_mall_id", "").length() == 0) {
            startActivity(new Intent(this, MallsActivity.class));
            finish();
            return;
        }

        if (Utils.isNetworkAvailable(this)) {
            new Splash_AsyncTask(this, 0, LAST_STEP, null, null, "home", null, null).execute();
        } else if (new OnGoDaoImpl(this).getStores(Utils.getMallId(this)) != null) {
            openHome();
        } else {
            Utils.toast("No Internet Connection", this);
        }
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void toggleScreen() {
        openHome();
    }

    @Override
    public void toggleRightSlideMenu(boolean isRightScroll, String rightDrawerValues) {
        openHome();
    }

    @Override
    public void toggleScreen(String userAction, String userId) {
        openHome();
    }

    @Override
    public void toggleSpinnerLayout(String spinnerValues) {
        openHome();
    }

    @Override
    public void toggleScreen(String eidttext, String userAction, String userId) {
        openHome();
    }
}
