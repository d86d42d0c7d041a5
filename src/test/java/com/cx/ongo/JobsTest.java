/*
 * End-to-end Robolectric tests of the app's job features, each starting from Backend.start in
 * setUp and mostly from Jobs.home. Tests move through screens as the app does, taking each next
 * activity with Screens.follow and waiting on Screens.Condition checks for results that come
 * later. Results are read from views, toasts, started intents and broadcasts, the app's local
 * database through OnGoDaoImpl, and the backend itself over HTTP. Private helpers open a
 * notification grid, read the loyalty total, count app-view rows on a loyalty card, build an offer
 * record and fetch an item's public link.
 */
package com.cx.ongo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.fragments.InsightsFragment;
import com.cx.ongo.fragments.LoyaltyFragment;
import com.cx.ongo.fragments.NotificationsFragment;
import com.cx.ongo.fragments.OfferInfoFragment;
import com.cx.ongo.fragments.PollQuizSurveyFragment;
import com.cx.ongo.gcm.CommonUtilities;
import com.cx.ongo.gcm.OngoDemoActivity;
import com.cx.ongo.gcm.PushMessageReceiver;
import com.cx.ongo.utils.StaggeredGridView;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quiz, offers, loyalty, insights, share links, campaigns and push messages, each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Survey tab: the quiz list comes from the service, the questions are answered and submitted. */
    @Test
    public void quizIsListedAnsweredAndSubmitted() {
        HomeActivity home = Jobs.home();
        Jobs.signIn("asha@example.com", "asha123");
        final PollQuizSurveyFragment survey = Jobs.surveyTab(home);
        // The quiz list is filled after the service replies, so the adapter is awaited before any
        // row is built.
        final ListView quizzes = (ListView) survey.getView().findViewById(R.id.quiz_listview);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return quizzes.getAdapter() != null;
            }
        });
        survey.getView().findViewById(R.id.quiz_survey_bt).performClick();
        // Rows are built through the adapter's getView rather than taken from the ListView, so the
        // test does not depend on the list having laid out children.
        View row = quizzes.getAdapter().getView(0, null, quizzes);
        assertEquals("Mall trivia", ((TextView) row.findViewById(R.id.poll_quiz_name)).getText().toString());
        row.findViewById(R.id.take_poll_quiz_bt).performClick();

        QuizActivity quiz = Screens.follow(QuizActivity.class);
        assertEquals("Which floor is the food court on?", ((TextView) quiz.findViewById(R.id.question_text)).getText().toString());
        quiz.findViewById(R.id.option_one).performClick();
        // The choice is checked in the local database right after the click: the first question's
        // answer is stored as Choice1 under ISANSWERED.
        assertEquals("Choice1", new OnGoDaoImpl(quiz).getQuizSeqNo("Which floor is the food court on?", "ISANSWERED"));
        Jobs.touch(quiz.findViewById(R.id.forward_question_btn));
        assertEquals("How many stores sell shoes?", ((TextView) quiz.findViewById(R.id.question_text)).getText().toString());
        quiz.findViewById(R.id.option_two).performClick();
        // Going back after answering the second question must still show the first question's
        // choice as checked.
        Jobs.touch(quiz.findViewById(R.id.previous_question_btn));
        assertTrue(((android.widget.RadioButton) quiz.findViewById(R.id.option_one)).isChecked());
        // Two forward presses: on to question two, then past the last question, which opens the
        // submit dialog read below.
        Jobs.touch(quiz.findViewById(R.id.forward_question_btn));
        Jobs.touch(quiz.findViewById(R.id.forward_question_btn));

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView submit = (TextView) dialog.findViewById(R.id.submit_btn);
        assertEquals("Submit", submit.getText().toString());
        // The activity finishing is awaited rather than asserted at once, and the success toast is
        // read only after it.
        submit.performClick();
        final QuizActivity shown = quiz;
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return shown.isFinishing();
            }
        });
        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast());
    }

    /** A second quiz taken after the first is fetched, and shows its own question only. */
    @Test
    public void aSecondQuizShowsItsOwnQuestions() {
        HomeActivity home = Jobs.home();
        Jobs.signIn("asha@example.com", "asha123");
        final ListView quizzes = (ListView) Jobs.surveyTab(home).getView().findViewById(R.id.quiz_listview);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return quizzes.getAdapter() != null;
            }
        });
        // The first quiz is opened and closed before the second, so the second quiz's question
        // shows that the first quiz's questions are not reused.
        quizzes.getAdapter().getView(0, null, quizzes).findViewById(R.id.take_poll_quiz_bt).performClick();
        Screens.follow(QuizActivity.class).finish();
        View second = quizzes.getAdapter().getView(1, null, quizzes);
        assertEquals("Shoe quiz", ((TextView) second.findViewById(R.id.poll_quiz_name)).getText().toString());
        second.findViewById(R.id.take_poll_quiz_bt).performClick();
        QuizActivity quiz = Screens.follow(QuizActivity.class);
        assertEquals("Which store sells trail boots?", ((TextView) quiz.findViewById(R.id.question_text)).getText().toString());
    }

    /** Rule: taking a quiz needs a signed-in user; otherwise the login screen opens and no quiz starts. */
    @Test
    public void quizAsksToSignInFirst() {
        final PollQuizSurveyFragment survey = Jobs.surveyTab(Jobs.home());
        final ListView polls = (ListView) survey.getView().findViewById(R.id.poll_listview);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return polls.getAdapter() != null;
            }
        });
        // Pressed while signed out, since this test never calls signIn.
        polls.getAdapter().getView(0, null, polls).findViewById(R.id.take_poll_quiz_bt).performClick();
        assertEquals("Please sign in into account", ShadowToast.getTextOfLatestToast());
        // Started intents are drained in order up to the login one; a QuizActivity met on the way
        // fails the test, and running out without a login intent leaves next null and fails the
        // last check.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().endsWith("Login_Activity")) {
            assertFalse(next.getComponent().getClassName().endsWith("QuizActivity"));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(next != null);
    }

    /** Offers: the drawer's Offers child lists the stand-in's offers; one opens with its images. */
    @Test
    public void offersAreListedAndOneOpensWithItsAttachment() {
        final HomeActivity home = Jobs.home();
        StaggeredGridView grid = notifications(home, "Offers");
        View row = grid.getAdapter().getView(0, null, grid);
        String rowText = Screens.texts(row).toString();
        // The row's texts are also the failure message, so a failing run shows what the row held.
        assertTrue(rowText, rowText.contains("20% off all shirts."));
        row.performClick();

        DescriptionTabsPage page = Screens.follow(DescriptionTabsPage.class);
        OfferInfoFragment info = Jobs.find(page, OfferInfoFragment.class);
        assertTrue(Jobs.text(page), Screens.texts(info.getView()).toString().contains("Shirt_week"));
        ViewFlipper images = (ViewFlipper) info.getView().findViewById(R.id.viewflipper1);
        // Two flipper children are expected, the second tagged with the address of the offer's
        // image.
        assertEquals(2, images.getChildCount());
        assertEquals("http://127.0.0.1:8765/files/offer-shirts.png", images.getChildAt(1).getTag());
    }

    /** The drawer's notification child of that type: the grid, once it is filled. */
    private static StaggeredGridView notifications(final HomeActivity home, String type) {
        // goNotifications is called directly instead of tapping the drawer child; the wait needs
        // the fragment, its view and the grid's adapter, because the adapter is set after the view
        // exists.
        home.goNotifications(type);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                NotificationsFragment shown = Jobs.find(home, NotificationsFragment.class);
                return shown != null && shown.getView() != null
                        && ((StaggeredGridView) shown.getView().findViewById(R.id.staggeredGridView1)).getAdapter() != null;
            }
        });
        return (StaggeredGridView) Jobs.find(home, NotificationsFragment.class).getView().findViewById(R.id.staggeredGridView1);
    }

    /** Loyalty: the profile's loyalty tab shows the stand-in's points; a screen's event adds to them. */
    @Test
    public void loyaltyPointsGrowWithTheEventsTheScreensPost() {
        Jobs.home();
        Jobs.signIn("asha@example.com", "asha123");
        // After signing in, ProfileActivity is the activity the test takes next.
        final ProfileActivity profile = Screens.follow(ProfileActivity.class);
        ((ViewPager) profile.findViewById(R.id.profileViewpager)).setCurrentItem(2);
        // The pager's third page, index 2, is the loyalty tab; points waits until its loading
        // indicator is gone before reading the total.
        int before = points(profile);

        Intent offer = new Intent(RuntimeEnvironment.getApplication(), DescriptionTabsPage.class);
        // The offer row is stored before DescriptionTabsPage starts, so the page finds offer 2002
        // in the local database under the OFFERID and OFFERTYPE extras.
        new OnGoDaoImpl(profile).addNotifications(offerJob());
        offer.putExtra("OFFERID", "2002").putExtra("OFFERTYPE", "Offers");
        Screens.show(Robolectric.buildActivity(DescriptionTabsPage.class, offer));
        // onResume is called by hand so the loyalty tab reloads its total; one offer view is
        // expected to add 10 points.
        Jobs.find(profile, LoyaltyFragment.class).onResume();
        assertEquals(before + 10, points(profile));

        profile.findViewById(R.id.loyalty_summary).performClick();
        LoyaltySummaryActivity summary = Screens.follow(LoyaltySummaryActivity.class);
        android.widget.ListView list = (android.widget.ListView) summary.findViewById(R.id.loyalty_summary_list);
        StringBuilder rows = new StringBuilder();
        // Each summary row is rendered through the adapter and its texts appended, so the check
        // sees every row even if the list has not laid them out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.toString().contains("for Offers View"));
    }

    /** Loyalty: one load of the home screen adds one "Android App View" to the stand-in's loyalty card. */
    @Test
    public void homeLoadRecordsOneAppView() throws Exception {
        // The count is taken before the launch, and the wait ends at the first rise.
        final int before = appViews();
        Jobs.home();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return appViews() > before;
            }
        });
        // The one-second pause lets a second app-view post arrive if one is made, so the equality
        // check catches a double record instead of passing on the first rise alone.
        Thread.sleep(1000);
        assertEquals(before + 1, appViews());
    }

    /** The "Android App View" rows on the stand-in's loyalty card of this (signed-out) device. */
    private static int appViews() {
        // A signed-out device is keyed on the card by its IMEI joined to a fixed domain.
        String email = Utils.getImei(RuntimeEnvironment.getApplication()) + "@loyalty-users.example";
        try {
            // Counts matches by splitting on the exact JSON fragment with limit -1, which keeps
            // trailing empty parts: a body holding the fragment twice splits into 3 parts, giving
            // 2. A failed fetch is rethrown unchecked, which also fails a wait that calls this.
            return App.get("loyaltyCard?mallId=1&email=" + Uri.encode(email)).split("\"name\":\"Android App View\"", -1).length - 1;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A minimal notification record: id is a Double, 2002.0, matching the "2002" the offer test
     * passes as OFFERID, and the other fields are strings.
     */
    private static java.util.HashMap<String, Object> offerJob() {
        java.util.HashMap<String, Object> job = new java.util.HashMap<String, Object>();
        job.put("id", 2002.0);
        job.put("Name", "Lunch_combo");
        job.put("jobTypeName", "Offers");
        job.put("ItemCode", "N2002");
        job.put("storeId", "103");
        return job;
    }

    /**
     * Waits until the loading view is GONE and total_points has text, then parses it as a double
     * and truncates, so a shown "130.0" reads as 130.
     */
    private static int points(final ProfileActivity profile) {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                LoyaltyFragment loyalty = Jobs.find(profile, LoyaltyFragment.class);
                return loyalty != null && loyalty.getView() != null
                        && loyalty.getView().findViewById(R.id.gettingLoyalty).getVisibility() == View.GONE
                        && ((TextView) loyalty.getView().findViewById(R.id.total_points)).getText().length() > 0;
            }
        });
        String shown = ((TextView) Jobs.find(profile, LoyaltyFragment.class).getView().findViewById(R.id.total_points)).getText().toString();
        return (int) Double.parseDouble(shown.trim());
    }

    /** Insights: those stored with an item (here an offer) are listed, without "points" and zero values. */
    @Test
    public void insightsAreStoredAndShown() {
        final HomeActivity home = Jobs.home();
        // Opening the Offers list is what the test relies on to store offer 2001's insights; it
        // waits until getInsights for 2001 is no longer null.
        home.goNotifications("Offers");
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return new OnGoDaoImpl(home).getInsights("2001") != null;
            }
        });
        // The fragment is hosted alone in a plain FragmentActivity with OFFERID as its argument,
        // and commitNow adds it synchronously so its view exists before the text wait starts.
        InsightsFragment insights = new InsightsFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("OFFERID", "2001");
        insights.setArguments(args);
        final FragmentActivity host = Screens.show(Robolectric.buildActivity(FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, insights).commitNow();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return Jobs.text(host).contains("Views");
            }
        });
        String shown = Jobs.text(host);
        assertTrue(shown, shown.contains("Views") && shown.contains("120") && shown.contains("Favourites"));
        // Shares is expected to be left out along with any points entry, while Views with 120 and
        // Favourites stay.
        assertFalse(shown, shown.contains("Shares") || shown.contains("points"));
    }

    /** Share link: the stand-in's link to a product opens the app; the product, not yet stored, is fetched and opened. */
    @Test
    public void sharedProductLinkIsFetchedAndOpened() throws Exception {
        // Only a store category row is seeded; the linked product itself is left out of the
        // database.
        OnGoDaoImpl dao = new OnGoDaoImpl(RuntimeEnvironment.getApplication());
        StoreCategories.StoreCate_Jobs stored = new StoreCategories().new StoreCate_Jobs();
        stored.id = "11";
        stored.Name = "Fashion";
        stored.createdById = "1";
        dao.addStoreCategories(stored);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(publicURL("1006"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest routes a browsable VIEW
        // link like this to ShareLaunchActivity.
        assertEquals(ShareLaunchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Screens.show(Robolectric.buildActivity(ShareLaunchActivity.class, link));
        DescriptionTabsPage page = Screens.follow(DescriptionTabsPage.class);
        // The product id arrives as the PRODUCTID extra, and the page's texts must include the
        // product's name.
        assertEquals("1006", page.getIntent().getStringExtra("PRODUCTID"));
        assertTrue(Jobs.text(page), Jobs.text(page).contains("Formal trousers"));
    }

    /** The link the stand-in gives an item, as the app shares it. */
    private static String publicURL(String id) throws Exception {
        // Reads the job straight from the API root in the server_api_url system property; the \\A
        // delimiter makes Scanner return the whole body as one token, and the first job's
        // publicURL is returned.
        java.util.Scanner in = new java.util.Scanner(new java.net.URL(System.getProperty("server_api_url") + "job?id=" + id).openStream(), "UTF-8");
        return new org.json.JSONObject(in.useDelimiter("\\A").next()).getJSONArray("jobs").getJSONObject(0).getString("publicURL");
    }

    /** Offers > Campaigns: a campaign opens its link and the home screen shows its products under its name, with Share. */
    @Test
    public void campaignShowsItsProductsUnderItsName() {
        final HomeActivity home = Jobs.home();
        StaggeredGridView grid = notifications(home, "Campaigns");
        grid.getAdapter().getView(0, null, grid).performClick();
        // The campaign click passes through ShareLaunchActivity, which starts a new HomeActivity;
        // both are followed in that order.
        Screens.follow(ShareLaunchActivity.class);
        final HomeActivity shared = Screens.follow(HomeActivity.class);
        // Both product names must appear before the title and the Share item are checked.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return Jobs.text(shared).contains("Linen shirt") && Jobs.text(shared).contains("Running sneakers");
            }
        });
        assertEquals("Summer_sale", shared.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf(shared).getOptionsMenu().findItem(R.id.menu_share).isVisible());
    }

    /** Push: a message reaches the home screen's receiver and opens in the message screen. */
    @Test
    public void pushedMessageReachesHomeAndOpens() {
        Jobs.home();
        // The broadcast is addressed explicitly to PushMessageReceiver with TYPE, Heading and
        // Message extras; OngoDemoActivity is then expected to show the message text.
        Intent message = new Intent(RuntimeEnvironment.getApplication(), PushMessageReceiver.class)
                .putExtra("TYPE", "Offers").putExtra("Heading", "Weekend sale").putExtra("Message", "Shirts 20% off");
        RuntimeEnvironment.getApplication().sendBroadcast(message);
        OngoDemoActivity shown = Screens.follow(OngoDemoActivity.class);
        assertTrue(Jobs.text(shown), Jobs.text(shown).contains("Shirts 20% off"));
        // told is OR-ed over every recorded broadcast, so any one DISPLAY_MESSAGE_ACTION carrying
        // the same message passes, wherever it sits in the list.
        boolean told = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(sent.getAction())
                    && "Shirts 20% off".equals(sent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
        }
        assertTrue(told);
    }
}
