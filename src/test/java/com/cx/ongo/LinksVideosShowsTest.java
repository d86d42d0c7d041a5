/*
 * Robolectric tests of the drawer's Links group, the INFO tab's social buttons, About us, and the
 * home screen's VIDEOS and SHOWS tabs. Screens are reached through MediaAndPagesTest's home,
 * drawer, fragment and started helpers. This class adds tab, which pages the home ViewPager to a
 * titled page and waits for its fragment through a recursive find over fragment managers. It also
 * adds text and tile lookups, and loaded, which reads the last URL given to a WebView from its
 * Robolectric shadow. Results are checked on view texts, web view addresses and the extras of
 * started intents.
 */
package com.cx.ongo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.fragments.InfoFragment;
import com.cx.ongo.fragments.NowfloatsInfoViewFragment;
import com.cx.ongo.fragments.ShowsinHomeCateFragment;
import com.cx.ongo.fragments.VideosinHomeSubCatFragment;
import com.cx.ongo.fragments.WeblinksFragment;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web links from the drawer, the in-app web pages the app opens, and the home screen's VIDEOS and SHOWS tabs. */
@RunWith(RobolectricTestRunner.class)
public class LinksVideosShowsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** The shown fragment of that type, looked for in the activity and in its fragments' children. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Searches every nesting level depth-first. A match needs a view, so a fragment of the
        // right type whose view is null is passed over and its children, if it is added, are
        // searched instead; null entries are skipped.
        for (Fragment f : manager.getFragments()) {
            if (f == null) {
                continue;
            }
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static <T extends Fragment> T tab(final HomeActivity home, String title, final Class<T> type) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.homeViewpager);
        // If several pages share the title, the last one wins, since the loop does not stop; -1
        // means none and fails the assert with the title in its message.
        int at = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Concatenating with "" turns a null page title into "null" instead of throwing.
            if (title.equals("" + pager.getAdapter().getPageTitle(i))) {
                at = i;
            }
        }
        assertTrue(title + " tab", at >= 0);
        pager.setCurrentItem(at);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return find(home.getSupportFragmentManager(), type) != null;
            }
        });
        return find(home.getSupportFragmentManager(), type);
    }

    /**
     * Builds a condition for Screens.waitFor that is met once one text under root equals the given
     * text exactly, since List.contains compares whole strings, not substrings.
     */
    static Screens.Condition shows(final View root, final String text) {
        return new Screens.Condition() {
            public boolean met() {
                return Screens.texts(root).contains(text);
            }
        };
    }

    static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aLinkInTheDrawersLinksGroupOpensItsAddress() {
        HomeActivity home = MediaAndPagesTest.home();
        // The call with a null child only names the group; the second call names the child to
        // open.
        MediaAndPagesTest.drawer(home, "Links", null);
        MediaAndPagesTest.drawer(home, "Links", "Parking info");
        WeblinksFragment links = MediaAndPagesTest.fragment(home, WeblinksFragment.class);
        WebView web = (WebView) links.getView().findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://harbourpoint.example/parking", loaded(web));
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void theInfoTabsFacebookAndTwitterOpenTheMallsPages() {
        HomeActivity home = MediaAndPagesTest.home();
        InfoFragment info = tab(home, "INFO", InfoFragment.class);
        // idleOnce is met on its first check, so this wait only gives Screens.waitFor one pass
        // before the Facebook text is awaited.
        Screens.waitFor(idleOnce());
        Screens.waitFor(shows(info.getView(), "Facebook"));
        info.getView().findViewById(R.id.infofacebookimg).performClick();
        // Each button starts its own SocialMobileActivity; the title and the URL loaded in
        // web_page_view tell Facebook and Twitter apart.
        SocialMobileActivity facebook = Screens.follow(SocialMobileActivity.class);
        assertEquals("Facebook", "" + facebook.getSupportActionBar().getTitle());
        assertEquals("https://m.facebook.com/harbourpoint", loaded((WebView) facebook.findViewById(R.id.web_page_view)));

        info.getView().findViewById(R.id.infotwitterimg).performClick();
        SocialMobileActivity twitter = Screens.follow(SocialMobileActivity.class);
        assertEquals("Twitter", "" + twitter.getSupportActionBar().getTitle());
        assertEquals("https://mobile.twitter.com/harbourpoint", loaded((WebView) twitter.findViewById(R.id.web_page_view)));
    }

    @Test
    public void aboutUsOpensTheStoresTwitterPageInTheApp() {
        final HomeActivity home = MediaAndPagesTest.home();
        ListView drawerList = (ListView) home.findViewById(R.id.list_slidermenu);
        assertEquals("About us", String.valueOf(drawerList.getAdapter().getItem(1)).trim());
        drawerList.performItemClick(drawerList.getChildAt(1), 1, 1);
        // Called by hand, as the drawer's close callback would call it.
        home.navbarItemClick();
        NowfloatsInfoViewFragment about = MediaAndPagesTest.fragment(home, NowfloatsInfoViewFragment.class);
        Screens.waitFor(idleOnce());
        View twitterButton = about.getView().findViewById(R.id.connect_info_twitter);
        // Visibility is checked before clicking because performClick still fires on a hidden view.
        assertEquals(View.VISIBLE, twitterButton.getVisibility());
        twitterButton.performClick();
        WebViewActivityNowFloats page = Screens.follow(WebViewActivityNowFloats.class);
        assertEquals("Twitter", "" + page.getSupportActionBar().getTitle());
        assertEquals("https://twitter.com/urbanshoes", loaded((WebView) page.findViewById(R.id.web_page_view)));
    }

    /**
     * A condition that is true on its first check, so a wait given it ends at once.
     */
    static Screens.Condition idleOnce() {
        return new Screens.Condition() {
            public boolean met() {
                return true;
            }
        };
    }

    @Test
    public void theVideosTabShowsARowPerSubCategoryAndATileOpensTheVideo() {
        HomeActivity home = MediaAndPagesTest.home();
        VideosinHomeSubCatFragment videos = tab(home, "VIDEOS", VideosinHomeSubCatFragment.class);
        // Waits for the video listed last before reading. The indexOf checks use first
        // occurrences, so a video placed under the wrong heading or repeated shows up in the order
        // or count checks.
        Screens.waitFor(shows(videos.getView(), "Live jazz evening"));
        List<String> texts = Screens.texts(videos.getView());
        assertEquals(texts.toString(), 1, count(texts, "Trailers"));
        assertEquals(texts.toString(), 1, count(texts, "Music"));
        assertTrue(texts.indexOf("Atrium tour") > texts.indexOf("Trailers"));
        assertTrue(texts.indexOf("Live jazz evening") > texts.indexOf("Music"));
        assertEquals(1, count(texts, "Summer sale teaser"));
        assertEquals(-1, texts.indexOf("Magic show"));

        // tile climbs from the name view to its clickable ancestor before the click.
        tile(videos.getView(), "Atrium tour").performClick();
        Intent open = MediaAndPagesTest.started(DescriptionTabsPage.class);
        // The ".0" is stripped because the id may arrive as a double's text: "1051.0" becomes
        // "1051".
        assertEquals("1051", open.getStringExtra("PRODUCTID").replace(".0", ""));
        assertEquals("Videos", open.getStringExtra("PRODUCTTYPE"));
    }

    @Test
    public void theShowsTabShowsTheCategorysShowsOnce() {
        HomeActivity home = MediaAndPagesTest.home();
        ShowsinHomeCateFragment shows = tab(home, "SHOWS", ShowsinHomeCateFragment.class);
        Screens.waitFor(shows(shows.getView(), "Stand-up night"));
        // One more wait pass after the show appears, so entries added after the first one are
        // present before the counts are taken.
        Screens.waitFor(idleOnce());
        List<String> texts = Screens.texts(shows.getView());
        assertEquals(texts.toString(), 1, count(texts, "Shows"));
        assertEquals(texts.toString(), 1, count(texts, "Magic show"));
        assertEquals(-1, texts.indexOf("Atrium tour"));

        tile(shows.getView(), "Stand-up night").performClick();
        Intent open = MediaAndPagesTest.started(DescriptionTabsPage.class);
        assertEquals("1055", open.getStringExtra("PRODUCTID").replace(".0", ""));
    }

    /**
     * Counts entries exactly equal to text, case-sensitive; an empty list gives 0.
     */
    static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }

    /** The tile (featured_child_item) whose name is that text. */
    static View tile(View root, String name) {
        // findViewsWithText matches case-insensitively and by containment, so the loop keeps only
        // featuredItemName views. From the first such view it walks up parents to the first view
        // with a click listener; with no match an AssertionError names the text.
        List<View> found = new java.util.ArrayList<View>();
        root.findViewsWithText((java.util.ArrayList<View>) found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.getId() == R.id.featuredItemName) {
                View tile = v;
                while (!tile.hasOnClickListeners()) {
                    tile = (View) tile.getParent();
                }
                return tile;
            }
        }
        throw new AssertionError(name + " not shown");
    }
}
