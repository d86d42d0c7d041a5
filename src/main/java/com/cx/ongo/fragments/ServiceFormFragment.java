/*
 * Builds a service-request form from the field definitions stored locally for the chosen service,
 * collects what the user enters, swaps selection labels for item codes and posts the result with
 * any chosen images. onCreateView reads the service and optional parent job from the arguments and
 * inflates one row per field through addLayout and setEditTextType, then appends a bordered box
 * for each group name. The submit listener set in onResume walks the view tree through
 * getLayoutDetails and getRadioGroupDetails into a name-to-value map and hands it to validate,
 * which checks it, converts codes, builds the JSON body and starts the upload. The m* row fields
 * point at the row inflated last, chooseButton at the choose button pressed last,
 * chooseImagesHashMap links choose buttons to files and selectedItemsHashMap links selection boxes
 * to their chosen text. registrationCallBack reads the post reply and, when a parent job id was
 * given, sends a job status change.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ServiceArrays;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.dto.ServiceType.Fields;
import com.cx.ongo.dto.ServiceType.ServiceJobs;
import com.cx.ongo.interfaces.OnRefreshFragmentListener;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.GPSTracker;
import com.cx.ongo.utils.IntegerMaskedEditText;
import com.cx.ongo.utils.MaskedEditText;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.google.gson.Gson;
import com.galtelor.krupsdfc.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for its own async tasks: post replies arrive in
 * registrationCallBack, refresh completion in onTabRefresh, and toggleScreen reopens the
 * description page for the same service.
 */
