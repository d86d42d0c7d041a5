/*
 * Feeds a ListView of service history rows from one of two lists, chosen by the type string passed
 * to the constructor. "String" means each item is a JSON text, and "JobComments" means each item
 * is a JobComments object. Every member tests that same string, ignoring case, to pick the list.
 * Any other value leaves both lists null, so getCount reports 0. In JSON mode, getView asks
 * getServicesNames for each field, and that method parses the item's JSON again on every call.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ServicesListAdapter extends BaseAdapter {

	private String type;
	private Context mContext;
	private Gson	gson;
	private Type hashMapType;
	private ArrayList<String> myServiceJsons;
	private ArrayList<JobComments> mJobComments;

	public ServicesListAdapter(Context mContext, Object list, String type) {
		this.mContext = mContext;
		this.type = type;
		gson = new Gson();

		// The cast is unchecked, so the list must really hold elements of the named kind, or a
		// ClassCastException surfaces later when items are read.
		if (type.equalsIgnoreCase("String"))
			myServiceJsons = (ArrayList<String>) list;
		else if (type.equalsIgnoreCase("JobComments"))
			mJobComments = (ArrayList<JobComments>) list;
		
		// Gson parses each JSON item into a map from field name to value, so JSON arrays come back
		// as lists and JSON strings as Strings.
		hashMapType = new TypeToken<HashMap<String, Object>>() {}.getType();


	}

	@Override
	public int getCount() {
		int size = 0;

		// A null list is swallowed here, so the count falls back to 0 instead of throwing.
		try {
			if (type.equalsIgnoreCase("String"))
				size = myServiceJsons.size();
			else if (type.equalsIgnoreCase("JobComments"))
				size = mJobComments.size();
		} catch (Exception e) {
		}

		return size;
	}

	@Override
	public Object getItem(int position) {

		Object jsonObject = null;
		// Only a null list is caught; a position out of range still throws.
		try {

			if (type.equalsIgnoreCase("String"))
				jsonObject = myServiceJsons.get(position);
			else if (type.equalsIgnoreCase("JobComments"))
				jsonObject = mJobComments.get(position);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built on every call but replaced by the tagged holder when the row is reused.
		ViewHolder holder = 	 new ViewHolder();
		if (view == null) {
			view = inflater.inflate(R.layout.service_history_item,
					null);
			holder.name = (TextView) view
					.findViewById(R.id.serviceUserName);
			holder.time = (TextView) view
					.findViewById(R.id.task_serviceDate);
			holder.attachSize = (TextView) view
					.findViewById(R.id.task_attach_count);
			holder.commentSize = (TextView) view
					.findViewById(R.id.task_comment_count);
			holder.status = (Button) view
					.findViewById(R.id.task_status_button);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		if (type.equalsIgnoreCase("String")) {
			holder.name.setText(getServicesNames(position, "Name"));

 			holder.status.setText(getServicesNames(position,
					"Current_Job_Status"));
			
 			holder.time.setText(getServicesNames(position, "createdOn"));
			holder.attachSize.setText(getServicesNames(position,
					"Attachments"));
			holder.commentSize.setText(getServicesNames(position,
					"jobComments"));

		} else if (type.equalsIgnoreCase("JobComments")) {

			// In this mode only the name and status views are filled, with the comment text and
			// its time string.
			JobComments jobComment = (JobComments) getItem(position);
			
			holder.name.setText(jobComment.comment);
			holder.status.setText(jobComment.time);

		}

		Utils.setFont(holder.name,
				Utils.regular_Font, "TextView");
		Utils.setFont(holder.time, Utils.regular_Font,
				"TextView");
		Utils.setFont(holder.attachSize,
				Utils.regular_Font, "TextView");
		Utils.setFont(holder.commentSize,
				Utils.regular_Font, "TextView");

		Utils.setFont(holder.status, Utils.regular_Font, "Button");

		return view;
	}

	/**
	 * Method to return Task Names based on Type and Position
	 * 
	 * @param currentPosition
	 * @param type
	 *            - Name,Current_Job_Status,createdOn,jobComments,Attachments
	 * @return String value
	 */
	private String getServicesNames(int currentPosition, String type) {

		String result = null;
		// Parses the item afresh for each field, so binding one row parses the same JSON five
		// times.
		HashMap<String, Object> mySerivceMap = gson.fromJson(
				myServiceJsons.get(currentPosition), hashMapType);

		// Any key other than the two list fields must hold a JSON string, because its value is
		// cast to String.
		if (mySerivceMap != null) {

			// For the two list fields only the element count is shown; a missing key gives "0".
			if (type.equalsIgnoreCase("Attachments")) {
				ArrayList<Attachments> attachments = (ArrayList<Attachments>) mySerivceMap
						.get(type);
				if (attachments != null)
 					result = attachments.size() + "";
				else
					result = "" + 0;
			} else if (type.equalsIgnoreCase("jobComments")) {
				ArrayList<JobComments> comments = (ArrayList<JobComments>) mySerivceMap
						.get(type);
				if (comments != null)
					result = comments.size() + "";
				else
					result = "" + 0;
			} else if ((String) mySerivceMap.get(type) != null)
				if (!((String) mySerivceMap.get(type)).equals(""))
					result = (String) mySerivceMap.get(type);
		}

		// Missing or empty values fall back to a placeholder: "Name" for the Name field and
		// "Status" for every other text field, so a missing createdOn also shows "Status".
		if (result == null || result.equals(""))
			result = type.equalsIgnoreCase("Name") ? "Name" : "Status";

		return result;

	}

	/**
	 * Caches the row's child views in its tag so reused rows skip findViewById.
	 */
	public class ViewHolder {
		Button status;
		TextView time;
		TextView attachSize;
		TextView name;
		TextView commentSize;
	}

 }
