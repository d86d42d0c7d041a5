/*
 * Runs a multiple-choice quiz or poll one question at a time: the question list comes from
 * OnGoDaoImpl, chosen by the SURVEYTYPE extra, and the previous and next buttons move an index
 * through it. Each time a radio option is checked, onCheckedChanged writes the choice to the local
 * quiz table, keyed by the item code kept in the radio group's tag. Moving to another question
 * reads that stored choice back and checks the matching option again. At the last question a
 * dialog either posts every stored answer to the server, with the reply arriving in
 * registrationCallBack, or opens QuizResultViewActivity, depending on the "Enable Survey" widget.
 */
package com.cx.ongo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.CartArrays;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.galtelor.krupsdfc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends AppCompatActivity implements RegistrationCallBack,RadioGroup.OnCheckedChangeListener {

	/**
	 * Shared preference store "OnGOPref"; USER_ID is read from it once in onCreate and LOGGED_IN
	 * is checked each time a submit is attempted.
	 */
	private SharedPreferences mPreferences;
	public SharedPreferences.Editor mPref_Editor;
	private Context mContext;
	private RadioGroup optionsRadioGroup;
	private RadioButton optionOne;
	private RadioButton optionTwo;
	private RadioButton optionThree;
	private RadioButton optionFour;
	private ImageButton mPreviousBtn;
	private ImageButton mNextBtn;
	private TextView questionNo;
	private TextView questionText;
	private RadioButton clearBtn;
	private TextView bookMarkBtn;
	/**
	 * Question now on screen; it stays null when no questions were loaded, and then the first
	 * render is skipped.
	 */
	private Quiz.QaJobs currentQuestionJobs;
	private String quizRefId;
	private String quizNameId;
	private String userID;
	private String surveyType;
	/**
	 * Rebuilt from scratch on each submit: questionHashMap holds one question's entry and
	 * finalQuizArray holds all of them.
	 */
	private LinkedHashMap<String, String> questionHashMap;
	private ArrayList<HashMap<String, String>> finalQuizArray;
	private ArrayList<Quiz.QaJobs> quizArray;
	private Gson gson;
	private OnGoDaoImpl mDaoImpl;
	protected CartArrays arrays;
	private TextView actionBarTitle;
	private int actionBarTitleId;
	private String finalProdId;
	private String questionID;
	private String itemCode;
	/**
	 * Zero-based index into quizArray; it stays within 0..totalSize-1 because previous stops at 0
	 * and next only increments while totalSize-1 is greater than it.
	 */
	private int currentQuestionNumber;
	/**
	 * Stays 0 when no questions were loaded, which makes the next handler ignore every touch.
	 */
	private int totalSize;
	/**
	 * Kept as a field so registrationCallBack can dismiss it after a successful submit.
	 */
	private Dialog resultDialog;
	private String seqNo;
	private ArrayList<Widgets> mWidgets;
	/**
	 * Its Visibility value decides whether the last-question dialog submits to the server ("Yes")
	 * or only shows local results.
	 */
	private Widgets surveyWidget;
	private ImageView questionImage;
	private String questionJobId;
	/* (non-Javadoc)
	 * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_single_view);
		mContext = this;
		mPreviousBtn=(ImageButton) findViewById(R.id.previous_question_btn);
		mNextBtn=(ImageButton) findViewById(R.id.forward_question_btn);
		questionNo=(TextView) findViewById(R.id.question_no);
		questionText=(TextView) findViewById(R.id.question_text);
		questionImage=(ImageView) findViewById(R.id.questionImageView);
		optionsRadioGroup=(RadioGroup) findViewById(R.id.options_radio_group);
		optionOne=(RadioButton) findViewById(R.id.option_one);
		optionTwo=(RadioButton) findViewById(R.id.option_two);
		optionThree=(RadioButton) findViewById(R.id.option_three);
		optionFour=(RadioButton) findViewById(R.id.option_four);
		clearBtn=(RadioButton)findViewById(R.id.clear_radio_btn);
		bookMarkBtn=(TextView)findViewById(R.id.bookmark_btn);
		quizArray=new ArrayList<>();
		arrays=new CartArrays();
		gson=new Gson();
		mDaoImpl=new OnGoDaoImpl(mContext);
		mPreferences=mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
		mPref_Editor=mPreferences.edit();
		// Any of these extras may be absent; the Log calls prefix "" so that a null prints as
		// "null" and does not fail.
		quizRefId=getIntent().getStringExtra("QUIZ_REFID");
		quizNameId=getIntent().getStringExtra("QUIZ_NAME");
		userID=mPreferences.getString("USER_ID", "");
		finalProdId=getIntent().getStringExtra("FINAL_PRODUCT_ID");
		surveyType=getIntent().getStringExtra("SURVEYTYPE");
		Log.i("quizRefId", ""+quizRefId);
		Log.i("quizName", ""+quizNameId);
		Log.i("userID", ""+userID);
		Log.i("finalProdId", ""+finalProdId);
		clearBtn.setVisibility(View.GONE);
		bookMarkBtn.setVisibility(View.GONE);
		mNextBtn.getBackground().setLevel(4);
		mPreviousBtn.getBackground().setLevel(5);
		// From here on every check change writes an answer, so the group's tag must always hold
		// the item code of the question on screen.
		optionsRadioGroup.setOnCheckedChangeListener(this);
		// Only "Quiz" or "Poll" (case-insensitive) loads questions; any other value leaves
		// quizArray as the empty list created above, so no question is shown.
		if (surveyType!=null && !surveyType.equalsIgnoreCase("") && surveyType.equalsIgnoreCase("Quiz")) {
			quizArray=mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext),"Quiz", quizNameId);
		}else{
			if (surveyType!=null && !surveyType.equalsIgnoreCase("") && surveyType.equalsIgnoreCase("Poll")) {
				quizArray=mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext),"Poll", quizNameId);
			}
		}
	
		mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
		surveyWidget = Utils.isWidgetVisible(mWidgets, "Enable Survey", mContext);
		
		// Starts at the first question; for example, with 5 questions totalSize is 5 and the valid
		// indices are 0 to 4.
		currentQuestionNumber=0;
		if (quizArray!=null && quizArray.size()>0) {
			currentQuestionJobs=quizArray.get(currentQuestionNumber);
			totalSize=quizArray.size();
		}
		if (currentQuestionJobs!=null) {
		
			// The number shown is the SEQNO value the DAO returns for this question's text, not
			// index+1.
			seqNo=mDaoImpl.getQuizSeqNo(currentQuestionJobs.Question,"SEQNO");
			questionNo.setText(""+seqNo);
			questionText.setText(""+currentQuestionJobs.Question);
			// The tag is how onCheckedChanged learns which question a checked option belongs to.
			optionsRadioGroup.setTag(currentQuestionJobs.ItemCode);
			itemCode=currentQuestionJobs.ItemCode;
			questionID= currentQuestionJobs.QuestionID;
			questionJobId=currentQuestionJobs.jobTypeId;
			// Blank or null choices are hidden; this first render needs no VISIBLE calls because
			// the buttons start as the layout declares them.
			if (currentQuestionJobs.Choice1!=null && !currentQuestionJobs.Choice1.equalsIgnoreCase("")) {
				optionOne.setText(""+currentQuestionJobs.Choice1);
			}else{
				optionOne.setVisibility(View.GONE);;
			}
			if (currentQuestionJobs.Choice2!=null && !currentQuestionJobs.Choice2.equalsIgnoreCase("")) {
				optionTwo.setText(""+currentQuestionJobs.Choice2);
			}else{
				optionTwo.setVisibility(View.GONE);;
			}
			if (currentQuestionJobs.Choice3!=null && !currentQuestionJobs.Choice3.equalsIgnoreCase("")) {
				optionThree.setText(""+currentQuestionJobs.Choice3);
			}else{
				optionThree.setVisibility(View.GONE);;
			}
			if (currentQuestionJobs.Choice4!=null && !currentQuestionJobs.Choice4.equalsIgnoreCase("")) {
				optionFour.setText(""+currentQuestionJobs.Choice4);
			}else{
				optionFour.setVisibility(View.GONE);;
			}
			
		}
		mPreviousBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_DOWN, so one press moves one step; returning false leaves
				// the event to the button's normal handling.
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
			
					if (currentQuestionNumber!=0) {
						// clearCheck runs while the tag still holds the old item code; it fires
						// onCheckedChanged with -1, which only unchecks and writes nothing.
						optionsRadioGroup.clearCheck();
						currentQuestionNumber=currentQuestionNumber-1;
						currentQuestionJobs=quizArray.get(currentQuestionNumber);
						questionText.setText(""+currentQuestionJobs.Question);
						questionNo.setText(""+mDaoImpl.getQuizSeqNo(currentQuestionJobs.Question,"SEQNO"));
						// The tag must change before the stored choice is restored below, because
						// setChecked(true) fires onCheckedChanged, which writes that choice under
						// the tag's item code.
						optionsRadioGroup.setTag(currentQuestionJobs.ItemCode);
						itemCode=currentQuestionJobs.ItemCode;
						questionID=currentQuestionJobs.QuestionID;
						if (currentQuestionJobs.Choice1!=null && !currentQuestionJobs.Choice1.equalsIgnoreCase("")) {
							optionOne.setText(""+currentQuestionJobs.Choice1);
							// VISIBLE is set again because an earlier question may have hidden
							// this button.
							optionOne.setVisibility(View.VISIBLE);
						}else{
							optionOne.setVisibility(View.GONE);;
						}
						if (currentQuestionJobs.Choice2!=null && !currentQuestionJobs.Choice2.equalsIgnoreCase("")) {
							optionTwo.setText(""+currentQuestionJobs.Choice2);
							optionTwo.setVisibility(View.VISIBLE);
						}else{
							optionTwo.setVisibility(View.GONE);;
						}
						if (currentQuestionJobs.Choice3!=null && !currentQuestionJobs.Choice3.equalsIgnoreCase("")) {
							optionThree.setText(""+currentQuestionJobs.Choice3);
							optionThree.setVisibility(View.VISIBLE);
						}else{
							optionThree.setVisibility(View.GONE);;
						}
						if (currentQuestionJobs.Choice4!=null && !currentQuestionJobs.Choice4.equalsIgnoreCase("")) {
							optionFour.setText(""+currentQuestionJobs.Choice4);
							optionFour.setVisibility(View.VISIBLE);
						}else{
							optionFour.setVisibility(View.GONE);;
						}
						// ISANSWERED holds a "Choice1".."Choice4" name, the same strings
						// onCheckedChanged writes; restoring the check writes the same value back.
						String currQaAnsStatus=mDaoImpl.getQuizSeqNo(currentQuestionJobs.Question,"ISANSWERED");
						if (currQaAnsStatus!=null&& currQaAnsStatus.equalsIgnoreCase("")==false && currQaAnsStatus.equalsIgnoreCase("Choice1")) {
							optionOne.setChecked(true);
						}else if (currQaAnsStatus!=null&& currQaAnsStatus.equalsIgnoreCase("")==false && currQaAnsStatus.equalsIgnoreCase("Choice2")) {
							optionTwo.setChecked(true);
						}else if (currQaAnsStatus!=null&& currQaAnsStatus.equalsIgnoreCase("")==false && currQaAnsStatus.equalsIgnoreCase("Choice3")) {
							optionThree.setChecked(true);
						}else if (currQaAnsStatus!=null&& currQaAnsStatus.equalsIgnoreCase("")==false && currQaAnsStatus.equalsIgnoreCase("Choice4")) {
							optionFour.setChecked(true);
						}else{
									optionFour.setChecked(false);
									optionThree.setChecked(false);
									optionTwo.setChecked(false);
									optionOne.setChecked(false);
								}
					}else{
						Utils.toast("You reached first question", mContext);
					}
				}
			
				return false;
			}
		});
		
		mNextBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN && totalSize!=0) {
				
					// With totalSize 5, index 3 becomes 4; at index 4 the index does not move and
					// the results dialog is built instead.
					if (totalSize-1>currentQuestionNumber) {
						currentQuestionNumber=currentQuestionNumber+1;
					}else{
						Utils.toast("You reached last question", mContext);
						// A new dialog is built on each touch at the last question.
						resultDialog = new Dialog(mContext);
						resultDialog.setContentView(R.layout.quiz_go_to_result);
						if (surveyWidget!=null && surveyWidget.Visibility!=null && surveyWidget.Visibility.equalsIgnoreCase("Yes")) {
							resultDialog.setTitle("Submit results");
						}else{
							resultDialog.setTitle("Go to results");
						}
						
						Button submitResult=(Button) resultDialog.findViewById(R.id.submit_btn);
						Button cancel=(Button) resultDialog.findViewById(R.id.cancle_btn);
						if (surveyWidget!=null && surveyWidget.Visibility!=null && surveyWidget.Visibility.equalsIgnoreCase("Yes")) {
							submitResult.setText("Submit");
						}else{
							submitResult.setText("Go to results");
						}
						
						submitResult.getBackground().setLevel(5);
						cancel.getBackground().setLevel(5);
						Utils.setFont(submitResult,Utils.regular_Font, "Button");
						Utils.setFont(cancel,Utils.regular_Font, "Button");
						// An exception from show is only printed; the button listeners below are
						// still attached.
						try {
							 resultDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						submitResult.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Survey enabled means the answers are posted; otherwise the local
								// results screen is opened.
								if (surveyWidget != null && surveyWidget.Visibility != null && surveyWidget.Visibility.equalsIgnoreCase("Yes")) {
									
									if(Utils.isNetworkAvailable(mContext)){
										if(mPreferences.getBoolean("LOGGED_IN", false)){
											
											// Reloads the list with the same survey-type query
											// used in onCreate, so the stored answers are read
											// fresh from the database.
											quizArray=mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext), surveyType.equalsIgnoreCase("Quiz") ? "Quiz" : "Poll", quizNameId);
											finalQuizArray= new ArrayList<>();
											if (quizArray!=null && quizArray.size()>0) {
												for (int i = 0; i < quizArray.size(); i++) {
													questionHashMap=new LinkedHashMap<String, String>();
													// A question with no stored answer is sent as "No
													// answer".
													if (quizArray.get(i).isAnswered!=null && !quizArray.get(i).isAnswered.equalsIgnoreCase("")) {
														questionHashMap.put("answer", quizArray.get(i).isAnswered);
													}else {
														questionHashMap.put("answer", "No answer");
													}
													
													questionHashMap.put("questionId", quizArray.get(i).id);
													finalQuizArray.add(questionHashMap);
												}
											}
										
											arrays.setList(finalQuizArray);
											// Each entry serialises with "answer" before
											// "questionId", since LinkedHashMap keeps insertion
											// order.
											String json = gson.toJson(arrays, CartArrays.class);

											// A raw '#' in the URL would begin a fragment, so it
											// is percent-encoded as %23.
											if (json.contains("#")) {
												json = json.replace("#", "%23");
											}

											String serverUrl = "" + OnGoConstants.postQuizResults(mContext);
											String urlParams = "userId=" + encodeParam(userID) + "&jobId=" + encodeParam(finalProdId)
													+ "&props=" + json + "&quizName=" + encodeParam(quizNameId) + "&quizJobId=" + encodeParam(quizRefId)
													+ "&totalQuestions=" + totalSize + "&orgId="
													+ encodeParam(Utils.getMallId(mContext));

											if (Utils.isNetworkAvailable(mContext)) {
												// The reply comes back through registrationCallBack,
												// tagged "QUIZRESULT".
												new GetRegistered_AsyncTask(mContext, serverUrl, urlParams, "QUIZRESULT", null, null, null).execute();
											} else {
												Utils.toast("Internet not available", mContext);
											}
										}else{
											// A user who is not logged in goes to the login
											// screen; this quiz stays open and its stored answers
											// remain.
											Utils.toast("Please sign in into account", mContext);
										 	Intent loginIntent=new Intent(mContext, Login_Activity.class);
										 	startActivity(loginIntent);
											((Activity) mContext).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
										}
										
									}else{
										Utils.toast("Internet not available", mContext);
									}
								}else{
									Intent intent=new Intent(mContext,QuizResultViewActivity.class);
									intent.putExtra("USERID", userID);
									intent.putExtra("FINAL_PRODUCT_ID",finalProdId);
									intent.putExtra("QUIZNAMEID", quizNameId);
									intent.putExtra("QUIZREFID",quizRefId);
									intent.putExtra("SURVEYTYPE", surveyType);
									// The dialog is dismissed before finish so that its window
									// does not outlive the activity.
									resultDialog.dismiss();
									finish();
									startActivity(intent);
								}
							
							}
						});
						
						cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Cancel only closes the dialog; the index stays at the last
								// question.
								resultDialog.dismiss();
							}
						});
					}
					
					// Always true after the branch above, because the index never passes
					// totalSize-1; at the last question this redraws the same question behind the
					// dialog.
					if (totalSize>currentQuestionNumber) {
						optionsRadioGroup.clearCheck();
						currentQuestionJobs=quizArray.get(currentQuestionNumber);
						questionText.setText(""+currentQuestionJobs.Question);
						questionNo.setText(""+mDaoImpl.getQuizSeqNo(currentQuestionJobs.Question,"SEQNO"));
						optionsRadioGroup.setTag(currentQuestionJobs.ItemCode);
						itemCode=currentQuestionJobs.ItemCode;
						questionID=currentQuestionJobs.QuestionID;
						if (currentQuestionJobs.Choice1!=null && !currentQuestionJobs.Choice1.equalsIgnoreCase("")) {
							optionOne.setText(""+currentQuestionJobs.Choice1);
							optionOne.setVisibility(View.VISIBLE);
						}else{
							optionOne.setVisibility(View.GONE);;
						}
						if (currentQuestionJobs.Choice2!=null && !currentQuestionJobs.Choice2.equalsIgnoreCase("")) {
							optionTwo.setText(""+currentQuestionJobs.Choice2);
							optionTwo.setVisibility(View.VISIBLE);
						}else{
							optionTwo.setVisibility(View.GONE);;
						}
						if (currentQuestionJobs.Choice3!=null && !currentQuestionJobs.Choice3.equalsIgnoreCase("")) {
							optionThree.setText(""+currentQuestionJobs.Choice3);
							optionThree.setVisibility(View.VISIBLE);
						}else{
							optionThree.setVisibility(View.GONE);;
						}
						if (currentQuestionJobs.Choice4!=null && !currentQuestionJobs.Choice4.equalsIgnoreCase("")) {
							optionFour.setText(""+currentQuestionJobs.Choice4);
							optionFour.setVisibility(View.VISIBLE);
						}else{
							optionFour.setVisibility(View.GONE);;
						}
						String currQaAnsStatus=mDaoImpl.getQuizSeqNo(currentQuestionJobs.Question,"ISANSWERED");
						if (currQaAnsStatus!=null&& currQaAnsStatus.equalsIgnoreCase("")==false && currQaAnsStatus.equalsIgnoreCase("Choice1")) {
							optionOne.setChecked(true);
						}else if (currQaAnsStatus!=null&& currQaAnsStatus.equalsIgnoreCase("")==false && currQaAnsStatus.equalsIgnoreCase("Choice2")) {
							optionTwo.setChecked(true);
						}else if (currQaAnsStatus!=null&& currQaAnsStatus.equalsIgnoreCase("")==false && currQaAnsStatus.equalsIgnoreCase("Choice3")) {
							optionThree.setChecked(true);
						}else if (currQaAnsStatus!=null&& currQaAnsStatus.equalsIgnoreCase("")==false && currQaAnsStatus.equalsIgnoreCase("Choice4")) {
							optionFour.setChecked(true);
						}else{
									optionFour.setChecked(false);
									optionThree.setChecked(false);
									optionTwo.setChecked(false);
									optionOne.setChecked(false);
								}
					}
				}	
				return false;
			}
		});
		setScreenTitle("Quiz");
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen; the event still goes on to super.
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

		// Back finishes the activity, and super then handles the key as well.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setScreenTitle(String screenTitle) {

		getSupportActionBar().setTitle(screenTitle);
		
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		
		// getIdentifier returns 0 when no such id exists, which is why both the id and the view
		// are checked before styling.
		actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		
		actionBarTitle = (TextView) findViewById(actionBarTitleId);
		
		if ((actionBarTitleId > 0) && (actionBarTitle != null)) {
			
			actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
			Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");

		}

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// This local itemCode is the tag the navigation code set, which is not always the same as
		// the field of the same name.
		String itemCode=(String) group.getTag();
		switch (checkedId) {
		case R.id.option_one:
			// Each option stores a "ChoiceN" name plus a tag string; the navigation handlers read
			// the name back through ISANSWERED.
			mDaoImpl.updateQuizTable(itemCode, "Choice1", "AnsTagOne");
			break;
		case R.id.option_two:
			mDaoImpl.updateQuizTable(itemCode, "Choice2", "AnsTagTwo");
			break;
		case R.id.option_three:
			mDaoImpl.updateQuizTable(itemCode, "Choice3", "AnsTagThree");
			break;
		case R.id.option_four:
			mDaoImpl.updateQuizTable(itemCode, "Choice4", "AnsTagFour");
			break;
		// checkedId -1 comes from clearCheck; this branch only unchecks the four options and
		// writes nothing.
		default:
			((RadioButton)findViewById(R.id.option_one)).setChecked(false);
			((RadioButton)findViewById(R.id.option_two)).setChecked(false);
			((RadioButton)findViewById(R.id.option_three)).setChecked(false);
			((RadioButton)findViewById(R.id.option_four)).setChecked(false);
			break;
		}
	}
	

	private static String encodeParam(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	public void registrationCallBack(String json, String requestedFor) {
		
		// Ignores callbacks for any other request tag.
		if (requestedFor.equalsIgnoreCase("QUIZRESULT")) {	
			String status="";
			try {
				Log.e("Quiz JSON Response", ""+json);
				JSONObject outerJson = new JSONObject(json);
				if (outerJson.has("status")) {
					status=outerJson.getString("status");
				}
				// Only status "1" counts as success; any other status, a missing key or JSON that
				// fails to parse leaves the dialog open and the activity running.
				if (status!=null && !status.equalsIgnoreCase("") && status.equalsIgnoreCase("1")) {
		
					Utils.toast("Submitted successfully", mContext);
					// resultDialog is set by then, because the submit that leads here can only
					// start from that dialog.
					resultDialog.dismiss();
					finish();
				
				}
			} catch (JSONException e) {
				e.printStackTrace(); 
				Utils.toast("Submission failed, please try again", mContext);
			}catch (Exception e) {
				e.printStackTrace();
				Utils.toast("Submission failed, please try again", mContext);
			} 
		}
		
	}
}
