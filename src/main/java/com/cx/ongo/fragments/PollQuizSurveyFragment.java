/*
 * Lists polls and quizzes side by side in two list views, filling them from the local database
 * through `OnGoDaoImpl.getPollQuizSurvey`. When a type has no stored rows, it starts a
 * `GetContent_AsyncTask` with this fragment as its `ToggleCallBack`. The two-argument
 * `toggleScreen` then reloads that type from the database and builds its adapter. Each row's
 * button first checks the `LOGGED_IN` preference. If stored questions exist it opens
 * `QuizActivity` directly; otherwise it downloads them and the three-argument `toggleScreen` opens
 * `QuizActivity`. The fragment's parallel id, name and description lists are shared by reference
 * with the adapters, so whatever is appended to them is what the rows show.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.Login_Activity;
import com.cx.ongo.QuizActivity;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.PollQuizDto;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

/**
 * Of the `ToggleCallBack` methods implemented here, only the two- and three-argument
 * `toggleScreen` do any work; the rest are empty.
 */
public class PollQuizSurveyFragment extends Fragment implements ToggleCallBack{
	private LinearLayout inflated_layout;
    private Button pollBt,quizBt;
    private ListView pollListView,quizListView;
	private PollAdapter pollAdapter;
	private QuizAdapter quizAdapter;

    /**
     * Parallel lists: index i of the id, name and description lists describes the same row, so
     * every append must touch all three in the same order.
     */
    private ArrayList<String> pollIdArray;
    private ArrayList<String> quizIdArray;

    private ArrayList<String> pollNameArray,quizNameArray;
	private ArrayList<String> pollDescriptionArray,quizDescriptionArray;

    /**
     * Raw database results for each type, replaced wholesale on each load; they may be null, which
     * every reader checks before use.
     */
    private ArrayList<PollQuizDto.PollQuizJobs> pollSurveyArray;
    private ArrayList<PollQuizDto.PollQuizJobs> quizSurveyArray;

	private OnGoDaoImpl mDaoImpl;
    private Context mContext;

	@SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater mainInflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mContext                     = getActivity();		
        // With no container the fragment shows nothing and none of the fields below are
        // initialised.
        if(container == null) {
            return null;
        }
        // Inflated with a null root, so the layout's root ignores its own layout parameters;
        // `@SuppressLint` silences that warning.
        inflated_layout        = (LinearLayout) mainInflater.inflate(
                R.layout.quiz_survey_fragment, null);	
        
        quizBt                 = (Button) inflated_layout.findViewById(R.id.quiz_survey_bt);
        pollBt                 = (Button) inflated_layout.findViewById(R.id.poll_survey_bt);
        pollListView           = (ListView) inflated_layout.findViewById(R.id.poll_listview);
        quizListView           = (ListView) inflated_layout.findViewById(R.id.quiz_listview);

        mDaoImpl               = new OnGoDaoImpl(mContext);
        pollNameArray          = new ArrayList<String>();
        quizNameArray          = new ArrayList<String>();
        pollDescriptionArray   = new ArrayList<String>();
        quizDescriptionArray   = new ArrayList<String>();
        pollIdArray             = new ArrayList<String>();
        quizIdArray             = new ArrayList<String>();

        pollSurveyArray        = new ArrayList<PollQuizDto.PollQuizJobs>();
        quizSurveyArray       = new ArrayList<PollQuizDto.PollQuizJobs>();

        quizBt.getBackground().setLevel(5);
        pollBt.getBackground().setLevel(5);
		
		/***** fetching from database   ****/
		pollSurveyArray       = mDaoImpl.getPollQuizSurvey("Poll");
		quizSurveyArray       = mDaoImpl.getPollQuizSurvey("Quiz");

		// Copies each stored poll into the parallel lists. When polls exist, the poll list starts
		// visible and the quiz list hidden. The adapter wraps the shared lists, so the one set
		// last sees every row.
		if(pollSurveyArray != null && pollSurveyArray.size() >0){
			for (int i = 0; i < pollSurveyArray.size(); i++) {
				pollNameArray.add(pollSurveyArray.get(i).Name);
				pollDescriptionArray.add(pollSurveyArray.get(i).Description);
				pollIdArray.add(pollSurveyArray.get(i).id);
				pollListView.setVisibility(View.VISIBLE);
				quizListView.setVisibility(View.GONE);
				pollAdapter = new PollAdapter(mContext,pollIdArray,pollNameArray,pollDescriptionArray,"Poll");
				pollListView.setAdapter(pollAdapter);
			}	
		}else{
			/*** Getting Poll details from server  ***/
			if(Utils.isNetworkAvailable(mContext)){
                // The task is given this fragment as its callback, whose two-argument
                // `toggleScreen` fills the list once rows reach the database. Without a network, a
                // toast is shown and the list stays empty.
                new GetContent_AsyncTask(mContext, 25, 
                        25, "Poll","",
                        "SurveyPollQuiz","", this).execute();
			}else{
				Utils.toast("Internet not available", mContext);
			}
		}
		
