/*
 * Shows the results of the quiz stored for the current mall and lets a signed-in user send their
 * answers to the server. onCreate reads the quiz rows through OnGoDaoImpl and builds a list of
 * question texts, which QuizResultAdapter uses as keys to fetch each question's answers, sequence
 * number and correct/wrong state. The submit button reads the rows again, turns them into a JSON
 * answer list and starts GetRegistered_AsyncTask with the tag "QUIZRESULT". The server's reply
 * comes back through registrationCallBack, which closes the screen only on a success status.
 */
package com.cx.ongo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.CartArrays;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizResultViewActivity extends AppCompatActivity implements RegistrationCallBack {

    private Context mContext;
    private Button quizSubmit;
    private ListView quizListView;
    /**
     * quizRefId, quizNameId and finalProdId come from the launching Intent and are sent as
     * quizJobId, quizName and jobId on submit.
     */
    private String quizRefId, quizNameId,finalProdId,surveyType;
    /**
     * Question texts in list order. These texts are the only keys the adapter uses to look up each
     * row's details.
     */
    private ArrayList<String> questionsArray;
    private LinkedHashMap<String, String> quizHashCorrectArray;
    private LinkedHashMap<String, String> quizHashUserAnsArray;
    private LinkedHashMap<String, String> questionHashMap;
    private QuizResultAdapter adapter;
    private OnGoDaoImpl mDaoImpl;
    private SharedPreferences mPreferences;
    public SharedPreferences.Editor mPref_Editor;
    private String userID;
    private int actionBarTitleId;
    private TextView actionBarTitle;
    /**
     * Quiz rows for the current mall. They are read once in onCreate and read again on each submit
     * so the answers sent are the ones currently stored.
     */
    private ArrayList<Quiz.QaJobs> quizArray;
    protected CartArrays arrays;
    /**
     * One map per question holding "answer" and "questionId". It is rebuilt on every submit.
     */
    private ArrayList<HashMap<String, String>> finalQuizArray;
    private Gson gson;
    private String json;

    /**
     * Number of quiz rows read in onCreate, sent as totalQuestions. It stays 0 when no rows exist.
     */
    private int totalSize;
    private TextView quizResultsNotAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_result_view);

        mContext = this;


        this.quizSubmit = (Button) findViewById(R.id.submit_quiz_result_bt);
        this.quizListView = (ListView) findViewById(R.id.quiz_result_list);
        this.quizResultsNotAvailable=(TextView)findViewById(R.id.quiz_results_not_available);
        this.mDaoImpl = new OnGoDaoImpl(mContext);

        this.gson = new Gson();
        this.arrays = new CartArrays();

        this.quizArray = new ArrayList<>();
        this.questionsArray = new ArrayList<>();
        this.quizHashCorrectArray = new LinkedHashMap<>();
        this.quizHashUserAnsArray = new LinkedHashMap<>();

        // Mode 0 is Context.MODE_PRIVATE. The same "OnGOPref" file supplies USER_ID here and
        // LOGGED_IN in the click handler.
        this.mPreferences = this.mContext.getSharedPreferences("OnGOPref", 0);
        this.mPref_Editor = mPreferences.edit();

        quizRefId = getIntent().getStringExtra("QUIZREFID");
        quizNameId = getIntent().getStringExtra("QUIZNAMEID");
        finalProdId=getIntent().getStringExtra("FINAL_PRODUCT_ID");
        surveyType=getIntent().getStringExtra("SURVEYTYPE");

        // Falls back to an empty string, so an unknown user is sent as "userId=" with no value.
        this.userID = mPreferences.getString("USER_ID", "");

        setScreenTitle("Results");

        Utils.setFont(quizSubmit, Utils.regular_Font, "Button");
        Utils.setFont(quizResultsNotAvailable,Utils.regular_Font,"TextView");

        // Sets the button background's drawable level to 5. This has a visible effect only if the
        // background is a level-aware drawable.
        quizSubmit.getBackground().setLevel(5);

        // Rows are selected by the mall id from Utils, so the same mall id must be in effect when
        // the rows are read again on submit.
        this.quizArray = surveyType != null ? mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext), surveyType, quizNameId)
                : mDaoImpl.getQuiz(Utils.getMallId(mContext));

        if (quizArray!=null && quizArray.size()>0)
        {
            this.totalSize=quizArray.size();
            // The two maps are keyed by question text. If two rows share the same text, the later
            // row overwrites the earlier one in the maps, while questionsArray still gets both
            // entries.
            for (int i = 0; i < quizArray.size(); i++) {
                quizHashCorrectArray.put(quizArray.get(i).Question, quizArray.get(i).CorrectAnswer);
                quizHashUserAnsArray.put(quizArray.get(i).Question, quizArray.get(i).isAnswered);
                questionsArray.add(quizArray.get(i).Question);
            }
        }


        this.arrays.setList(finalQuizArray);

        this.json = gson.toJson(arrays, CartArrays.class);

        // Replaces every '#' with its percent-encoded form "%23". No other character in the JSON
        // is encoded.
        if (json.contains("#")) {
            json = json.replace("#", "%23");
        }


        // With no rows, the list gets no adapter and the "not available" text is shown in its
        // place.
        if (questionsArray != null && questionsArray.size() > 0)
        {
            this.adapter = new QuizResultAdapter(mContext, questionsArray);
            this.quizListView.setAdapter(adapter);
        }
        else

        {
            quizResultsNotAvailable.setVisibility(View.VISIBLE);
            quizResultsNotAvailable.setText("Results are not available");
        }




        quizSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks network access first, then login. Each failure shows its own toast, and
                // only the success path builds a request.
                if (Utils.isNetworkAvailable(mContext)) {
                    if (mPreferences.getBoolean("LOGGED_IN", false))
                    {


                        if (Utils.isNetworkAvailable(mContext)) {
                            if (mPreferences.getBoolean("LOGGED_IN", false))
                            {


                                quizArray = surveyType != null ? mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext), surveyType, quizNameId)
                                        : mDaoImpl.getQuiz(Utils.getMallId(mContext));
                                // A fresh list is made on each click, so repeated submits do not
                                // pile up answers from earlier clicks.
                                finalQuizArray=new ArrayList<HashMap<String, String>>();

                                if (quizArray != null && quizArray.size() > 0) {
                                    for (int i = 0; i < quizArray.size(); i++) {

                                        questionHashMap=new LinkedHashMap<>();
                                        // A null or empty isAnswered is sent as the literal "No
                                        // answer". For example, with three questions where the
                                        // second was skipped, the list holds three maps and the
                                        // second has answer "No answer" next to its questionId.
                                        if (quizArray.get(i).isAnswered!=null && !quizArray.get(i).isAnswered
                                                .equalsIgnoreCase("")) {

                                            questionHashMap.put("answer", quizArray.get(i).isAnswered);

                                        } else
                                            questionHashMap.put("answer", "No answer");



                                        questionHashMap.put("questionId", quizArray.get(i).id);
                                        finalQuizArray.add(questionHashMap);
                                    }

                                }





                                    arrays.setList(finalQuizArray);

                                    // The answer list is wrapped in CartArrays before serializing,
                                    // so props carries that object's JSON and not a bare array.
                                    json = encodeParam(gson.toJson(arrays, CartArrays.class));

                                    if (json.contains("#")) {
                                        json = json.replace("#", "%23");
                                    }

                                    // Concatenating with "" turns a null URL from OnGoConstants
                                    // into the text "null" instead of leaving a null reference.
                                    String serverUrl = "" + OnGoConstants.postQuizResults(mContext);
                                    String urlParams;

                                    // When no product id came with the Intent, the same parameters
                                    // are built with jobId left empty. The values are
                                    // percent-encoded before they are joined.
                                    if (finalProdId!=null && !finalProdId.equalsIgnoreCase(""))
                                    {
                                        urlParams =

                                                "userId="
                                                        + encodeParam(userID) + "&"

                                                        + "jobId="
                                                        + encodeParam(finalProdId) + "&"

                                                        + "props="
                                                        + json + "&"

                                                        + "quizName="
                                                        + encodeParam(quizNameId) + "&"

                                                        + "quizJobId="
                                                        + encodeParam(quizRefId) + "&"

                                                        + "totalQuestions="
                                                        + totalSize + "&"

                                                        + "orgId="
                                                        + Utils.getMallId(mContext);

                                    }
                                    else
                                            {

                                                urlParams = "userId="
                                                        + encodeParam(userID) + "&"

                                                        + "jobId="
                                                        + "" + "&"

                                                        + "props="
                                                        + json + "&"

                                                        + "quizName="
                                                        + encodeParam(quizNameId) + "&"

                                                        + "quizJobId="
                                                        + encodeParam(quizRefId) + "&"

                                                        + "totalQuestions="
                                                        + totalSize + "&"

                                                        + "orgId="
                                                        + Utils.getMallId(mContext);

                                            }


                                    if (Utils.isNetworkAvailable(mContext)) {
                                        // The result arrives later in registrationCallBack on this
                                        // activity. The "QUIZRESULT" tag passed here is the value
                                        // that method checks.
                                        new GetRegistered_AsyncTask(QuizResultViewActivity.this, serverUrl, urlParams,
                                                "QUIZRESULT", null,null,null).execute();

                                    } else
                                        Utils.toast("Internet not available", mContext);


                            } else {
                                // Opens the login screen with a slide transition on top of this
                                // one. This screen stays on the back stack, so the user returns
                                // here after signing in.
                                Utils.toast("Please sign in into account", mContext);
                                Intent loginIntent = new Intent(mContext, Login_Activity.class);
                                startActivity(loginIntent);
                                ((Activity)mContext).overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

                            }
                        } else
                            Utils.toast("Internet not available", mContext);



                    } else {
                        Utils.toast("Please sign in into account", mContext);
                        Intent loginIntent = new Intent(mContext, Login_Activity.class);
                        startActivity(loginIntent);
                        ((Activity)mContext).overridePendingTransition(R.anim.slide_in,R.anim.slide_out);



                    }
                } else
                    Utils.toast("Internet not available", mContext);
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow that setScreenTitle enables closes the screen. The event is still passed to
        // the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen explicitly, and the key event still goes on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the support action bar's title, up navigation and background. It also restyles the
     * platform title view if that view can be found.
     */
    public void setScreenTitle(String screenTitle) {

        getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // getIdentifier returns 0 when the platform has no such id, and findViewById can return
        // null. Both cases are checked, and either one skips the colour and font change.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title",
                "id", "android");

        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

    }

    /**
     * Lists one row per question text. All other row data is fetched from OnGoDaoImpl by that text
     * every time a row is bound.
     */
    private class QuizResultAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<String> questionsArray;
        private OnGoDaoImpl mDaoImpl;
        /**
         * Held as fields and overwritten on every getView call, so they are only meaningful while
         * a single row is being bound.
         */
        String correctAnsChoice, userAnsChoice;

        public QuizResultAdapter(Context context, ArrayList<String> questionsArray) {
            mContext = context;
            this.questionsArray = questionsArray;
            mDaoImpl = new OnGoDaoImpl(mContext);
        }

        public int getCount() {
            return questionsArray.size();
        }

        public Object getItem(int position) {
            return questionsArray.get(position);
        }

        public long getItemId(int position) {
            // The position is used as the id, so ids are stable only while the list does not
            // change.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new holder is made on every call, but it is replaced by the tagged one when a
            // recycled view is passed in.
            ViewHolder holder = new ViewHolder();
            if (convertView == null)
            {
                // Inflated with a null parent, so layout parameters from the root of item_insights
                // are not applied from the ListView.
                convertView = inflater.inflate(R.layout.item_insights, null);
                holder.questionName = (TextView) convertView.findViewById(R.id.insights_item_string);
                holder.questionCount = (TextView) convertView.findViewById(R.id.insights_item_num);
                holder.correctAnswer = (TextView) convertView.findViewById(R.id.qa_quiz_correct_answer);
                holder.userAnswer = (TextView) convertView.findViewById(R.id.qa_quiz_your_answer);
                holder.correctWrongImg = (ImageView) convertView.findViewById(R.id.correct_wrong_image);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.correctAnswer.setVisibility(View.VISIBLE);
            holder.userAnswer.setVisibility(View.VISIBLE);

            // The stored answer columns hold the key of the chosen option, which is then looked up again
            correctAnsChoice = mDaoImpl.getQuizSeqNo(questionsArray.get(position), "CORRECTANSWER");
            userAnsChoice = mDaoImpl.getQuizSeqNo(questionsArray.get(position), "ISANSWERED");

            holder.questionName.setText("" + questionsArray.get(position));
            // Shows the second lookup, not the stored column value. If the CORRECTANSWER lookup
            // returns X, the text shown is the lookup of X for the same question.
            holder.correctAnswer.setText("Correct answer : " +
                    mDaoImpl.getQuizSeqNo(questionsArray.get(position), correctAnsChoice));
            holder.userAnswer.setText("Your answer : " +
                    mDaoImpl.getQuizSeqNo(questionsArray.get(position), userAnsChoice));

            // The row number comes from the SEQNO column and is followed by ")", for example "3)".
            holder.questionCount.setText(mDaoImpl.getQuizSeqNo(questionsArray.get(position), "SEQNO") + ")");

            holder.questionName.setBackgroundColor(getResources().getColor(R.color.GrayLight));
            holder.correctAnswer.setTextColor(getResources().getColor(R.color.light_green_color));
            holder.userAnswer.setTextColor(getResources().getColor(R.color.light_blue_color));

            // A null lookup for either the correct or the user answer counts as not answered. That
            // row shows "You did not answer" and the wrong image.
            if (mDaoImpl.getQuizSeqNo(questionsArray.get(position), correctAnsChoice) != null &&
                    mDaoImpl.getQuizSeqNo(questionsArray.get(position), userAnsChoice) != null) {

                if (!mDaoImpl.getQuizSeqNo(questionsArray.get(position), correctAnsChoice).
                        equalsIgnoreCase("") &&
                        !mDaoImpl.getQuizSeqNo(questionsArray.get(position), userAnsChoice).
                                equalsIgnoreCase("")) {
                    // The comparison is case-sensitive (equals). A row gets the correct image only
                    // when both resolved texts match exactly.
                    if (mDaoImpl.getQuizSeqNo(questionsArray.get(position), correctAnsChoice).
                            equals(mDaoImpl.getQuizSeqNo(questionsArray.get(position), userAnsChoice)))
                    {
                        holder.correctWrongImg.setVisibility(View.VISIBLE);
                        holder.correctWrongImg.setImageResource(R.drawable.correct);
                    } else {
                        holder.correctWrongImg.setVisibility(View.VISIBLE);
                        holder.correctWrongImg.setImageResource(R.drawable.wrong);
                    }
                } else
                    holder.correctWrongImg.setVisibility(View.GONE);
            } else
            {
                holder.userAnswer.setText("You did not answer");
                holder.correctWrongImg.setVisibility(View.VISIBLE);
                holder.correctWrongImg.setImageResource(R.drawable.wrong);
            }

            Utils.setFont(holder.questionCount, Utils.regular_Font, "TextView");
            Utils.setFont(holder.questionName, Utils.regular_Font, "TextView");
            Utils.setFont(holder.correctAnswer, Utils.regular_Font, "TextView");
            Utils.setFont(holder.userAnswer, Utils.regular_Font, "TextView");

            return convertView;
        }

        /**
         * Caches the row's views in the row's tag so that recycled rows skip the findViewById
         * calls.
         */
        public class ViewHolder {

            TextView correctAnswer;
            TextView userAnswer;
            TextView questionName;
            TextView questionCount;
            ImageView correctWrongImg;

        }

    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public void registrationCallBack(String json,String requestedFor) {

        // Only "QUIZRESULT" replies are handled here, and any other tag is ignored.
        if (requestedFor.equalsIgnoreCase("QUIZRESULT"))
        {
            String status = "";
            try {
                Log.e("Quiz JSON Response", "" + json);
                JSONObject outerJson = new JSONObject(json);


                // A missing status leaves the string empty, so nothing happens and the screen
                // stays open.
                if (outerJson.has("status"))
                    status = outerJson.getString("status");

                if (status != null && !status.equalsIgnoreCase(""))
                {
                    // Only status "1" shows the toast and closes the screen. Any other status is
                    // ignored without a message.
                    if (status.equalsIgnoreCase("1"))
                    {

                        Utils.toast("Submitted successfully", mContext);

                        finish();

                    }

                }

            } catch (JSONException e)
            {
                // A reply that is not valid JSON shows a message, and the screen stays open.
                e.printStackTrace();
                Utils.toast("Unable to submit, please try again", mContext);

            }catch (Exception e)
            {
                e.printStackTrace();
                Utils.toast("Unable to submit, please try again", mContext);


            }

        }
    }
}