public class ServiceFormFragment extends Fragment implements RegistrationCallBack, OnRefreshFragmentListener, 
																			SwipeRefreshLayout.OnRefreshListener, ToggleCallBack {

	/**
	 * Root view returned by onCreateView; every lookup of the fixed views goes through it.
	 */
	private RelativeLayout inflatedLayout;
	/**
	 * Reassigned by every addLayout call, so it always holds the path view of the row inflated
	 * last; setEditTextType relies on that and must run after the lookups in addLayout.
	 */
	public  TextView mPicturePathTextView;
	/**
	 * Like the path view, this points at the label of the row being built and is only valid during
	 * that row's addLayout call.
	 */
	public  TextView mFieldNameTextView;
	private LinearLayout mLinearLayout;
	/**
	 * The choose and add-more buttons are also per-row and overwritten for each field; listeners
	 * capture the right row through the click's view argument or final locals, not through these
	 * fields.
	 */
	private Button mSubmitButton,mChooseFileButton,mAddMoreButton;
	public  TextView mEmailFieldName;
	private TextView mServiceName,mServiceTime;
	/**
	 * mFieldEditText is the plain box of the current row; mEmailFieldEditText is the one fixed
	 * email box whose text is sent as consumerEmail.
	 */
	private EditText mEmailFieldEditText,mFieldEditText;
	private MaskedEditText mFieldMaskedEditText;
	private AutoCompleteTextView mFieldAutoCompleteTextView;
	private IntegerMaskedEditText mFieldIntegerMaskedEditText;
	/**
	 * Passed in the arguments and used only after a successful post with a parent job: the id
	 * becomes the op parameter and the name labels that status-change request.
	 */
	private String statusRequestedId,statusRequestedName;
	/**
	 * allowedCatesList holds the choices of the selection dialog being opened; checkedList
	 * collects the ticked items when its OK button is pressed and is cleared each time a dialog
	 * opens.
	 */
	private ArrayList<String> allowedCatesList,checkedList;
	/**
	 * Maps a parent field name to the name of the field whose choices depend on it, taken from
	 * each field's dependentFields value; it must be filled before any row is built because
	 * setEditTextType captures it.
	 */
	private HashMap<String, String> dependentFields;
	private SharedPreferences mPreferences;
	/**
	 * Choose button to chosen file; an attachment row registers its button with null,
	 * onActivityResult fills it, and the whole map goes to the upload task.
	 */
	private HashMap<View,File> chooseImagesHashMap;
	/**
	 * Selection box to the '#'-joined text last chosen in its dialog; getView searches only these
	 * keys, so a box is found only after it has been filled once through a dialog.
	 */
	private HashMap<View , String> selectedItemsHashMap;
	/**
	 * Group names seen while building rows; a set, so each name yields one bordered box.
	 */
	private HashSet<String> groupNames;
	/**
	 * Rows held back because they carry a group name; their view tag is the group name used to
	 * sort them into boxes.
	 */
	private ArrayList<View> groupViews;
	/**
	 * Service whose fields are shown; its type and mallId also go into the post and refresh
	 * requests.
	 */
	private ServiceJobs mClickedService;
	/**
	 * Parent field name found on the latest touch of a dependent selection box, read right
	 * afterwards to filter choices.
	 */
	private String dependedField;
	/**
	 * maxLengthFilter (500 chars) is swapped in before dialogs write text, because minLengthFilter
	 * (length 0) set on picker-driven boxes would drop any text, including text set in code.
	 */
	private InputFilter maskLengthFilter,maxLengthFilter,minLengthFilter;
	/**
	 * depended is recomputed on each selection touch; notValid is reset before each validate run
	 * and, once true, stops validation and skips the post.
	 */
	private boolean depended,notValid;
	/**
	 * Null for a stand-alone request; when set it is added to the post as parentJobId and triggers
	 * the status change after success.
	 */
	private String parentJobId;
	private ArrayList<ServiceType.Fields> mServiceFields;
	/**
	 * Pull-to-refresh container; its spinner is stopped here when offline or by onTabRefresh when
	 * the refresh task ends.
	 */
	private SwipeRefreshLayout mPullToRefreshLayout;
	private Context mContext;
	private OnGoDaoImpl mDaoImpl;
	/**
	 * Request code shared by startActivityForResult in showImageChooseDialog and the check in
	 * onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Choose button pressed last; onActivityResult has no other way to know which row the picked
	 * image belongs to.
	 */
	private Button chooseButton;
	private String json;
	/**
	 * MediaStore entry created before the chooser opens so the camera writes its photo there;
	 * removed again when unused.
	 */
	private Uri mCapturedImageURI;
	/**
	 * Every attachment path view created, searched by identity in showImagePath.
	 */
	private ArrayList<TextView> pathTextViews;
	/**
	 * Date/time and selection dialogs are rebuilt on each opening; these fields hold the current
	 * one so its OK handler can dismiss it.
	 */
	private Dialog mDatenTimeDialog,multiSelectDialog;
	private DatePicker datePicker;
	private Button mDatenTimeOKButton,mMultiSelectedButton;
	private ListView multiSelectListView;
	private TimePicker timePicker;
	/**
	 * Time chosen in the picker; seeded with the picker's current time when the dialog opens so OK
	 * works without touching it.
	 */
	private Integer hours,minute;

	/**
	 * Drops a whole inserted chunk when it holds a '#', because '#' joins multi-selected values;
	 * returning null keeps the input as typed. Pasting "a#b" inserts nothing, typing "ab" is kept.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {
		  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int k = start; k < end; k++) {
		 		if (isSharp(source.charAt(k))){
		     		return "";
				}
			}
			return null;
		}

		private boolean isSharp(char c) {
			return c == '#';
		} 
	};
	
	/**
	 * Needs arguments holding SERVICE (a ServiceJobs), ParentId, StatusRequestedName and
	 * StatusRequestedId; builds the whole form once per view creation.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

		// Without a container there is nowhere to attach the form, so no view is built.
		if (container == null) 
			return null;

		inflatedLayout = (RelativeLayout)inflater.inflate(R.layout.activity_serviceform, container, false);
		mContext = getActivity();
		mPullToRefreshLayout = (SwipeRefreshLayout)inflatedLayout.findViewById(R.id.pullServiceFormlayout);
		mLinearLayout = (LinearLayout)inflatedLayout.findViewById(R.id.serviceFormLayout);
		mSubmitButton = (Button)inflatedLayout.findViewById(R.id.serviceSubmitBtn);
		mEmailFieldEditText = (EditText)inflatedLayout.findViewById(R.id.email_edit_text_field);
		mEmailFieldName = (TextView)inflatedLayout.findViewById(R.id.email_field_name);
		mServiceName = (TextView)inflatedLayout.findViewById(R.id.service_name);
		mServiceTime = (TextView)inflatedLayout.findViewById(R.id.service_time);
		 
		// The service is read before the field lookup below, which dereferences it.
		mClickedService = (ServiceJobs) getArguments().getSerializable("SERVICE");
		parentJobId = getArguments().getString("ParentId");
		// Status values are stored via getSerializable but read back as Strings by cast.
		statusRequestedName = (String) getArguments().getSerializable("StatusRequestedName");
		statusRequestedId = (String) getArguments().getSerializable("StatusRequestedId");
		// The two tag keys give every input the same meaning: edit_text_field holds the map key
		// sent to the server and text_field_name holds the mandatory flag as a string.
		mEmailFieldEditText.setTag(R.id.edit_text_field, "Email Id");
		mEmailFieldEditText.setTag(R.id.text_field_name, "true");
		mEmailFieldEditText.setFilters(new InputFilter[] { alphaNumericFilter });
		Utils.setFont(mEmailFieldEditText, Utils.regular_Font, "EditText");
		Utils.setFont(mSubmitButton, Utils.regular_Font, "Button");
		Utils.setFont(mEmailFieldName, Utils.regular_Font, "TextView");
		Utils.setFont(mServiceName, Utils.regular_Font, "TextView");
		Utils.setFont(mServiceTime, Utils.regular_Font, "TextView");
		
		mDaoImpl = new OnGoDaoImpl(mContext);
		// A logged-in user's stored email is filled in and locked so it cannot be changed before
		// submit.
		mPreferences = mContext.getSharedPreferences("OnGOPref", 0);
		if (mPreferences.getBoolean("LOGGED_IN", false)) {
			mEmailFieldEditText.setText(mPreferences.getString("EMAIL_ID", ""));
			mEmailFieldEditText.setEnabled(false);
		}
		
		mPullToRefreshLayout.setColorSchemeResources(R.color.app_theme, R.color.app_theme, R.color.app_theme, R.color.app_theme);
		// Starts a form refresh through GetContent_AsyncTask when online; offline the spinner is
		// stopped at once because no task will call onTabRefresh.
		mPullToRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				if(Utils.isNetworkAvailable(mContext) && mClickedService != null ){
					new GetContent_AsyncTask(mContext, 10, 11, mClickedService.type, null, "Form refresh", null, ServiceFormFragment.this).execute();
				} else {
					mPullToRefreshLayout.setRefreshing(false);
				}
			}
		});
		
		// LengthFilter(500) caps text set by dialogs; LengthFilter(0) on picker-only boxes rejects
		// typed characters.
		maxLengthFilter = new InputFilter.LengthFilter(500);
		minLengthFilter = new InputFilter.LengthFilter(0);
		allowedCatesList = new ArrayList<String>();
		checkedList = new ArrayList<String>();
		groupViews = new ArrayList<View>();
		groupNames = new HashSet<String>();
		chooseImagesHashMap = new HashMap<View, File>();
		selectedItemsHashMap = new HashMap<View, String>();
		pathTextViews = new ArrayList<TextView>();
		chooseImagesHashMap.clear();
		// Field definitions come from the local database by service id and type; a null or empty
		// result leaves the form with only its fixed views.
		mServiceFields = mDaoImpl.getServiceFields( mClickedService.id, mClickedService.type);
		
		if(mClickedService != null)
		mServiceName.setText( mClickedService.type);
		
		// Dependencies are collected in a first pass so every row built in the second pass can
		// already see which fields depend on it.
		if( mServiceFields != null &&  mServiceFields.size() > 0 ){
			dependentFields = new HashMap<String, String>();
			// Fields whose dependentFields is null or "" add no entry.
			for ( int j = 0; j <  mServiceFields.size(); j++) {
				if( mServiceFields.get(j).dependentFields != null && 
							!mServiceFields.get(j).dependentFields.equals("")){
					dependentFields.put(mServiceFields.get(j).name, mServiceFields.get(j).dependentFields);
				}
			}
				
			// The storeId field never gets a row, so it is never sent.
			for ( int i = 0; i <  mServiceFields.size(); i++) {
				if(!mServiceFields.get(i).name.equalsIgnoreCase("storeId"))
					addLayout( mServiceFields.get(i), mLinearLayout, true, false);
			}
			
			// Grouped rows are added after all ungrouped rows, one box per name; box order follows
			// HashSet iteration, not field order.
			if (groupNames != null && groupNames.size() > 0) {
				Iterator<String> iterator = groupNames.iterator();
				String groupNamesFromIterator;
				while (iterator.hasNext()) {
					groupNamesFromIterator = iterator.next();
					ArrayList<View> groupsFromView = new ArrayList<View>();
					for (int j = 0; j < groupViews.size(); j++) {
						// Group names are compared ignoring case, so rows tagged "Contact" and
						// "contact" share a box.
						if (groupNamesFromIterator.equalsIgnoreCase((String) groupViews.get(j).getTag())) {
							groupsFromView.add(groupViews.get(j));
						}
					}
					mLinearLayout.addView(groupLinearLayout(groupNamesFromIterator, groupsFromView));
				}
			}
		}
		return inflatedLayout; 
	}
	
	/**
	 * This method is used to add the information of all fields in designed view*/
	
	private void addLayout(Fields mField, LinearLayout parentLayout, boolean donDont, boolean isAddMore) {
		
		// Inflated without a parent; it gets its layout params when added to a layout below or in
		// groupLinearLayout.
		View itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.service_form_item, null);

		// The shared row fields are repointed at this row, which setEditTextType then configures.
		mFieldNameTextView = (TextView) itemView.findViewById(R.id.text_field_name);
		mFieldNameTextView.setVisibility(View.GONE);
		mChooseFileButton = (Button) itemView.findViewById(R.id.choose);
		mPicturePathTextView = (TextView) itemView.findViewById(R.id.picturepath);
		mAddMoreButton = (Button) itemView.findViewById(R.id.add_more);
		mFieldEditText = (EditText) itemView.findViewById(R.id.edit_text_field);
		mFieldAutoCompleteTextView = (AutoCompleteTextView) itemView.findViewById(R.id.incrementalSearch_Auto);
		mFieldMaskedEditText = (MaskedEditText) itemView.findViewById(R.id.maskedEditText_field);
		mFieldIntegerMaskedEditText = (IntegerMaskedEditText) itemView.findViewById(R.id.integerMaskedEditText_field);
		Utils.setFont(mFieldNameTextView, Utils.regular_Font, "TextView");
		Utils.setFont(mPicturePathTextView, Utils.regular_Font, "TextView");
		Utils.setFont(mFieldEditText, Utils.regular_Font, "EditText");
		Utils.setFont(mAddMoreButton, Utils.regular_Font, "Button");
		Utils.setFont(mChooseFileButton, Utils.regular_Font, "Button");
		Utils.setFont(mFieldMaskedEditText, Utils.regular_Font,"MaskedEditText");
		Utils.setFont(mFieldIntegerMaskedEditText, Utils.regular_Font,"IntegerMaskedEditText");
		Utils.setFont(mFieldAutoCompleteTextView, Utils.regular_Font,"AutoCompleteTextView");
		// Every input variant of the row carries the same field name, whichever of them ends up
		// visible.
		mFieldEditText.setTag(R.id.edit_text_field, mField.name);
		mFieldMaskedEditText.setTag(R.id.edit_text_field, mField.name);
		mFieldIntegerMaskedEditText.setTag(R.id.edit_text_field, mField.name);
		mFieldAutoCompleteTextView.setTag(R.id.edit_text_field, mField.name);
		mChooseFileButton.setTag(R.id.edit_text_field, mField.name);
		mPicturePathTextView.setTag(R.id.edit_text_field, mField.name);
		mFieldEditText.setTextSize(18.0F);
		mFieldMaskedEditText.setTextSize(14.0F);
		// The mandatory flag is stored as the field's own string, e.g. "true".
		mFieldEditText.setTag(R.id.text_field_name, mField.mandatory);
		mFieldMaskedEditText.setTag(R.id.text_field_name, mField.mandatory);
		mFieldIntegerMaskedEditText.setTag(R.id.text_field_name, mField.mandatory);
		mFieldAutoCompleteTextView.setTag(R.id.text_field_name, mField.mandatory);
		mChooseFileButton.setTag(R.id.text_field_name, mField.mandatory);
		mPicturePathTextView.setTag(R.id.text_field_name, mField.mandatory);
		// Links the choose button to the path view of its own row, so showImagePath can update
		// exactly that view.
		mChooseFileButton.setTag(R.id.picturepath, mPicturePathTextView);

		// Keep every path view so the chosen image path can be shown later
		pathTextViews.add(mPicturePathTextView);

		// A null addMore leaves the button as the layout defines it.
		if (mField.addMore != null) {
			if (mField.addMore.equalsIgnoreCase("true")) {// Checking whether it is addMore or Not
				mAddMoreButton.setVisibility(View.VISIBLE);
				mAddMoreButton.setTag(mField.name);
			} else {
				mAddMoreButton.setVisibility(View.GONE);
			}
		}
		// Checking the Type of the Field
		setEditTextType(mFieldEditText, mField,dependentFields,donDont);
		
		// Copies made by add-more go straight into the target layout; first-pass rows with a group
		// name are held for the group boxes built in onCreateView.
		if (!isAddMore) {
			if (mField.groupName != null && !mField.groupName.equals("")) {
				itemView.setTag(mField.groupName);
				groupNames.add(mField.groupName);
				groupViews.add(itemView);
			} else {
				parentLayout.addView(itemView);
			}
		}else{	
			parentLayout.addView(itemView);
		}
	}
	/**
	 * This method is used to make added information as group layout*/

	private LinearLayout groupLinearLayout(String groupTitle, ArrayList<View> child) {

		// Boxes the title and rows vertically inside a stroked background with small margins; rows
		// keep the order in which they were collected.
		LinearLayout layout = new LinearLayout(mContext);
		layout.setBackgroundResource(R.drawable.info_stroke);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(5, 5, 5, 5);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 2, 5, 3);
		layout.setLayoutParams(layoutParams);
		// Title is added first so it sits above the rows.
		layout.addView(groupTitle(groupTitle));
		for (int i = 0; i < child.size(); i++) {
			layout.addView(child.get(i));
		}
		return layout;
	}
	/**
	 * This method is used to add group title*/
	
	private TextView groupTitle(String groupTitle) {
		
		// Single-line title that ends with an ellipsis when it is wider than the box.
		TextView textView = new TextView(mContext);
		textView.setTextColor(Color.BLACK);
		textView.setText(groupTitle);
		textView.setTextSize(14);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		Utils.setFont(textView, Utils.regular_Font, "TextView");
		LayoutParams layoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;
		layoutParams.setMargins(10, 2, 10, 3);
		textView.setLayoutParams(layoutParams);
		return textView;
	}
	@Override
	public void onPause() {
		
		super.onPause();
		System.gc();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The listener is replaced on every resume. Its hashMap is cleared at the start of each
		// press, so a press never appends "|" values to what an earlier, refused press read.
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			private boolean emailValidated = false;
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			
			@Override
			public void onClick(View v) {
				
				hashMap.clear();
				// Only direct children are checked here; rows nested deeper are reached by the
				// recursion in getLayoutDetails.
				for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
					
					View outerView = mLinearLayout.getChildAt(i);
					
					if (outerView instanceof EditText) {
						EditText editText = (EditText) outerView;
						// Each direct EditText child is treated as an email box; a failed check
						// marks it with an error and stops later rows and radio groups from being
						// read.
						if (Validator.emailValidate(editText.getText().toString())) {
							emailValidated = true;
							hashMap.put(editText.getTag(R.id.edit_text_field).toString(), editText.getText().toString());
						} else {
							setErrorMsg("Enter Valid Email", editText);
							emailValidated = false;
						}
					}
					// emailValidated stays from the last EditText checked, including one from an
					// earlier press, so it governs all children after it in order.
					if (emailValidated == true && outerView instanceof LinearLayout) {
						LinearLayout layout = (LinearLayout) outerView;
						getLayoutDetails(layout, hashMap);
					}
					if (emailValidated == true && outerView instanceof RadioGroup) {
						RadioGroup radioGroup = (RadioGroup) outerView;
						getRadioGroupDetails(radioGroup, hashMap);
					}
				}
				// validate is called only if the last email check passed, so an invalid email
				// sends nothing.
				if (emailValidated == true) {
					// Reset so a refusal from an earlier press does not block this one.
					notValid = false;
					validate(hashMap, mServiceFields);
				}
			}
		});
	}
	
	/**
	 * This is used to check which radio button is selected*/
	
	private void getRadioGroupDetails(RadioGroup radioGroup, HashMap<String, Object> hashMap) {
		
		RadioButton btn;
	
		// Hidden groups add no key at all, so the mandatory check never sees them.
		if(radioGroup.getVisibility() == View.VISIBLE ){
			// getCheckedRadioButtonId returns -1 when nothing is checked.
			if (radioGroup.getCheckedRadioButtonId() != -1) {
				int id = radioGroup.getCheckedRadioButtonId();
				View radioButton = radioGroup.findViewById(id);
				// The checked button is located by id, then read back by its index among the
				// group's children.
				int radioId = radioGroup.indexOfChild(radioButton);
				btn = (RadioButton) radioGroup.getChildAt(radioId);
				String selection = (String) btn.getText();
				hashMap.put( radioGroup.getTag(R.id.edit_text_field).toString(), selection);
			} else {
				// An unchecked visible group sends "", which validate refuses for a mandatory
				// field.
				hashMap.put( radioGroup.getTag(R.id.edit_text_field).toString(), "");
			}
		}
	}
	
	/**
	 * This is method return the only image name it removes total path of image
	 * */
	private String getImageName(File img) {
		
		// Returns "" for a null file. File.getName already strips directories, so the '/' branch
		// only acts if the name still contains one; "/sdcard/x.jpg" gives "x.jpg".
		String path = "";
		if (img != null) {
			
			path = img.getName();
			if (path != null && path.contains("/")) {
				path = path.substring(path.lastIndexOf("/") + 1, path.length());
			}
		}
		return path;
	}
	
	/**
	 * This is used to take the reference of LinearLayout from given view when
	 * it is added more fields or removing..
	 * */
	
	private LinearLayout getLayoutParent(View clickedView) {
		
		// Returns null when the button's parent is not a LinearLayout; the add-more handler checks
		// for that before adding a row.
		View parent = (View) clickedView.getParent();
		if (parent instanceof LinearLayout) {
			parent = (LinearLayout) parent;
		} else {
			parent = null;
		}
		LinearLayout layout = (LinearLayout) parent;
		return layout;
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data){
	
		// Handles the image chooser result started by showImageChooseDialog.
		super.onActivityResult(requestCode, resultCode, data);
		
		try{
			// A gallery pick or a cancel leaves the entry reserved for the camera unused, so it is
			// removed again.
			if (requestCode == RESULT_LOAD_IMAGE && mCapturedImageURI != null && (resultCode != Activity.RESULT_OK
					|| (data != null && data.getData() != null && !mCapturedImageURI.equals(data.getData())))) {
				mContext.getContentResolver().delete(mCapturedImageURI, null, null);
				mCapturedImageURI = null;
			}
			// Only a confirmed result updates the row; a cancel leaves the earlier file and path
			// in place.
			if ( requestCode ==  RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK) {
				
				// A null data Intent means the camera wrote into the reserved entry; otherwise the
				// gallery's Uri is used.
				Uri selectedImage = data == null ? mCapturedImageURI : data.getData();
				
				// The DATA column gives the image's file path, which is needed to build the File
				// sent with the post.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
 
				Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				String picturePath;
				try {
					// Assumes the query returned a row; an empty or null cursor throws into the
					// outer catch.
					cursor.moveToFirst();
 
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} finally {
					// Closed in finally so a failed read still releases the cursor.
					cursor.close();
				}
				// chooseButton is the last pressed choose button. Only the path view in that
				// button's own row shows this path.
				showImagePath((String) chooseButton.getTag(R.id.edit_text_field),picturePath);
				// Replaces the button's null placeholder, or a previous file, with the new one.
				chooseImagesHashMap.put(chooseButton, new File(picturePath));
				Log.i("Path for choose file", "" + picturePath);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * This is used to update the path text of the attachment field with the
	 * given tag. This will get called once we choose particular image*/
	
	private void showImagePath(String tag , String picturePath) {
		
		// Matches by view identity against the path view stored in chooseButton's tag, so only
		// that row changes even when add-more copies share a field name.
		if (pathTextViews != null && pathTextViews.size() > 0) {
			
			for (int i = 0; i < pathTextViews.size(); i++) {
				if( pathTextViews.get(i) == chooseButton.getTag(R.id.picturepath) )
				pathTextViews.get(i).setText(picturePath);
			}
		}
	}
	
	/**
	 * This is used to Show Custom message for errors*/
	
	public void setErrorMsg( String msg, EditText viewId) {
		// The app font span covers the whole message, so the error popup uses the same font as the
		// form.
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
		ssbuilder.setSpan(Utils.getFontFromAsset( mContext,Utils.regular_Font ), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		viewId.setError(ssbuilder);
	}
	
	/**
	 * This is used to validate the all fields depending on the mandatory state
	 * Mandatory means field value shouldn't be empty else show the alert :
	 * if field type is Selection and its allowed values start with "q:" then we
	 * store the item code of the selected value */
	
	private void validate(HashMap<String, Object> hashMap, ArrayList<Fields> form) {
		
		// j is shared by the mandatory check and the code conversion for the field matched in the
		// same pass.
		int j;
		// Walks the collected keys and looks each up among the field definitions; the key label
		// lets an empty mandatory value leave both loops at once.
		Iterator<String> iterator = hashMap.keySet().iterator();

		// Keys that match no field, such as the email box's "Email Id", pass through unchanged.
		key: while (iterator.hasNext()) {

			String key = iterator.next();
			for (j = 0; j < form.size(); j++) {
				
				// Names match ignoring case, so a key collected as "phone" still finds field
				// "Phone".
				if (form.get(j).name.equalsIgnoreCase(key)) {

					if (form.get(j).mandatory.equals("true")) {
						// An empty mandatory value shows one toast and stops; no other field is
						// checked and nothing is posted.
						if ( ((String) hashMap.get(form.get(j).name)).equalsIgnoreCase("") || hashMap.get( form.get(j).name) == null) {
							
							// Attachment fields get an "Attach" message, since they are filled by
							// choosing a file rather than by typing.
							if (form.get(j).type.equalsIgnoreCase("Attachment")) {
								Utils.toast("Attach " + key, mContext);
							} else {
								Utils.toast("Enter Valid " + key, mContext);
							}
							// Blocks the code conversion, the "at least one field" check and the
							// post.
							notValid = true;
							break key;
						}
					}
					// Any exception during code conversion is swallowed and the field keeps its
					// text as entered.
					try{
						// Only query-backed Selection fields ("q:" allowed values) with a
						// non-empty value are converted; other values are sent as entered.
						if (!notValid) {
							// If field Belongs to Selection
							if (form.get(j).type.equals("Selection") && 
								form.get(j).allowedValues.startsWith("q:") && hashMap.get( form.get(j).name) != null
									&& !hashMap.get( form.get(j).name).equals("")) {
								// First try: the whole value is a key of allowedValuesResults and
								// its mapped value replaces it, so a single choice without a
								// parent resolves directly.
								if (form.get(j).allowedValuesResults.get(hashMap.get( form.get(j).name)) != null) {
									hashMap.put( form.get(j).name, form.get(j).allowedValuesResults.get(hashMap.get( form.get(j).name)));
								} else if( hashMap.get(form.get(j).name)!= null &&
									hashMap.get( form.get(j).name).toString().contains("#")){
										
									// A '#' value came from a multi-select dialog, e.g. "A#B";
									// each item is resolved separately and the codes are joined
									// back with '#'.
									ArrayList<String> items = convertHashStringToArray(hashMap.get( form.get(j).name).toString());
									// A set, so two items resolving to the same code send it once;
									// order follows set iteration.
									HashSet<String> codes = new HashSet<String>();
									// Items found as whole keys add their mapped value as is;
									// others are searched among "parent~item" keys.
									for (int k = 0; k < items.size(); k++) {
										if(form.get(j).allowedValuesResults.get( items.get( k)) != null ){
											codes.add( (String) form.get(j).allowedValuesResults.get( items.get( k)));
										}else{
											// Scans every key because the parent prefix is only
											// checked by isItemKey.
											Iterator<String> itemCodeIterator = form.get(j).allowedValuesResults.keySet().iterator();
											while (itemCodeIterator.hasNext()) {
												String itemCodeString = itemCodeIterator.next();
												// True only when the key ends in this item and its
												// prefix matches the parent box's current text.
												if (isItemKey(itemCodeString, items.get( k), form.get(j).name)) {
													String fullItemCode = (String) form.get(j).allowedValuesResults.get(itemCodeString);
													// Only codes containing '~' contribute; the part
													// after the first '~' is used, so "x~C7" adds "C7".
													if (fullItemCode.contains("~")) {
														// A code ending in '~' splits to one element; the
														// index error is swallowed and nothing is added.
														String[] ss = fullItemCode.split("~");
														try {
															codes.add(ss[1]);
														} catch (Exception e) {
														}
													}
												}
											}
										}
									}
									// Replaces the label text with the joined codes, e.g.
									// {"C7","C9"} becomes "C7#C9".
									hashMap.put( form.get(j).name, covertSettoString(codes));
									
								}else {
									// Look up the item code from the keys joined with ~
									Iterator<String> itemCodeIterator = form.get(j).allowedValuesResults.keySet().iterator();
									while (itemCodeIterator.hasNext()) {
										String itemCodeString = itemCodeIterator.next();
										// If several keys match, the last one iterated wins.
										if (isItemKey(itemCodeString, hashMap.get( form.get(j).name).toString(), form.get(j).name)) {
											String fullItemCode = (String) form.get(j).allowedValuesResults.get(itemCodeString);
											if (fullItemCode.contains("~")) {
												String[] itemCodes = fullItemCode.split("~");
												try {
													// A code without a second segment leaves the label
													// in the map.
													hashMap.put( form.get(j).name, itemCodes[1]);
												} catch (Exception e) {
												}
											}
										}
									}
								}
							}
						}else break;
					}catch(Exception e){
						
					}
				}
				// Stops scanning definitions for this key once the form is refused.
				if (notValid) break;
			}
		}
		// Second rule: at least one value must be non-empty and differ from the email text; when
		// only the email is filled the toast below appears and nothing is posted.
		if(!notValid){
			iterator = hashMap.keySet().iterator();
			while (iterator.hasNext()) {
				
				String key = iterator.next();
				// The first value that qualifies ends the scan with notValid false.
				if (hashMap.get(key) != null && !hashMap.get(key).equals("") && !hashMap.get(key).equals(mEmailFieldEditText.getText().toString())) {
					notValid = false;
					break;
				} else {
					// Each empty or email-only value marks the form refused until a qualifying
					// value is found.
					notValid = true;
				}
			}
			if(notValid)
				Utils.toast("Write atleast One Field", mContext);
		}
		if (!notValid) {
			
			// The server expects a list of maps, so the single form map is wrapped in a
			// one-element list inside ServiceArrays.
			List<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
			arrayList.add(hashMap);
			
			// Gson writes the map's values as they stand, including '|'-joined repeats and
			// '#'-joined codes.
			Gson gson = new Gson();
			ServiceArrays arrays = new ServiceArrays();
			arrays.setList(arrayList);
			json = gson.toJson(arrays, ServiceArrays.class);
			// The JSON and the email are form-encoded whole (a space as %20, which the server's
			// decoding turns back into a space), so the replacements below find no '#' or '&'
			// left. The type value is sent as it is.
			json = formEncode(json);
			// Checks kept for '#' and '&' are no-ops after form encoding, because the encoder
			// already writes them as %23 and %26.
			if(json.contains("#")){
				json = json.replace("#", "%23");
			}
			if(json.contains("&")){
				json = json.replace("&", "%26");
			}
			Log.e("json","json"+ json);
			String urlParameters = "";
			// The two parameter strings differ only in the trailing parentJobId.
			if (parentJobId == null) {
				urlParameters = "type="+ mClickedService.type+ "&json="+ json	+ "&dt=CAMPAIGNS&category=Services&userId="+ mClickedService.mallId +
									"&consumerEmail="+formEncode(mEmailFieldEditText.getText().toString());
			} else {
				urlParameters = "type="	+ mClickedService.type+ "&json="+ json+ "&dt=CAMPAIGNS&category=Services&userId="+
								mClickedService.mallId+ "&consumerEmail="+formEncode(mEmailFieldEditText.getText().toString())
								+ "&parentJobId=" + parentJobId;
			}
			Log.e("urlParameters","urlParameters"+ urlParameters);
			// The image map goes with the request so the task can attach the chosen files; offline
			// only a toast appears.
			if(Utils.isNetworkAvailable(mContext)){
				new GetRegistered_AsyncTask(mContext, OnGoConstants.postServices(mContext), urlParameters, "PostService", ServiceFormFragment.this, "ServiceFormFragment", chooseImagesHashMap).execute();
			}else{
				Utils.toast("Internet Not Available", mContext);
			}
			// json already holds the serialized text, so clearing the map does not change the
			// request.
			hashMap.clear();
		}
	}
	
	/**
	 * This is used to choose date or date with time*/
	
	@SuppressLint("NewApi")
	public void dialogDateTime( final EditText edittext,final String type, final boolean isValidTill) {

		// A fresh dialog is built on each touch; the fields point to the newest one.
		mDatenTimeDialog = new Dialog(mContext);
		mDatenTimeDialog.setContentView(R.layout.datetime);
		mDatenTimeDialog.setCancelable(true);
		mDatenTimeDialog.setTitle("Set Date and Time");

		timePicker = (TimePicker) mDatenTimeDialog.findViewById(R.id.timePicker1);
		// The time picker appears only for "Date Time"; "Date" and "Dates_after_today" show just
		// the date.
		if(type.equalsIgnoreCase("Date Time")){
			timePicker.setVisibility(View.VISIBLE);
		}else{
			timePicker.setVisibility(View.GONE);
		}
		datePicker = (DatePicker)mDatenTimeDialog.findViewById(R.id.datePicker1);

		mDatenTimeOKButton = (Button)mDatenTimeDialog.findViewById(R.id.buttondatetime);
		 // Seeds the chosen time with the picker's current values so OK needs no time change.
		 hours = timePicker.getCurrentHour();
		 minute = timePicker.getCurrentMinute();

		// Keeps hours and minute in step with the picker; OK reads them instead of querying the
		// picker.
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker arg0, int hrs, int min) {

				hours = hrs;
				minute = min;
			}
		});
		
		// For "Dates_after_today" the earliest selectable day is tomorrow: the current time plus
		// one calendar day becomes the minimum.
		if( isValidTill){
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 1);
			Date newDate = c.getTime();
			datePicker.setMinDate(newDate.getTime());
		}

		mDatenTimeOKButton.setOnClickListener(new OnClickListener()	{

			private String dateTimeText;

			@Override
			public void onClick(View v) 
			{
				if( type.equalsIgnoreCase("Date Time")){
					// Month is zero-based, so index 2 becomes 3; nothing is zero-padded, so hour 9
					// minute 7 gives "9:7", in month/day/year order.
					dateTimeText = (datePicker.getMonth() + 1) + "/" + datePicker.getDayOfMonth() + "/"	+ datePicker.getYear() +
									" " + String.valueOf(hours) + ":"+ String.valueOf(minute);
				}else{
					dateTimeText = (datePicker.getMonth() + 1) + "/" + datePicker.getDayOfMonth() + "/"	+ datePicker.getYear();
				}
				// The box carries LengthFilter(0) from setEditTextType; without this swap setText
				// would be cut to an empty string.
				edittext.setFilters(new InputFilter[] { maxLengthFilter });
				edittext.setText(dateTimeText);
				mDatenTimeDialog.dismiss();
			}
		});
		mDatenTimeDialog.show();
	}
	
	/**
	 * Configures the row built last by addLayout for one field type: visibility of the plain,
	 * masked and choose controls, the input mode and touch handlers that open pickers. doNdont is
	 * true for first-pass rows, which get a working add-more button; add-more copies get a remove
	 * button instead. Uses the shared m* row fields, so it must run right after addLayout's
	 * lookups.
	 */
	@SuppressWarnings("deprecation")
	private void setEditTextType(final EditText editText, final Fields mField, final HashMap<String, String> dependent_Fields, boolean doNdont) {

		// Mandatory fields show '*' after the capitalised name in the hint and the label.
		if (mField.mandatory.equalsIgnoreCase("true")) {
			editText.setHint(WordUtils.capitalizeFully(mField.name) + "*");
			mFieldNameTextView.setText(WordUtils.capitalizeFully(mField.name)+ ":*");
		} else {
			editText.setHint(WordUtils.capitalizeFully(mField.name));
			mFieldNameTextView.setText(WordUtils.capitalizeFully(mField.name)+ ":");
		}
		// Default filter; most branches below replace it.
		editText.setFilters(new InputFilter[] { alphaNumericFilter });
		// Type names are compared ignoring case; an unknown type leaves the plain box with its
		// defaults.
		final String type = mField.type;
		final String allowedValues = mField.allowedValues;
		
		
		try {
			
			if (type.equalsIgnoreCase("Small Text")) {
				
				// Mask rules by example: "****" keeps the plain box limited to 4 characters; "aaa"
				// shows the letter-masked box; "999-99" shows the digit-masked box; a mask with
				// both 'a' and '9' changes nothing.
				if ( mField.mask != null && !mField.mask.equals("") ) {
					
					// A star-only mask holds no letters or digits, so only its length is enforced.
					if (mField.mask.contains("*") && !hasCharacter(mField.mask)	&& !hasNumber(mField.mask)) {
						editText.setVisibility(View.VISIBLE);
						editText.setSingleLine(true);
						 maskLengthFilter = new InputFilter.LengthFilter(mField.mask.length());
						editText.setFilters(new InputFilter[] { maskLengthFilter });
					} else if (!has9(mField.mask) && mField.mask.contains("a")) {
						// The plain box is hidden, so the masked view is the row's visible input.
						editText.setVisibility(View.GONE);
						mFieldMaskedEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
						mFieldMaskedEditText.setHint(mField.name);
						mFieldMaskedEditText.setVisibility(View.VISIBLE);
						mFieldMaskedEditText.setCharRepresentation('a');
						mFieldMaskedEditText.setMask(mField.mask);
						
					} else if (!hasa(mField.mask) && mField.mask.contains("9")) {
						// Digit masks use the integer masked view with '9' as the placeholder.
						editText.setVisibility(View.GONE);
						mFieldIntegerMaskedEditText.setHint(mField.name);
						mFieldIntegerMaskedEditText.setVisibility(View.VISIBLE);
						mFieldIntegerMaskedEditText.setCharRepresentation('9');
						mFieldIntegerMaskedEditText.setMask(mField.mask);
					}
				} else {
					// No mask: one line of free text.
					editText.setVisibility(View.VISIBLE);
					editText.setSingleLine(true);
				}
			} else if (type.equalsIgnoreCase("Large Text")) {
				// Large Text allows several lines.
				editText.setSingleLine(false);
			} else if (type.equalsIgnoreCase("Attachment")) {
				editText.setVisibility(View.GONE);
				mChooseFileButton.setVisibility(View.VISIBLE);
				mFieldNameTextView.setVisibility(View.VISIBLE);
				mPicturePathTextView.setVisibility(View.VISIBLE);
				if (mField.mandatory.equalsIgnoreCase("true")) {
					mFieldNameTextView.setText(WordUtils.capitalizeFully(mField.name)+ ":*");
				} else {
					mFieldNameTextView.setText(WordUtils.capitalizeFully(mField.name)+ ":");
				}
				// Registers the button with no file yet so the collection loop in getLayoutDetails
				// can find it.
				chooseImagesHashMap.put( mChooseFileButton, null);
				
				mChooseFileButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Remembered so the chooser's result can be tied to this row.
						chooseButton = (Button) v;
						showImageChooseDialog(chooseButton);
					}
				});

			} else if (type.equalsIgnoreCase("ReadOnly Small Text")) {

				// Read-only text shows allowedValues; a null key listener blocks typing while the
				// value is still collected on submit.
				editText.setText(allowedValues);
				editText.setKeyListener(null);
			
			} else if (type.equalsIgnoreCase("Date") || type.equalsIgnoreCase("Date Time")) {
				
				// No keyboard opens and the zero-length filter rejects typing; a touch opens the
				// picker.
				editText.setInputType(InputType.TYPE_NULL);
				editText.setFilters(new InputFilter[] { minLengthFilter });
				// Returning false leaves normal touch handling, such as focus, in place.
				editText.setOnTouchListener(new OnTouchListener() {
				
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							dialogDateTime( editText, type, false);
						}
						// The same touch handling serves "Date" and "Date Time"; type decides
						// whether the time picker shows.
						return false;
					}
				});
	
			} else if (type.equalsIgnoreCase("Dates_after_today")) {
				
				// Same as "Date" but passes true so past days and today are blocked.
				editText.setInputType(InputType.TYPE_NULL);
				editText.setFilters(new InputFilter[] { minLengthFilter });
				editText.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							dialogDateTime( editText, type, true);
						}
						return false;
					}
				});
	
			} else if (type.equalsIgnoreCase("Auto Date Time")) {
	
				// Filled once with the time the row was built and not updated on submit.
				editText.setText(getDatenTime("MM/dd/yyyy HH:mm"));
				editText.setKeyListener(null);
	
			} else if (type.equalsIgnoreCase("Auto Date")) {
	
				editText.setText(getDatenTime("MM/dd/yyyy"));
				editText.setKeyListener(null);
	
			} else if (type.equalsIgnoreCase("Geo Location")) {
				
				// A known location fills the box and locks it, and the choose button becomes a
				// toggle between typing a place and the present location.
				editText.setSingleLine(true);
				// An empty string means no usable stored coordinates or no locality found.
				if (!getPresentLocation().equalsIgnoreCase("")) {
					
					// The original key listener is saved so typing can be enabled again when the
					// user switches to manual entry.
					final KeyListener keyListener = editText.getKeyListener();
					editText.setText(getPresentLocation());
					editText.setKeyListener(null);
					mChooseFileButton.setText("Change Location");
					mChooseFileButton.setVisibility(View.VISIBLE);
					mChooseFileButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// Compared ignoring case, so the "Change Location" label set above
							// matches; manual mode restores typing, clears the box and lifts the
							// length cap.
							if (((Button) v).getText().toString()
											.equalsIgnoreCase("Change location")) {
								editText.setKeyListener(keyListener);
								editText.setFilters(new InputFilter[] { maxLengthFilter });
								editText.setText("");
								((Button) v).setText("Present location");
							} else {
								((Button) v).setText("Change Location");
								editText.setText(getPresentLocation());
							}
						}
					});
					
				} else {
					// Without a location the box stays editable and the path view shows a notice.
					mPicturePathTextView.setVisibility(View.VISIBLE);
					mPicturePathTextView.setText("Can't get your present location");
				}
			} else if (type.equalsIgnoreCase("Small Heading")|| type.equalsIgnoreCase("Hidden Text Field")) {

				// Headings and hidden fields hide their box, so they contribute nothing to the
				// submitted map.
				editText.setVisibility(View.GONE);
				mFieldNameTextView.setText(WordUtils.capitalizeFully(mField.name));
				mFieldNameTextView.setTextSize(16);
				mFieldNameTextView.setVisibility(View.VISIBLE);

			}else if (type.equalsIgnoreCase("Large Heading")) {
				
				// Large headings differ only by the bigger text size.
				editText.setVisibility(View.GONE);
				mFieldNameTextView.setText(WordUtils.capitalizeFully(mField.name));
				mFieldNameTextView.setTextSize(18);
				mFieldNameTextView.setVisibility(View.VISIBLE);
				
			} else if (type.equalsIgnoreCase("Selection") || type.equalsIgnoreCase("Large Selection")) {

				// Selection boxes take no typing; a touch opens a dialog whose list depends on
				// allowedValues.
				editText.setInputType(InputType.TYPE_NULL);
				editText.setFilters(new InputFilter[] { minLengthFilter });
				editText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Nothing opens when allowedValues is null or empty.
						if (event.getAction() == MotionEvent.ACTION_DOWN	&& allowedValues != null && !allowedValues.equals("")) {
							
							// A "q:" value without '|' means the list comes from
							// allowedValuesResults; any other value is split on '|' into fixed
							// choices.
							if (!allowedValues.contains("|")	&& allowedValues.startsWith("q:")) {
								if (allowedValues.startsWith("q:")) {
								
									// Recomputed on every touch: this field is dependent when it
									// is the child named by some parent in dependentFields.
									depended = false;
									// Finds the parent whose dependent is this box's field name,
									// compared ignoring case.
									if (dependent_Fields != null	&& dependent_Fields.size() > 0) {
										ArrayList<String> arrayList = new ArrayList<String>();
										arrayList.addAll(dependent_Fields.keySet());
										for (int i = 0; i < dependent_Fields.size(); i++) {
											
											// Stops at the first parent found; with several
											// parents only that one filters the list.
											if (dependent_Fields.get(arrayList.get(i)).equalsIgnoreCase( editText.getTag(R.id.edit_text_field).toString())) {
					
												dependedField = arrayList.get(i);
												depended = true;
												break;
											}
											if (depended) {
												break;
						
											}
										}
									}
									
									// Independent field: its own child box is cleared, since the
									// child's choices depend on this value.
									if (!depended) {
										allowedCatesList.clear();
										// Finds the child only if it was already filled through a
										// dialog.
										EditText belowCateEditText = getView(mField.dependentFields);
					 
										if (belowCateEditText != null && mField.dependentFields.equalsIgnoreCase(
															belowCateEditText.getTag(R.id.edit_text_field).toString())) {
											belowCateEditText.setText("");
										}
										// An empty filter lists keys without '~' and keys whose
										// prefix before '~' is empty.
										allowedCatesList = getListItems("",mField);
										if( allowedCatesList != null && allowedCatesList.size() > 0){
											showMultiselectDialog(mField, allowedCatesList, editText);
										}

									} else {
										// A dependent field can also be a parent, so its own child
										// is cleared first.
										EditText belowCateEditText = getView(mField.dependentFields);
					 
										if (belowCateEditText != null && mField.dependentFields.equalsIgnoreCase(
														belowCateEditText.getTag(R.id.edit_text_field).toString())) {
											belowCateEditText.setText("");
										}

										// The parent box is found only if it was filled through
										// its dialog.
										EditText aboveCateEditText = getView(dependedField);

										// Choices are filtered by the parent's current text; a
										// parent not yet chosen or hidden only gives a toast.
										if (aboveCateEditText != null && aboveCateEditText.getVisibility() == View.VISIBLE
																		&& dependedField != null) {
											allowedCatesList.clear();
											allowedCatesList = getListItems(aboveCateEditText.getText().toString(),mField);
											if( allowedCatesList != null && allowedCatesList.size() > 0){
												showMultiselectDialog(mField, allowedCatesList, editText);
											}
										} else {
											// Shown when the parent has not been chosen yet.
											Utils.toast("Selelct "+ dependedField, mContext);
										}
									}
								}
							} else {
								// Fixed choices: allowedValues split on '|' with blank entries
								// dropped.
								showMultiselectDialog(mField, convertStringToArray(allowedValues), editText);
							}
						}

						return false;
					}
				});

			} else if (type.equalsIgnoreCase("Radio OR CheckBox")) {
				// Always shows the fixed '|'-separated choices in the dialog.
				editText.setInputType(InputType.TYPE_NULL);
				editText.setFilters(new InputFilter[] { minLengthFilter });
				editText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							showMultiselectDialog(mField, convertStringToArray(allowedValues), editText);
						}
						return false;
					}
				});
			}
			
			// First-pass rows with addMore "true" add a copy of the field into the layout holding
			// the pressed button on each press; copies get the remove handler below.
			if(doNdont){
				if (mField.addMore != null	&& mField.addMore.equalsIgnoreCase("true")) {
					mAddMoreButton.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							LinearLayout linearLayout = getLayoutParent(v);
							if (linearLayout != null) {
								addLayout(mField, linearLayout, false, true);
							}
						}
					});
				}
			}else{
				// Copies hide their label and turn the add-more button into a remove button.
				mFieldNameTextView.setVisibility(View.GONE);
				// The button's id is set to a drawable resource id.
				mAddMoreButton.setId(R.drawable.write_rev_error);
				mAddMoreButton.setBackgroundResource(R.drawable.write_rev_error);
				mAddMoreButton.setText("");
				mAddMoreButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the LinearLayout holding the pressed button from its own parent,
						// taking the copied inputs with it.
						LinearLayout linearLayout = getLayoutParent(v);
						LinearLayout mainParentLayout = (LinearLayout) linearLayout
								.getParent();
						mainParentLayout.removeView(linearLayout);
						// Scans the removed row for visible choose buttons so their files are no
						// longer uploaded; only entries already holding a file are removed.
						for (int i = 0; i < linearLayout.getChildCount(); i++) {
	
							if (linearLayout.getChildAt(i) instanceof Button) {
								Button button = (Button) linearLayout.getChildAt(i);
								if (button.getVisibility() == View.VISIBLE) {
	
									if (button
											.getText()
											.toString()
											.toLowerCase(Locale.getDefault())
											.contains("choose")) {
	
										// Buttons still holding null keep their entry.
										if (chooseImagesHashMap.get(button) != null) {
											chooseImagesHashMap.remove(button);
										}
									}
								}
							}
						}
					}
				});
			}
		} catch (NullPointerException e) {
			// A null in the field data stops configuring this row midway; the row stays in the
			// form as configured so far.
			e.printStackTrace();
		}
	}

	/**
	 * This is used to choose image from gallery or camera*/
	
	protected void showImageChooseDialog( Button chooseButton) {

		// The chooser offers the gallery pick with a camera capture as an extra option; both
		// return to onActivityResult with RESULT_LOAD_IMAGE.
		try {
			// Camera capture intent
			ContentValues values = new ContentValues();
			// Title includes the current milliseconds so each reserved entry gets a distinct name.
			values.put(MediaStore.Images.Media.TITLE, Environment.getExternalStorageDirectory()+"/IMG_"+String.valueOf(System.currentTimeMillis())+".jpg");
			values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
			// The entry is reserved before the choice is known; onActivityResult deletes it after
			// a gallery pick or a cancel.
			mCapturedImageURI = mContext.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// Tells the camera to write into the reserved entry; such results come back without
			// data, which onActivityResult handles.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
			
			// Gallery pick restricted to images.
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setType("image/*");
			
			Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
			// Adds the camera intent beside the pick targets in the same chooser.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
			
			startActivityForResult(chooserIntent, RESULT_LOAD_IMAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String getPresentLocation() {

		// Uses coordinates stored in preferences, not a fresh fix; a missing key reads as "0.0".
		GPSTracker gpsTracker = new GPSTracker(mContext);
		String locationString = "";
		// Coordinates are stored as strings and parsed here.
		double presentLatitude = Double.parseDouble(mPreferences.getString("latitude", "0.0"));
		double presentLongitude = Double.parseDouble(mPreferences.getString("longitude", "0.0"));
		// Either coordinate being 0 counts as unknown and returns "", e.g. latitude 12.5 with
		// longitude 0.0.
		if (presentLongitude != 0 && presentLatitude != 0) {

			locationString = gpsTracker.getSubLocality(mContext,
					presentLatitude, presentLongitude);

		}
		return locationString;
	}

	/**
	 * Clears the box when the typed text matches none of the values. With values ["Apple"], typing
	 * "pp" or "App" is kept and typing "x" clears the box.
	 */
	public void checkTextWatcher(
			final AutoCompleteTextView autoCompleteTextView,
			final ArrayList<String> values) {

		autoCompleteTextView.addTextChangedListener(new TextWatcher() {

			// Set in onTextChanged and read in afterTextChanged, which Android calls next for the
			// same edit.
			boolean flag;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Assumes no match, then clears the flag when a lowercased value or the value as
				// is contains the text.
				flag = true;
				for (int i = 0; i < values.size(); i++) {
					if (values.get(i).toLowerCase(Locale.getDefault())
							.contains(autoCompleteTextView.getText().toString()))
						flag = false;
					if (values.get(i).contains(autoCompleteTextView.getText().toString()))
						flag = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

			@Override
			public void afterTextChanged(Editable s) {

				// A non-matching edit clears the whole box rather than just the last character.
				if (flag) {
					String text = autoCompleteTextView.getText().toString();
					if (text.length() > 0) {
						text.substring(0, text.length() - 1);
					}
					autoCompleteTextView.setText("");
				}
			}
		});
	}

	/**
	 * This method takes value of every filed and checks the corresponding filed
	 * values in the LinearLayout*/
	
	private void getLayoutDetails(LinearLayout layout,	HashMap<String, Object> hashMap) {

		// Depth-first walk that fills the map keyed by each input's field-name tag; hidden inputs
		// add nothing.
		for (int j = 0; j < layout.getChildCount(); j++) {
			
			View innerView = layout.getChildAt(j);
			
			// EditText subclasses count too, so masked rows are read here when they are EditTexts.
			if (innerView instanceof EditText) {
				EditText editText = (EditText) innerView;
				// Only the visible input of a row is read, so hidden plain boxes of masked or
				// attachment rows add no key.
				if (editText.getVisibility() == View.VISIBLE) {
					
					 // A name seen again, as with add-more copies, appends with '|': two phone
					 // rows "1" and "2" give "1|2"; an earlier empty value is overwritten instead.
					 if (!(hashMap.get(editText.getTag(R.id.edit_text_field).toString()) == null) && 
							  !hashMap.get(editText.getTag(R.id.edit_text_field).toString()).equals("")){
						 hashMap.put(editText.getTag(R.id.edit_text_field).toString(),hashMap.get(editText.getTag(R.id.edit_text_field)) + "|" + editText.getText().toString());
					 }else{
						 hashMap.put(editText.getTag(R.id.edit_text_field).toString(), editText.getText().toString());
					 }
				}
			}
			// Buttons matter only for attachments; their text decides whether they are choose
			// buttons.
			if (innerView instanceof Button) {
				Button button = (Button) innerView;
				if (button.getVisibility() == View.VISIBLE) {
					// A choose button sends the name of the file registered under that button.
					// Rows without a file add "", which can leave a trailing or empty '|'
					// segment.
					if( button.getText().toString().toLowerCase(Locale.getDefault()).contains("choose") &&
							chooseImagesHashMap != null && chooseImagesHashMap.size() > 0) {
								Iterator<View> iterator = chooseImagesHashMap.keySet().iterator();
						while (iterator.hasNext()) {
							View type = iterator.next();
							// Only this button's own entry is matched, so each row adds its file once.
							if (button == type) {
								if (!(hashMap.get(type.getTag(R.id.edit_text_field).toString()) == null) &&
										!hashMap.get(type.getTag(R.id.edit_text_field).toString()).equals("")){
									hashMap.put(type.getTag(R.id.edit_text_field).toString(), hashMap.get(type.getTag(R.id.edit_text_field)) + "|" + getImageName(chooseImagesHashMap.get(type)));
								}else{
									hashMap.put(type.getTag(R.id.edit_text_field).toString(), getImageName(chooseImagesHashMap.get(type)));
								}
							}
						}
					}
				}
			}
			// Recurses into nested layouts, so grouped boxes and add-more copies are read too.
			if (innerView instanceof LinearLayout) {
				LinearLayout innerLayout = (LinearLayout) innerView;
				getLayoutDetails(innerLayout, hashMap);
			}
		}
	}
	
	/**
	 * This is used to get the selected EditText whose tag matches the given field*/
	
	private EditText getView(String dependedField) {
		
		// Returns the box whose field name matches ignoring case; only boxes filled through a
		// selection dialog can be found, and null comes back otherwise.
		EditText openEditText = null;
	
		try {
			// Keys are scanned in HashMap order; with several matches the last one seen is
			// returned.
			Iterator<View> iterator = selectedItemsHashMap.keySet().iterator();
			while (iterator.hasNext()) {
				View type = iterator.next();
				// Exceptions during the scan are swallowed, leaving the result as found so far.
				if (type.getTag(R.id.edit_text_field).toString().equalsIgnoreCase(dependedField)) {
					openEditText = (EditText) type;
				}
			}
		} catch (Exception e) {
		}
		return openEditText;
	}
	
	/**
	 * Form-encodes text as UTF-8 and turns '+' into %20, e.g. "a b&c" gives "a%20b%26c".
	 */
	private String formEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// Reached only if UTF-8 is not available, in which case the text goes out unencoded.
			return value;
		}
	}

	/**
	 * Tests a "parent~item" key: the part after the last '~' must equal item exactly, and the part
	 * before must match the current text of the box that names fieldName as its dependent,
	 * ignoring case.
	 */
	private boolean isItemKey(String key, String item, String fieldName) {
		// Keys without '~' never match here; they are resolved by direct lookup in validate.
		if (!key.contains("~") || !key.substring(key.lastIndexOf("~") + 1).equals(item)) {
			return false;
		}
		// Without a parent, or with a parent not yet chosen, the prefix must be empty.
		String parentText = "";
		// The parent is the key in dependentFields whose value is this field's name.
		if (dependentFields != null) {
			for (String parent : dependentFields.keySet()) {
				// The first matching parent decides; e.g. key "North~Shop 1", item "Shop 1" and
				// parent text "north" give true.
				if (dependentFields.get(parent).equalsIgnoreCase(fieldName)) {
					EditText parentEditText = getView(parent);
					if (parentEditText != null) {
						parentText = parentEditText.getText().toString();
					}
					break;
				}
			}
		}
		// The prefix is everything before the last '~', so "a~b~c" compares "a~b".
		return key.substring(0, key.lastIndexOf("~")).equalsIgnoreCase(parentText);
	}

	/**
	 * This is used to get list items which we are going to show in dialog*/
	
	private ArrayList<String> getListItems(String string, Fields mField) {
		
		// Lists choices from allowedValuesResults filtered by parent text; with keys "A~x", "B~y"
		// and "z" and filter "a" it returns ["x", "z"] in map order.
		ArrayList<String> strings = new ArrayList<String>();

		// A field without results yields an empty list, and the caller then opens no dialog.
		if (mField.allowedValuesResults != null) {
			try {
				Iterator<String> iterator = mField.allowedValuesResults.keySet().iterator();
				while (iterator.hasNext()) {
					String fieldValue = iterator.next();
					// The part before the last '~' is the parent value and is compared ignoring
					// case with the filter.
					if (fieldValue.contains("~")) {
						String mainCate = fieldValue.substring(0,fieldValue.lastIndexOf("~"));
						String subCate = fieldValue.substring(fieldValue .lastIndexOf("~") + 1, fieldValue.length());
						if (mainCate.equalsIgnoreCase(string)) {
							strings.add(subCate);
						}
					} else {
						// Keys without a parent part appear under every filter.
						strings.add(fieldValue);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strings;
	}
	
	/**
	 * Sets the input type by mask kind, "a" for letters and "9" for digits, and caps length at the
	 * mask's length, so "999-99" allows 6 characters.
	 */
	public void checkPattern(EditText editText, String mask, String string) {

		if (string.equalsIgnoreCase("a")) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		} else if (string.equalsIgnoreCase("9")) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// The filter replaces any earlier filters on the box.
		maskLengthFilter = new InputFilter.LengthFilter(mask.length());
		editText.setFilters(new InputFilter[] { maskLengthFilter });

	}

	/**
	 * True when any digit occurs; the loop ends after the first run of digits, which cannot change
	 * the result, so "ab12c" gives true and "abc" false.
	 */
	public boolean hasNumber(String s) {

		if (s == null || s.isEmpty()) { return false; }
		boolean found = false;
		for (char c : s.toCharArray()) {

			if (Character.isDigit(c)) {
				found = true;
			} else if (found)
				break;

		}
		return found;
	}

	/**
	 * True when any '9' occurs, e.g. "99-aa" gives true; null or empty gives false.
	 */
	public boolean has9(String s) {

		if (s == null || s.isEmpty()) { return false; }
		boolean found = false;
		for (char c : s.toCharArray()) {

			if (c == '9') {
				found = true;
			} else if (found)
				break;

		}
		return found;
	}

	/**
	 * True when any lowercase 'a' occurs; 'A' does not count.
	 */
	public boolean hasa(String s) {

		if (s == null || s.isEmpty()) { return false; }
		boolean found = false;
		for (char c : s.toCharArray()) {

			if (c == 'a') {
				found = true;
			} else if (found)
				break;

		}
		return found;
	}

	/**
	 * True when any letter occurs, e.g. "**a*" gives true and "****" false.
	 */
	public boolean hasCharacter(String s) {

		if (s == null || s.isEmpty()) { return false; }
		boolean found = false;
		for (char c : s.toCharArray()) {
			if (Character.isLetter(c)) {
				found = true;
			} else if (found)
				break;

		}
		return found;
	}

	/**
	 * This is method is used to show dialog whenever we want to choose
	 * particular item*/
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showMultiselectDialog(Fields mField, 
			final ArrayList<String> values, final EditText editText) {

		// Cleared so the OK handler collects only this dialog's ticks.
		checkedList.clear();
		// A new dialog is built on each opening and its OK handler writes into the given box.
		multiSelectDialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault_Dialog);
		multiSelectDialog.setContentView(R.layout.multi_select_item);
		multiSelectDialog.setTitle("Select " + mField.name);
		// Styles the platform title view found by name; if it is not there, the exception is
		// ignored and the default title stays.
		try{
			int textViewId = multiSelectDialog.getContext().getResources().getIdentifier("android:id/title", null, null);
		     TextView tv = (TextView) multiSelectDialog.findViewById(textViewId);
		     tv.setTextColor(getResources().getColor(android.R.color.white));
				tv.setBackgroundColor(getResources().getColor(R.color.app_theme));
		     Utils.setFont(tv, Utils.semiBold_Font, "TextView");
		}catch(Exception e){
			
		}
		// Views come from the dialog's own layout and are replaced on each opening.
		multiSelectListView = (ListView) multiSelectDialog.findViewById(R.id.selectlist_items);
		mMultiSelectedButton = (Button) multiSelectDialog.findViewById(R.id.okay_multi_select);
		Utils.setFont(mMultiSelectedButton, Utils.regular_Font, "Button");
		// Items appear in the order of values.
		multiSelectListView.setAdapter(getAdapter(values));
		multiSelectListView.setItemsCanFocus(false);
		
		// multiselect "true" allows several ticks and "false" one; any other value keeps the
		// list's default choice mode.
		if (mField.multiselect
				.equalsIgnoreCase("true")) {

			multiSelectListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		} else if (mField.multiselect.equalsIgnoreCase("false")) {
			multiSelectListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		// Collects checked items in list order and joins them with '#'; ticking positions 0 and 2
		// of ["A", "B", "C"] gives "A#C", and ticking none writes "".
		mMultiSelectedButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = multiSelectListView.getAdapter().getCount();
				for (int i = 0; i < count; i++) {
					if (multiSelectListView.isItemChecked(i)) {
						checkedList.add(multiSelectListView.getItemAtPosition(i).toString());
					}
				}
				
				// Lifts the zero-length filter so setText is not cut to nothing.
				editText.setFilters(new InputFilter[] { maxLengthFilter });
				editText.setText(covertArraytoString(checkedList));
				// Records the box so getView can find it later as a parent or child for dependent
				// selections.
				selectedItemsHashMap.put(editText,covertArraytoString(checkedList));
				multiSelectDialog.dismiss();
			}
		});
		multiSelectDialog.show();

	}

	/**
	 * This is used to get the Adapter*/
	
	private ArrayAdapter<String> getAdapter(final ArrayList<String> array) {

		// Uses the single-choice row layout for both modes; rows get black text and the app font.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_single_choice, array) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// visual settings for the list item
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextColor(Color.BLACK);
				Utils.setFont( v, Utils.regular_Font, "TextView");
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {

				// visual settings for the list item
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTextColor(Color.BLACK);
				Utils.setFont( v, Utils.regular_Font, "TextView");
				return v;
			}
		};
		return adapter;
	}
	
	/**
	 * This is used to append # inside the text from the array*/
	
	private String covertArraytoString(ArrayList<String> array) {
		
		// Joins with '#' and no trailing separator: ["A", "B"] gives "A#B", an empty or null list
		// gives "".
		String result = "";
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				result = result + array.get(i);
				if (i < array.size() - 1) {
					result = result + "#";
				}
			}
		}
		return result;
	}
	/**
	 * This is used to get the date and time*/
	
	public String getDatenTime(String format) {
		// Formats the current time with the given pattern in the device's default locale.
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * This is used for convert string with | (2|4|5) into array
	 * based on | splitting the Array and storing in the array*/
	
	public ArrayList<String> convertStringToArray(String text) {

		// Splits on '|' (escaped, since split takes a regex) and drops blank parts while keeping
		// others untrimmed: "a| |b" gives ["a", "b"].
		ArrayList<String> list;
		try {
			list = new ArrayList<String>();

			if (text.contains("|")) {
				String[] arr = text.split("\\|");
				for (int i = 0; i < arr.length; i++) {
					if (!arr[i].trim().equals("")) {
						list.add(arr[i]);
					}
				}
			} else if (!text.trim().equals("")) {
				list.add(text);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A null text ends up here and returns null instead of a list.
			list = null;
		}
		return list;
	}
	
	/**
	 * Same as convertStringToArray but splits on '#', the separator the selection dialog writes:
	 * "A#B" gives ["A", "B"].
	 */
	public ArrayList<String> convertHashStringToArray(String text) {

		ArrayList<String> list;
		try {
			list = new ArrayList<String>();

			if (text.contains("#")) {
				String[] arr = text.split("#");
				for (int i = 0; i < arr.length; i++) {
					if (!arr[i].trim().equals("")) {
						list.add(arr[i]);
					}
				}
			} else if (!text.trim().equals("")) {
				list.add(text);
			}

		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	private String covertSettoString(HashSet<String> array) {

		// Appends '#' after each item, then drops the last character: {"P1", "P2"} gives "P1#P2"
		// in set order, an empty set gives "".
		String result = "";
		if (array != null) {
			
			Iterator<String> itr = array.iterator();
			while (itr.hasNext()) {
				String item = (String) itr.next();
				result = result + item + "#";
			}
		}
		// Cuts only when the text is longer than one character.
		if(result.length() > 1)
			result = result.substring(0, result.length() -1 );
		
		return result;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		System.gc();
		// Hides the keyboard so it does not stay open after the form goes away.
		Utils.hideSoftKeyboard(mContext);
	}
	
	@Override
	public void onDetach() {
		
		super.onDetach();
		System.gc();
	}
	
	@Override
	public void onTabRefresh() {
		// Called when the refresh task finishes; stops the spinner started by the pull gesture.
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setRefreshing(false);
		}
		
	}

	@Override
	public void registrationCallBack(String replyJson, String requestedFor) {
		
		// Only replies tagged "PostService" are read; other request tags arriving here do nothing.
		if (requestedFor.equalsIgnoreCase("PostService")) {
			String mRegistered_Response = "";
			JSONObject mJsonObject = null;

			JSONObject outerJson = null;
			try {
				// Expected reply: an object under "myHashMap" whose "status" of "1" means success.
				outerJson = new JSONObject(replyJson);
				Log.i("Service Reply JSON", "" + replyJson);
				// A reply without "myHashMap" leaves status "" and falls to the failure branch.
				if (outerJson.has("myHashMap")) {
					mJsonObject = outerJson.getJSONObject("myHashMap");
					if (mJsonObject.has("status")) {
						mRegistered_Response = mJsonObject.getString("status");

					}
				}
				// The status is compared as a string, so only "1" counts as success.
				if (mRegistered_Response.equals("1")) {
					if (mJsonObject.has("message")) {
						Utils.toast("request sent", mContext);
					}
					// Only requests made with a parent job go on to the status change.
					if(parentJobId != null)
					if(Utils.isNetworkAvailable(mContext)){
						// The status-change call uses the stored mall id as userId, the parent job
						// id and the requested status id as op.
						String urlParams = "userId=" + Utils.getMallId(mContext) + "&jobId=" + parentJobId + "&op="
								+ statusRequestedId;
						new GetRegistered_AsyncTask(mContext, OnGoConstants.changeJobStatus(mContext), urlParams, statusRequestedName,
								ServiceFormFragment.this, "ServiceFormFragment", chooseImagesHashMap).execute();
					}else{
						Utils.toast("Internet not Available", mContext);
					}
				} else {
					// Shows the server's "failed" text; a missing key or missing "myHashMap"
					// throws into the catches below, so no toast appears.
					Utils.toast("" + mJsonObject.getString("failed"), mContext);
				}
			} catch (JSONException e) {
				// Malformed replies are only logged; the form stays as filled.
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void toggleScreen() {
		
		// Reopens the description page for the same service and closes the host activity; mContext
		// must be an Activity.
		Intent intent = new Intent(mContext, DescriptionTabsPage.class);
		intent.putExtra("SERVICE", mClickedService);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}

	/**
	 * These interface overloads have no behaviour in this fragment.
	 */
	@Override
	public void toggleScreen(String selectedCategory, String type) {
	}

	@Override
	public void toggleScreen(String refID, String refName, String type) {
	}

	@Override
	public void toggleSpinnerLayout(String street) {
	}

	@Override
	public void toggleRightSlideMenu(boolean topicSelected, String screenName) {
	}

	@Override
	public void onRefresh() {
		// Starts the same form refresh as the listener set in onCreateView, but leaves the spinner
		// running when offline.
		if (Utils.isNetworkAvailable(mContext)
				&& mClickedService != null) {
			new GetContent_AsyncTask(mContext, 10, 11,
					mClickedService.type, null, "Form refresh", null,
					ServiceFormFragment.this).execute();
		}
	}
}
