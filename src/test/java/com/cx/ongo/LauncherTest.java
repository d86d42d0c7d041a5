/*
 * Smoke test of the start-up chain: after Backend.start, the splash activity is shown and the
 * HomeActivity it starts is followed; the test passes when Screens.print returns at least one text
 * from the home window, and that list is the failure message.
 */
package com.cx.ongo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The start: the launcher fetches the mall from the service and reaches the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void launcherReachesTheHomeScreenWithTheMallsData() {
        Screens.print(Screens.show(Robolectric.buildActivity(SplashScreenActivity.class)));
        HomeActivity home = Screens.follow(HomeActivity.class);
        List<String> texts = Screens.print(home);
        assertTrue(texts.toString(), !texts.isEmpty());
    }
}
