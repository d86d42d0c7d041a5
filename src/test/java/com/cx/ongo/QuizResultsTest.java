/*
 * Takes a poll and then a quiz from the home screen's survey tab, and checks what the quiz sends,
 * with the backend started and the user signed in. The first test turns the "Enable Survey" widget
 * off in the local database. The quiz's last dialog then leads to a results list of correct and
 * given answers, which submits. The test afterwards reads each question's tally back from the
 * server. The second test leaves the widget on, submits from the dialog, and checks that the
 * poll's question got no tally. pollThenQuiz holds the shared steps up to the quiz's last-question
 * dialog.
 */
package com.cx.ongo;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.PollQuizSurveyFragment;
import com.galtelor.krupsdfc.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, the quiz taken after the poll; with the "Enable Survey" widget off it goes to its results screen, which submits. */
@RunWith(RobolectricTestRunner.class)
public class QuizResultsTest {

    @Test
    public void resultsShowRightAndWrongAndSubmit() throws Exception {
        // The returned string is used below as the base of the request URL.
        String api = Backend.start();
        HomeActivity home = Jobs.home();
        Jobs.signIn("asha@example.com", "asha123");
        OnGoDaoImpl dao = new OnGoDaoImpl(home);
        // The widgets stored for id "1" are read, edited, and written back as JSON into the same
        // row, so the quiz reads the survey widget as hidden.
        ArrayList<Widgets> widgets = dao.getWidgets("1");
        for (Widgets widget : widgets) {
            if ("Enable Survey".equals(widget.Name)) {
                widget.Visibility = "No";
            }
        }
        dao.updateTable("TABLE_WIDGETS", "Widget_response", new Gson().toJson(widgets), "id", "1");

        pollThenQuiz(home);
        // With the widget off, the last dialog's button leads to results instead of submitting.
        TextView go = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn);
        assertEquals("Go to results", go.getText().toString());
        go.performClick();

        final QuizResultViewActivity results = Screens.follow(QuizResultViewActivity.class);
        ListView list = (ListView) results.findViewById(R.id.quiz_result_list);
        // One row per quiz question: the first was answered right, the second wrong.
        assertEquals(2, list.getAdapter().getCount());
        View right = list.getAdapter().getView(0, null, list);
        assertEquals("Correct answer : Second", text(right, R.id.qa_quiz_correct_answer));
        assertEquals("Your answer : Second", text(right, R.id.qa_quiz_your_answer));
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(R.drawable.correct, image(right));
        View wrong = list.getAdapter().getView(1, null, list);
        assertEquals("Correct answer : One", text(wrong, R.id.qa_quiz_correct_answer));
        assertEquals("Your answer : Two", text(wrong, R.id.qa_quiz_your_answer));
        assertEquals(R.drawable.wrong, image(wrong));

        results.findViewById(R.id.submit_quiz_result_bt).performClick();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return results.isFinishing();
            }
        });
        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast());
        // The stand-in's own quiz read now carries each question's tally.
        InputStream in = new URL(api + "quiz?mallId=1&refId=71").openStream();
        JSONArray questions = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("jobs");
        in.close();
        // Each tally names the chosen option and its count: option_three, Second, was picked once
        // for question one, and option_two, Two, once for question two.
        assertEquals("Choice3:1", questions.getJSONObject(0).getString("result"));
        assertEquals("Choice2:1", questions.getJSONObject(1).getString("result"));
    }

    /** With the widget on, the quiz taken after the poll posts only its own questions: the poll's gets no tally. */
    @Test
    public void quizAfterPollPostsOnlyItsQuestions() throws Exception {
        Backend.start();
        HomeActivity home = Jobs.home();
        Jobs.signIn("asha@example.com", "asha123");
        final QuizActivity quiz = pollThenQuiz(home);
        // With the widget on, the dialog's button submits at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return quiz.isFinishing();
            }
        });
        JSONArray questions = new JSONObject(App.get("poll?mallId=1&refId=72")).getJSONArray("jobs");
        // optString gives "" when the poll's question has no result field, meaning no tally was
        // posted for it.
        assertEquals("", questions.getJSONObject(0).optString("result"));
    }

    /** Takes the poll (one answer), then the quiz: Second (right), then Two (wrong), up to its last-question dialog. */
    private static QuizActivity pollThenQuiz(HomeActivity home) {
        PollQuizSurveyFragment survey = Jobs.surveyTab(home);
        final ListView quizzes = (ListView) survey.getView().findViewById(R.id.quiz_listview);
        final ListView polls = (ListView) survey.getView().findViewById(R.id.poll_listview);
        // Both lists are filled asynchronously, so rows are read only after both have adapters.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return quizzes.getAdapter() != null && polls.getAdapter() != null;
            }
        });
        // The first poll's row is inflated from the adapter and its take button clicked; one
        // option is enough to end the poll.
        polls.getAdapter().getView(0, null, polls).findViewById(R.id.take_poll_quiz_bt).performClick();
        Screens.follow(QuizActivity.class).findViewById(R.id.option_one).performClick();
        // The quiz is opened from the survey tab after the poll has been answered.
        quizzes.getAdapter().getView(0, null, quizzes).findViewById(R.id.take_poll_quiz_bt).performClick();
        QuizActivity quiz = Screens.follow(QuizActivity.class);
        quiz.findViewById(R.id.option_three).performClick();   // Second: right
        // The forward button is driven by touch, and after the last question it opens the dialog
        // the tests read.
        Jobs.touch(quiz.findViewById(R.id.forward_question_btn));
        quiz.findViewById(R.id.option_two).performClick();     // Two: wrong, One is right
        Jobs.touch(quiz.findViewById(R.id.forward_question_btn));
        return quiz;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row) {
        // The drawable's creating resource id tells the correct icon from the wrong one.
        return shadowOf(((ImageView) row.findViewById(R.id.correct_wrong_image)).getDrawable()).getCreatedFromResId();
    }
}