		// Unlike the poll branch, this leaves visibility alone, so the quiz list only shows once
		// the quiz button is tapped or the layout already shows it.
		if(quizSurveyArray != null && quizSurveyArray.size() >0){
			for (int i = 0; i < quizSurveyArray.size(); i++) {
				quizNameArray.add(quizSurveyArray.get(i).Name);
				quizDescriptionArray.add(quizSurveyArray.get(i).Description);
				quizIdArray.add(quizSurveyArray.get(i).id);
			}	
			quizAdapter = new QuizAdapter(mContext,quizIdArray,quizNameArray,quizDescriptionArray,"Quiz");
			quizListView.setAdapter(quizAdapter);
		}
		else{
			/**** getting Quiz details from server ****/
			if(Utils.isNetworkAvailable(mContext)){
				new GetContent_AsyncTask(mContext, 25, 
                        25, "Quiz","",
                        "SurveyPollQuiz","", this).execute();
			}else{
				Utils.toast("Internet not available", mContext);
			}
			
		}
		
		// The field is read at tap time, so quizzes loaded later through `toggleScreen` also
		// enable the switch. With no quizzes the tap does nothing.
		quizBt.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if((quizSurveyArray != null) && (quizSurveyArray.size() >0)){
					pollListView.setVisibility(View.GONE);
					quizListView.setVisibility(View.VISIBLE);	
				}				
			}
		});
		
		pollBt.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if((pollSurveyArray != null) && (pollSurveyArray.size() >0)){
					pollListView.setVisibility(View.VISIBLE);
					quizListView.setVisibility(View.GONE);
				}		
			}
		});
        return inflated_layout;

    }

	/**
	 * Only defers to the superclass, so returning to this screen does not reload either list.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Binds quiz rows over the fragment's shared lists; it calls the fragment's `mDaoImpl` and
	 * `startActivity`, so it only works inside this fragment.
	 */
	private class QuizAdapter extends BaseAdapter{		
		private Context mContext;
		private ArrayList<String> pqNameArray;
		private ArrayList<String> pqDescriptionArray;
		private ArrayList<String> pqIdArray;
		private ArrayList<Quiz.QaJobs> quizArray;
		private String type;

		/**
		 * The `OnGOPref` file; its `LOGGED_IN` flag is read at each tap, not at construction.
		 */
		private SharedPreferences mPreferences;		

		public QuizAdapter(Context mContext, ArrayList<String> pqIdArray,ArrayList<String> pqNameArray,ArrayList<String> pqDescriptionArray, String type) {
			this.mContext            = mContext;
			this.pqNameArray         = pqNameArray;
			this.pqDescriptionArray  = pqDescriptionArray;
			this.pqIdArray           = pqIdArray;
			this.type                = type;
			quizArray                = new ArrayList<Quiz.QaJobs>();
			
			mPreferences = mContext.getSharedPreferences("OnGOPref", 
					Context.MODE_PRIVATE); 
		}

		@Override
		public int getCount() {
			// The row count comes from the id list, so the name and description lists must be at
			// least as long or `getView` throws `IndexOutOfBoundsException`.
			return pqIdArray.size();
		}

		@Override
		public Object getItem(int position) {
			return pqIdArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh holder is built each call but discarded when a recycled view already carries
			// one in its tag.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.poll_quiz_list_item,
						null);
				holder.name = (TextView) convertView
						.findViewById(R.id.poll_quiz_name);
				holder.description = (TextView) convertView
						.findViewById(R.id.poll_quiz_description);
				holder.takepollQuizSurvey = (Button)convertView.findViewById(R.id.take_poll_quiz_bt);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null name or description entry throws `NullPointerException` at `toString()`; the
			// empty-string prefix does not guard against it.
			holder.name.setText(""+ pqNameArray.get(position).toString());
			holder.description.setText(""+ pqDescriptionArray.get(position).toString());
			// Any type other than `"Poll"` or `"Quiz"` keeps whatever label the layout or the
			// recycled row already had.
			if(type.equalsIgnoreCase("Poll")){
				holder.takepollQuizSurvey.setText("Take Poll");	
			}
			else if(type.equalsIgnoreCase("Quiz")){
				holder.takepollQuizSurvey.setText("Take Quiz");	
			}
			// The listener is replaced on every bind so it captures this row's `position` rather
			// than a recycled row's.
			holder.takepollQuizSurvey.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// A missing flag counts as signed out.
					if(mPreferences.getBoolean("LOGGED_IN", false)){
						mDaoImpl.updateQuizAnswerColumnTable();
						
						// Only the tapped quiz's stored questions skip the download.
						quizArray = mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext),"Quiz", pqNameArray.get(position));

						// Null or empty means no stored questions. Otherwise the same four extras
						// are sent that the three-argument `toggleScreen` sends after a download,
						// so `QuizActivity` sees the same keys on both paths; the ref id has
						// `removeDot` applied before sending.
						if((quizArray != null && quizArray.size() > 0)){
							Intent intent = new Intent(mContext, QuizActivity.class);
							intent.putExtra("QUIZ_REFID", mDaoImpl.removeDot(pqIdArray.get(position)));
							intent.putExtra("QUIZ_NAME", pqNameArray.get(position));
							intent.putExtra("FINAL_PRODUCT_ID", "");
							intent.putExtra("SURVEYTYPE","Quiz");
							startActivity(intent);			
						}
						else {
							// The `"QuizSurvey"` type given here is what the three-argument
							// `toggleScreen` matches to open `QuizActivity` with `SURVEYTYPE`
							// `"Quiz"` once the download finishes.
							if(Utils.isNetworkAvailable(mContext)){
								/*** getting quiz from server ***/
								GetContent_AsyncTask quizAsyncTask = new GetContent_AsyncTask(mContext, 
										23,23, "QuizSurvey", 
										mDaoImpl.removeDot(pqIdArray.get(position)),"OnlyQuizSurvey", pqNameArray.get(position), PollQuizSurveyFragment.this);
								quizAsyncTask.execute();
							}else{
								Utils.toast("Internet not available", mContext);
							}						
						}
					}
					else{
						// The cast in the transition call holds because `mContext` is the
						// fragment's `getActivity()`.
						Utils.toast("Please sign in into account", mContext);	
						Intent intent = new Intent(mContext, Login_Activity.class);
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					}
				}
			});
			return convertView;
		}	

	}
	/**
	 * Same as `QuizAdapter` except for three things: lookup type `"Poll"`, download type
	 * `"PollSurvey"`, and `SURVEYTYPE` `"Poll"`. Changes to one adapter usually need the same
	 * change in the other.
	 */
	private class PollAdapter extends BaseAdapter{		
		private Context mContext;
		private ArrayList<String> pqIdArray;
		private ArrayList<String> pqNameArray;
		private ArrayList<String> pqDescriptionArray;
		
		private ArrayList<Quiz.QaJobs> quizArray;
		private String type;

		private SharedPreferences mPreferences;		

		public PollAdapter(Context mContext,ArrayList<String> pqIdArray,  ArrayList<String> pqNameArray,ArrayList<String> pqDescriptionArray,String type) {
			this.mContext = mContext;
			this.pqNameArray = pqNameArray;
			this.pqDescriptionArray = pqDescriptionArray;
			this.pqIdArray = pqIdArray;
			this.type      = type;
			quizArray      = new ArrayList<Quiz.QaJobs>();
			
			mPreferences = mContext.getSharedPreferences("OnGOPref", 
					Context.MODE_PRIVATE); 
		}

		@Override
		public int getCount() {
			return pqIdArray.size();
		}

		@Override
		public Object getItem(int position) {
			return pqIdArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.poll_quiz_list_item,
						null);
				holder.name = (TextView) convertView
						.findViewById(R.id.poll_quiz_name);
				holder.description = (TextView) convertView
						.findViewById(R.id.poll_quiz_description);
				holder.takepollQuizSurvey = (Button)convertView.findViewById(R.id.take_poll_quiz_bt);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(""+ pqNameArray.get(position).toString());
			holder.description.setText(""+ pqDescriptionArray.get(position).toString());
			if(type.equalsIgnoreCase("Poll")){
				holder.takepollQuizSurvey.setText("Take Poll");	
			}
			else if(type.equalsIgnoreCase("Quiz")){
				holder.takepollQuizSurvey.setText("Take Quiz");	
			}
			holder.takepollQuizSurvey.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mPreferences.getBoolean("LOGGED_IN", false)){
						
						mDaoImpl.updateQuizAnswerColumnTable();
						
						// Looks up stored poll questions by mall id, the `"Poll"` type and the
						// row's name; a non-empty result skips the download.
						quizArray = mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext),"Poll", pqNameArray.get(position));

						if((quizArray != null && quizArray.size() > 0)){
							Intent intent = new Intent(mContext, QuizActivity.class);
							intent.putExtra("QUIZ_REFID", mDaoImpl.removeDot(pqIdArray.get(position)));
							intent.putExtra("QUIZ_NAME", pqNameArray.get(position));
							intent.putExtra("FINAL_PRODUCT_ID", "");
							intent.putExtra("SURVEYTYPE","Poll");

							startActivity(intent);			
						}
						else {
							// `"PollSurvey"` matches the second branch of the three-argument
							// `toggleScreen`, which opens `QuizActivity` with `SURVEYTYPE`
							// `"Poll"`.
							if(Utils.isNetworkAvailable(mContext)){
								/*** getting poll from server ***/
								GetContent_AsyncTask quizAsyncTask = new GetContent_AsyncTask(mContext, 
										24,24, "PollSurvey", 
										mDaoImpl.removeDot(pqIdArray.get(position)),"PollQuizSurvey", pqNameArray.get(position), PollQuizSurveyFragment.this);
								quizAsyncTask.execute();
							}else{
								Utils.toast("Internet not available", mContext);
							}						
						}
					}
					else{
						Utils.toast("Please sign in into account", mContext);	
						Intent intent = new Intent(mContext, Login_Activity.class);
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					}
				}
			});
			
			return convertView;
		}	

	}
	/**
	 * Row views cached on each list item through `setTag`, so recycled rows skip `findViewById`.
	 */
	private class ViewHolder{		
		TextView name;
		TextView description;
		Button takepollQuizSurvey;
	}

	@Override
	public void toggleScreen() {
		
	}

	@Override
	public void toggleSpinnerLayout(String refId) {
		
	}

	/**
	 * `refId` is ignored; only `type` picks which list to reload, case-insensitively, and any
	 * other type does nothing. Rows are appended to the current parallel lists without clearing
	 * them first. For example, two polls already listed plus two loaded here gives four entries.
	 */
	@Override
	public void toggleScreen(String refId, String type) {
		if(type.equalsIgnoreCase("Poll")){
			pollSurveyArray  = mDaoImpl.getPollQuizSurvey("Poll");
			if(pollSurveyArray != null && pollSurveyArray.size() >0){
				for (int i = 0; i < pollSurveyArray.size(); i++) {
					pollNameArray.add(pollSurveyArray.get(i).Name);
					pollDescriptionArray.add(pollSurveyArray.get(i).Description);
					pollIdArray.add(pollSurveyArray.get(i).id);
					pollListView.setVisibility(View.VISIBLE);
					quizListView.setVisibility(View.GONE);
					pollAdapter = new PollAdapter(mContext,pollIdArray,pollNameArray,pollDescriptionArray,"Poll");
					pollListView.setAdapter(pollAdapter);
				}	
			}	
		}
		if(type.equalsIgnoreCase("Quiz")){
			quizSurveyArray = mDaoImpl.getPollQuizSurvey("Quiz");
			
			if(quizSurveyArray != null && quizSurveyArray.size() >0){
				for (int i = 0; i < quizSurveyArray.size(); i++) {
					quizNameArray.add(quizSurveyArray.get(i).Name);
					quizDescriptionArray.add(quizSurveyArray.get(i).Description);
					quizIdArray.add(quizSurveyArray.get(i).id);
				}	
				quizAdapter = new QuizAdapter(mContext,quizIdArray,quizNameArray,quizDescriptionArray,"Quiz");
				quizListView.setAdapter(quizAdapter);
			}	
		}
		
	}

	/**
	 * Called after a single quiz or poll download. Types other than `"QuizSurvey"` and
	 * `"PollSurvey"` are ignored; `refId` is passed on as received.
	 */
	@Override
	public void toggleScreen(String refId, String refName, String type) {
		if(type.equalsIgnoreCase("QuizSurvey")){
        	Intent intent = new Intent(mContext, QuizActivity.class);
        	intent.putExtra("QUIZ_REFID", refId);
        	intent.putExtra("QUIZ_NAME", refName);
        	intent.putExtra("FINAL_PRODUCT_ID","");
        	intent.putExtra("SURVEYTYPE","Quiz");
        	startActivity(intent);        		
        } else if(type.equalsIgnoreCase("PollSurvey")){
   			Intent intent = new Intent(mContext, QuizActivity.class);
        	intent.putExtra("QUIZ_REFID", refId);
        	intent.putExtra("QUIZ_NAME", refName);
        	intent.putExtra("FINAL_PRODUCT_ID","");
        	intent.putExtra("SURVEYTYPE","Poll");
        	startActivity(intent);   
      }
	}

	@Override
	public void toggleRightSlideMenu(boolean openDrawer, String contentId) {
		
	}
}
