/*
 * Shows the details of one service job, passed in as a serialized map, and lets the user move it
 * to one of its next statuses. onCreateView reads the "HashMap", "showBottom" and "TITLE"
 * arguments, fills the header fields and counters, adds a heading/detail row per displayable
 * entry, and fills the status spinner from "Next_Job_Statuses". The click listener set in onResume
 * checks the chosen status and then opens a stored sub-form through the host's LoadServiceScreen,
 * downloads that form with GetContent_AsyncTask, or posts the status change with
 * GetRegistered_AsyncTask. registrationCallBack handles the server reply by reopening
 * ServiceDetailsFragmentActivity with the returned job. The host activity must implement
 * LoadServiceScreen.
 */
package com.cx.ongo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.ServiceDetailsFragmentActivity;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.MyServices.NextStatuses;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Acts as both the RegistrationCallBack and the ToggleCallBack handed to the async tasks it
 * starts, so those replies come back into this instance.
 */
public class ServiceDetailsFragment extends Fragment implements RegistrationCallBack, ToggleCallBack {
    public Context mContext;
    private Button serviceNextBtn, serviceStatusButton;
    private RelativeLayout inflatedLayout;
    private TextView serviceName, serviceTime;
    private TextView serviceServiceType, infoHeading_TextView, infoDetails_TextView;
    private TextView serviceAttachCount, serviceCommentCount;
    private View view;
    private ImageView spinnerDropImage;
    private Spinner statusesSpinner;
    private LoadServiceScreen loadServiceScreen;
    /**
     * parentHashMap is the job being shown, read from the arguments; postedHashMap receives the
     * job parsed from a successful server reply.
     */
    private HashMap<String, Object> postedHashMap, parentHashMap;
    private Gson gson;
    private Type hashMapType;
    private LinearLayout serviceDetailsLayout, bottomLayout;
    /**
     * Stays null when the job map has no "Next_Job_Statuses" entry; the click listener checks for
     * null before using it.
     */
    private ArrayList<NextStatuses> nextStatuses;
    private LayoutInflater layoutInflater;
    private Boolean showBottom;
    private OnGoDaoImpl mDaoImpl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // Without a parent container there is nothing to attach to, so no layout is inflated and
        // no fields are set up.
        if (container == null) {
            return null;
        }
        inflatedLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_servicedetails, container, false);

        // The host activity must implement LoadServiceScreen, or this cast throws
        // ClassCastException.
        loadServiceScreen = (LoadServiceScreen) mContext;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mDaoImpl = new OnGoDaoImpl(mContext);
        gson = new Gson();
        postedHashMap = new HashMap<>();
        // Gson needs the full generic type captured by the anonymous TypeToken to parse job JSON
        // into a HashMap<String, Object> in registrationCallBack.
        hashMapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();

        spinnerDropImage = (ImageView) inflatedLayout.findViewById(R.id.spinnerdropImage);
        serviceName = (TextView) inflatedLayout.findViewById(R.id.serviceDetails_name);
        serviceTime = (TextView) inflatedLayout.findViewById(R.id.serviceDetails_time);
        serviceServiceType = (TextView) inflatedLayout.findViewById(R.id.serviceDetails_servicetype);
        serviceAttachCount = (TextView) inflatedLayout.findViewById(R.id.serviceDetails_attach_count);
        serviceCommentCount = (TextView) inflatedLayout.findViewById(R.id.serviceDetails_comment_count);
        serviceNextBtn = (Button) inflatedLayout.findViewById(R.id.serviceDetailsNextBtn);
        serviceStatusButton = (Button) inflatedLayout.findViewById(R.id.serviceDetails_status_button);
        statusesSpinner = (Spinner) inflatedLayout.findViewById(R.id.spinnerStatuses);
        serviceDetailsLayout = (LinearLayout) inflatedLayout.findViewById(R.id.serviceDetailsLayout);
        bottomLayout = (LinearLayout) inflatedLayout.findViewById(R.id.ServiceDetailslinearBtns);

        Utils.setFont(serviceName, Utils.regular_Font, "TextView");
        Utils.setFont(serviceTime, Utils.regular_Font, "TextView");
        Utils.setFont(serviceServiceType, Utils.regular_Font, "TextView");
        Utils.setFont(serviceAttachCount, Utils.regular_Font, "TextView");
        Utils.setFont(serviceCommentCount, Utils.regular_Font, "TextView");
        Utils.setFont(serviceNextBtn, Utils.regular_Font, "Button");
        Utils.setFont(serviceStatusButton, Utils.regular_Font, "Button");

        // The bundle must carry the job map under "HashMap", because every field below is read
        // from it; when showBottom is false, the row with the next and status buttons is hidden.
        parentHashMap = (HashMap<String, Object>) getArguments().getSerializable("HashMap");
        showBottom = getArguments().getBoolean("showBottom");
        String screenTitle = getArguments().getString("TITLE");
        if (!showBottom) {
            bottomLayout.setVisibility(View.GONE);
        }
        // Level 1 only changes drawables that vary by level, such as a level-list background.
        serviceNextBtn.getBackground().setLevel(1);
        serviceStatusButton.setText((String) parentHashMap.get("Current_Job_Status"));
        serviceName.setText((String) parentHashMap.get("Name"));
        serviceTime.setText((String) parentHashMap.get("createdOn"));
        serviceServiceType.setText(screenTitle);
        // A list stored under the key is shown as its size, so three attachments show "3"; a
        // missing key shows "0".
        if (((ArrayList<String>) parentHashMap.get("Attachments")) != null)
            serviceAttachCount.setText("" + ((ArrayList<String>) parentHashMap.get("Attachments")).size());
        else
            serviceAttachCount.setText("0");
        if (((ArrayList<?>) parentHashMap.get("jobComments")) != null)
            serviceCommentCount.setText(""
                    + ((ArrayList<?>) parentHashMap.get("jobComments")).size());
        else
            serviceCommentCount.setText("0");

        LinearLayout linearComment = (LinearLayout) inflatedLayout.findViewById(R.id.ServicelinearComment);
        // Consumes every touch on the comment area
        linearComment.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return true;
            }
        });

        // Each remaining key with a non-empty value becomes one heading/detail row. Keys rejected
        // by Utils.checkServiceType are skipped, and so are null or "" values.
        Iterator<String> myIter = parentHashMap.keySet().iterator();
        while (myIter.hasNext()) {
            String key = myIter.next();
            if (key == null || !Utils.checkServiceType(key))
                continue;
            // The equals("") check can only match String values, so empty lists pass here and are
            // dropped later by the size check.
            if (parentHashMap.get(key) == null || parentHashMap.get(key).equals("")) continue;
            // The value is first treated as a String; a non-String makes the cast at setText throw
            // before addView, so the catch below retries it as a list.
            try {
                view = layoutInflater.inflate(R.layout.servicedetail_item, null);
                infoHeading_TextView = (TextView) view.findViewById(R.id.headerTextView);
                infoDetails_TextView = (TextView) view.findViewById(R.id.detailTextView);
                infoHeading_TextView.setText(key);
                infoDetails_TextView.setText((String) parentHashMap.get(key));
                serviceDetailsLayout.addView(view);
                Utils.setFont(infoDetails_TextView, Utils.regular_Font, "TextView");
                Utils.setFont(infoHeading_TextView, Utils.semiBold_Font, "TextView");

            } catch (ClassCastException e) {
                e.printStackTrace();
                try {
                    // A list becomes one row per element with the key as heading only on the first
                    // row; for example ["a","b","c"] gives a headed row "a" and two headless rows
                    // "b" and "c". Values that are neither strings nor lists, such as numbers,
                    // make this cast fail too and add no row.
                    ArrayList<String> tempArray = (ArrayList<String>) parentHashMap.get(key);
                    if (tempArray != null && tempArray.size() > 0) {
                        for (int i = 0; i < tempArray.size(); i++) {
                            view = layoutInflater.inflate(R.layout.servicedetail_item, null);
                            infoHeading_TextView = (TextView) view.findViewById(R.id.headerTextView);
                            infoDetails_TextView = (TextView) view.findViewById(R.id.detailTextView);
                            // The last-element and middle-element branches both hide the heading,
                            // so only the first row is labelled.
                            if (i == 0) {
                                infoHeading_TextView.setText(key);
                            } else if (i == tempArray.size() - 1) {
                                infoHeading_TextView.setVisibility(View.GONE);
                            } else {
                                infoHeading_TextView.setVisibility(View.GONE);
                            }
                            infoDetails_TextView.setText(tempArray.get(i));
                            Utils.setFont(infoDetails_TextView, Utils.regular_Font, "TextView");
                            Utils.setFont(infoHeading_TextView, Utils.semiBold_Font, "TextView");
                            serviceDetailsLayout.addView(view);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // The cast is unchecked, so the stored list may hold plain maps; writing it to JSON and
        // parsing it back with the NextStatuses type yields typed elements whose Status_Name and
        // Sub_Jobtype_Forms fields can be read.
        if (parentHashMap != null && parentHashMap.get("Next_Job_Statuses") != null) {
            Type typeItemsList = new TypeToken<ArrayList<NextStatuses>>() {
            }.getType();
            String temp = gson.toJson((ArrayList<NextStatuses>) parentHashMap.get("Next_Job_Statuses"), typeItemsList);
            nextStatuses = gson.fromJson(temp, new TypeToken<ArrayList<NextStatuses>>() {
            }.getType());
        }
        ArrayList<String> statuses = new ArrayList<String>();
        if (nextStatuses != null && nextStatuses.size() > 0)
            for (int i = 0; i < nextStatuses.size(); i++)
                statuses.add(nextStatuses.get(i).Status_Name);
        // The spinner can only be changed when there are at least two choices; with one it shows
        // that status fixed, and with none it is empty.
        if (statuses != null && statuses.size() > 1) {
            spinnerDropImage.setVisibility(View.VISIBLE);
            statusesSpinner.setEnabled(true);
        } else {
            spinnerDropImage.setVisibility(View.GONE);
            statusesSpinner.setEnabled(false);
        }
        // Gives both the closed spinner and its drop-down rows black text in the app's regular
        // font.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                mContext, android.R.layout.simple_list_item_1, statuses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextColor(Color.BLACK);
                Utils.setFont(v, Utils.regular_Font, "TextView");
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTextColor(Color.BLACK);
                Utils.setFont(v, Utils.regular_Font, "TextView");
                return v;
            }
        };
        statusesSpinner.setAdapter(spinnerArrayAdapter);

        return inflatedLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the listener in onResume replaces it each time the fragment resumes, so it
        // always uses the fields built in onCreateView.
        serviceNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Picking the status already shown on the status button changes nothing and
                    // only shows a toast. With an empty spinner getSelectedItem returns null, and
                    // the exception is swallowed by the catch at the end, so the click does
                    // nothing.
                    if (statusesSpinner.getSelectedItem().toString()
                            .equalsIgnoreCase(serviceStatusButton.getText().toString())) {
                        Utils.toast("Change status", mContext);
                    } else {
                        if (nextStatuses != null) {
                            // Finds the next-status entry whose name matches the selection,
                            // ignoring case.
                            for (int i = 0; i < nextStatuses.size(); i++) {
                                if (nextStatuses.get(i).Status_Name
                                        .equalsIgnoreCase(statusesSpinner.getSelectedItem()
                                                .toString())) {
                                    // A status with a sub-form either opens the stored form or
                                    // downloads it, and a status without one is posted to the
                                    // server at once.
                                    if (nextStatuses.get(i).Sub_Jobtype_Forms != null
                                            && nextStatuses.get(i).Sub_Jobtype_Forms.size() > 0) {
                                        // Only the first sub-form of the status is used, looked up
                                        // locally by Form_Name.
                                        if (mDaoImpl.getServiceJob(nextStatuses.get(i).Sub_Jobtype_Forms.get(0).Form_Name) != null) {
                                            // formType is always 0, and the job id is formatted
                                            // from a Double, so an id of 42 is sent as "42.0".
                                            loadServiceScreen.openScreen(
                                                    0,
                                                    "" + (Double) parentHashMap.get("id"),
                                                    nextStatuses.get(i).Status_Name,
                                                    nextStatuses.get(i).Status_Id,
                                                    mDaoImpl.getServiceJob(nextStatuses.get(i).Sub_Jobtype_Forms.get(0).Form_Name));

                                        } else {
                                            if (Utils.isNetworkAvailable(mContext)) {
                                                // The form is fetched by its Form_Id with the
                                                // fragment passed as callback; toggleScreen() below
                                                // repeats the local lookup for the selected status
                                                // and opens the form if it is now stored.
                                                new GetContent_AsyncTask(mContext,
                                                        10,
                                                        10,
                                                        nextStatuses.get(i).Sub_Jobtype_Forms.get(0).Form_Id, "subForm", "ServiceDetailsFragment",
                                                        nextStatuses.get(i).Sub_Jobtype_Forms.get(0).Form_Id, ServiceDetailsFragment.this).execute();
                                            } else
                                                Utils.toast("Internet not Available", mContext);
                                        }
                                    } else {
                                        if (Utils.isNetworkAvailable(mContext)) {

                                            // Builds a query such as "userId=<mall
                                            // id>&jobId=42.0&op=<Status_Id>", with the job id
                                            // again printed as a Double.
                                            String childUrl = "userId="
                                                    + Utils.getMallId(mContext)
                                                    + "&jobId="
                                                    + (Double) parentHashMap.get("id")
                                                    + "&op="
                                                    + nextStatuses.get(i).Status_Id;
                                            // Posts to the changeJobStatus URL and passes this
                                            // fragment as the callback object, along with the
                                            // status name and a tag naming this screen.
                                            new GetRegistered_AsyncTask(mContext,
                                                    OnGoConstants.changeJobStatus(mContext), childUrl,
                                                    nextStatuses.get(i).Status_Name,
                                                    ServiceDetailsFragment.this,"ServiceDetailsFragment",null).execute();
                                        } else
                                            Utils.toast("Internet not Available", mContext);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void registrationCallBack(String registeredString, String comingFrom) {
        try {
            // Only a JSON reply whose "status" reads "1" counts as success; any parse or key error
            // is logged and the screen stays as it is.
            JSONObject jsonObject = new JSONObject(registeredString);
            if (jsonObject.has("status")
                    && jsonObject.getString("status").equalsIgnoreCase("1")) {

                if (jsonObject.has("msg"))
                    Utils.toast(jsonObject.getString("msg") + "", mContext);
                // With a returned "job", the screen is rebuilt by starting a fresh
                // ServiceDetailsFragmentActivity with that JSON and finishing the current
                // activity, so the new status and next statuses come from the server's copy.
                if (jsonObject.has("job")) {
                    postedHashMap = gson.fromJson(jsonObject.getString("job"), hashMapType);
                    Intent toMainActivity = new Intent(mContext, ServiceDetailsFragmentActivity.class);
                    toMainActivity.putExtra("JSON", jsonObject.getString("job"));
                    // The title is copied from the current activity's intent, so the reopened
                    // screen keeps the same heading.
                    toMainActivity.putExtra("TITLE", ((Activity) mContext).getIntent().getStringExtra("TITLE"));
                    ((Activity) mContext).overridePendingTransition(0, 0);
                    startActivity(toMainActivity);
                    ((Activity) mContext).finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by ToggleCallBack; this screen takes no action on it.
     */
    @Override
    public void toggleScreen(String refID, String refName, String formTypeId) {
    }

    @Override
    public void toggleRightSlideMenu(boolean visibility, String message) {

    }

    /**
     * Implemented by the host activity to open a sub-form screen; here refId is the job id, title
     * the status name, formId the status id and resValue the stored form from getServiceJob.
     */
    public interface LoadServiceScreen {
        public abstract void openScreen(int formType, String refId, String title, String formId, Object resValue);
    }

    @Override
    public void toggleScreen(String refID, String moduleTypeID) {
    }

    @Override
    public void toggleScreen() {
        // Mirrors only the stored-form branch of the click listener: it neither downloads nor
        // posts, and does nothing if the form is still not stored. It reads the spinner's current
        // selection, so the outcome depends on the status still chosen when it runs.
        for (int i = 0; i < nextStatuses.size(); i++) {
            if (nextStatuses.get(i).Status_Name
                    .equalsIgnoreCase(statusesSpinner.getSelectedItem()
                            .toString())) {
                if (nextStatuses.get(i).Sub_Jobtype_Forms != null
                        && nextStatuses.get(i).Sub_Jobtype_Forms.size() > 0) {
                    if (mDaoImpl.getServiceJob(nextStatuses.get(i).Sub_Jobtype_Forms.get(0).Form_Name) != null) {
                        loadServiceScreen.openScreen(0,
                                "" + (Double) parentHashMap.get("id"),
                                nextStatuses.get(i).Status_Name,
                                nextStatuses.get(i).Status_Id,
                                mDaoImpl.getServiceJob(nextStatuses.get(i).Sub_Jobtype_Forms.get(0).Form_Name));

                    }
                }
            }
        }
    }

    /**
     * Required by ToggleCallBack; this screen has no street spinner to update.
     */
    @Override
    public void toggleSpinnerLayout(String streetID) {
    }
}
