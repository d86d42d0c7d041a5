package com.cx.ongo.db;

import android.content.Context;

import com.cx.ongo.Backend;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.Screens;
import com.cx.ongo.SplashScreenActivity;
import com.cx.ongo.asynctasks.Splash_AsyncTask;
import com.cx.ongo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the fetch steps store is what the DAO getters of the screens read back. */
@RunWith(RobolectricTestRunner.class)
public class FetchAndStoreTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void theSplashChainAndTheProductStepStoreWhatTheScreensRead() {
        final SplashScreenActivity splash = Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        Screens.follow(HomeActivity.class);
        Context context = splash;
        String mallId = Utils.getMallId(context);
        OnGoDaoImpl dao = new OnGoDaoImpl(context);

        assertEquals("Harbour Point Mall", dao.getParticularMall(mallId).name);
        assertFalse(dao.getWidgets(mallId).isEmpty());
        assertFalse(dao.get_StoreCategories(mallId).isEmpty());
        ArrayList<String> stores = dao.getStores(mallId);
        assertNotNull(stores);
        assertFalse(stores.isEmpty());
        assertFalse(dao.getProductCategories(mallId, null).isEmpty());

        new Splash_AsyncTask(splash, 12, 12, null, null, "Products", "Footwear", null).execute();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                ArrayList<String> stored = new OnGoDaoImpl(splash).getProducts("Footwear", null, null);
                return stored != null && stored.toString().contains("Running sneakers");
            }
        });
    }
}
