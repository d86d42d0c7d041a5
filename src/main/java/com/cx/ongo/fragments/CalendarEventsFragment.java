/*
 * Shows the calendar events of one job or store, one month at a time, in a list. Each event is a
 * JSON string. The strings come from the local database through OnGoDaoImpl, and getName reads one
 * field out of them. onResume loads the strings for jobId, and thisMonthEvents keeps those whose
 * start date falls in the chosen month, sorts them and builds an adapter over them. When the
 * database gives null, GetCalenderEvents fetches the events from the server and stores them, then
 * calls onResume again to redraw the list. The filter dialog picks another month, and tapping an
 * event that has not started yet opens a calendar edit screen for it.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Products;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnRefreshListener so that the swipe gesture on pullToRefreshLayout calls onRefresh.
 */
public class CalendarEventsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  private SwipeRefreshLayout pullToRefreshLayout;

  private ListView eventsListView;
  private TextView noEventsTextView;
  private Button filterButn;
  private View headerView;
  /**
   * Each element is one event as a JSON string. It is null until the database has returned a list,
   * and onResume only reassigns it when jobId is non-empty.
   */
  private ArrayList<String> allEventsStrings;
  /**
   * inputFormat must match the startDate and endDate strings inside the event JSON. An event whose
   * start date does not parse is left out of the month view.
   */
  private DateFormat inputFormat, dateFormat, timeFormat,  monthFormat;
  /**
   * Rebuilt on every thisMonthEvents call. It holds at most one key, in the form "<month name>,
   * <year>", mapped to that month's sorted events.
   */
  private HashMap<String, ArrayList<String>> monthWiseEvents;
  /**
   * Set true only in onPostExecute. Without it, an empty server result would make onResume start
   * another fetch and loop forever; once it is set, onResume shows the empty text instead.
   */
  private boolean fromServer=false;
  private Context mContext;
  private RelativeLayout inflatedlayout;
  private String jobId;
  private Products eventsResponse;
  // events database instance
  private OnGoDaoImpl mDaoImpl;
  private Gson gson;
  
  /**
   * Indexed by Calendar.MONTH and by DatePicker.getMonth(), which both run from 0 to 11, so the
   * array order must stay January to December.
   */
  private int[] monthIds={R.string.january,R.string.february,R.string.march,R.string.april,R.string.may,R.string.june,R.string.july,R.string.august,R.string.september,R.string.october,R.string.november,R.string.december};
  private String[] months=new String[12];


  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
   mContext = getActivity();
   // With no container nothing is inflated, and no fields below get set.
   if (container == null)
    return null;
   // Detaches a layout kept from an earlier onCreateView before it is inflated again.
   if (inflatedlayout != null) {
    //remove it if there is any copy of same view ,before inflating
    ViewGroup parent = (ViewGroup) inflatedlayout.getParent();
    if (parent != null)
     parent.removeView(inflatedlayout);
   }
   
   try {
    inflatedlayout = (RelativeLayout) inflater.inflate(R.layout.fragment_calevents, container, false);
   } catch (InflateException e) {
    e.printStackTrace();
   }
   
   pullToRefreshLayout=(SwipeRefreshLayout) inflatedlayout.findViewById(R.id.calendarPtrLayout);
   pullToRefreshLayout.setOnRefreshListener(this);
   
   eventsListView = (ListView) inflatedlayout.findViewById(R.id.list_calender_events);
   noEventsTextView=(TextView) inflatedlayout.findViewById(R.id.noeventstext);
   filterButn=(Button) inflatedlayout.findViewById(R.id.filterButton);
   Utils.setFont(noEventsTextView, Utils.droidSerif, "TextView");
   Utils.setFont(filterButn, Utils.regular_Font, "Button");
   mDaoImpl = new OnGoDaoImpl(mContext);
   monthWiseEvents=new HashMap<String, ArrayList<String>>();
   gson=new Gson();
   // English locale so that the day and month names in the event strings parse whatever the device
   // locale is.
   inputFormat = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss", Locale.ENGLISH);   
   monthFormat=new SimpleDateFormat("MMMM, yyyy",Locale.ENGLISH);
   timeFormat = new SimpleDateFormat("h:mm a",Locale.ENGLISH);
   dateFormat = new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH);
   
   // for setting months according to locale 
   Resources res=getResources();
   // A month only matches in thisMonthEvents if its resource string equals, ignoring case, the
   // month name that the Android date formatting produces.
   for (int i=0;i<12;i++)
	{
		months[i]=res.getString(monthIds[i]);
	}
   
   pullToRefreshLayout.setColorSchemeResources(R.color.app_theme, R.color.app_theme, R.color.app_theme, R.color.app_theme);
   // The header is added to the list only here. The method addHeaderView(String) below only
   // retitles it, and other code only shows or hides it.
   headerView = (View) inflater.inflate(R.layout.events_headeritem, null);
   // adding header to listview
   eventsListView.addHeaderView(headerView);
   
   // item click interface
   eventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try
				{
					Date calEndTime,calStartTime;
					// Formatting and parsing the current time drops milliseconds, so "now" has the
					// same precision as the parsed start time.
					calEndTime=inputFormat.parse(inputFormat.format(Calendar.getInstance().getTime()));
					// The list has a header view, so parent.getAdapter() is the wrapping adapter.
					// The position counts the header row, and the wrapper maps it onto the events
					// adapter before getItem is called. The header row itself gives null, and
					// that tap ends in the catch below.
					calStartTime=inputFormat.parse(getName("startDate",parent.getAdapter().getItem(position).toString()));
					// Only events still in the future open the calendar. Any event whose start
					// time has passed shows the toast.
					if (calEndTime.before(calStartTime))
					{
						try {

							Intent intent = new Intent(Intent.ACTION_EDIT);
							intent.setType("vnd.android.cursor.item/event");
							intent.putExtra("beginTime", calStartTime.getTime());
							intent.putExtra("allDay", true);
							// If endDate does not parse, the inner catch logs it and no calendar
							// screen opens.
							intent.putExtra("endTime",inputFormat.parse(getName("endDate",parent.getAdapter().getItem(position).toString())).getTime());
							intent.putExtra("title", getName("Name",parent.getAdapter().getItem(position).toString()));
							intent.putExtra("description", getName("Description",parent.getAdapter().getItem(position).toString()));
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else
					{
						Utils.toast("Event completed",mContext);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
   
   return inflatedlayout;
  }

  @Override
  public void onResume() {
   
	  super.onResume();
	   try
	   {
		   // Stops the refresh spinner, including after a refresh, since onPostExecute calls
		   // onResume.
		   pullToRefreshLayout.setRefreshing(false);
	   }catch(Exception e){}
	   filterButn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogDateTime();
			}
		});
	   
	   jobId=(String) getArguments().getSerializable("JobId");
	   // "STORES" is swapped for the mall's default store id when one is stored. Otherwise the
	   // literal id stays and is queried as it is.
	   if (jobId.equalsIgnoreCase("STORES") ) 
	   {
		   
		   try{
			   Mall.MallJob mallInfo=mDaoImpl.getParticularMall(Utils.getMallId(mContext));
			   if (mallInfo!=null &&  mallInfo.defaultStoreId!=null  && !mallInfo.defaultStoreId.equalsIgnoreCase("")) 
			   {
				   jobId=mallInfo.defaultStoreId;
			   }
		   }catch(Exception e){}
		   
	   }
	   
	   // get events from database irrespective of month
	   if (jobId != null && !jobId.equalsIgnoreCase("")) {
		   allEventsStrings=mDaoImpl.getEvents(jobId);
		}
	   
    // Three outcomes: a non-empty list shows the current month, an empty list shows "No events
    // available", and null fetches from the server.
    if (allEventsStrings!=null)
    {
    	if (allEventsStrings.size() > 0)
    	{
    		
    		try{
    			// Opens on the device's current month and year.
    			thisMonthEvents(months[Calendar.getInstance().get(Calendar.MONTH)], Calendar.getInstance().get(Calendar.YEAR));
    		}catch(Exception e){}
    		
    	} // eventslist size if ends
    	else
    	{
    		eventsListView.setAdapter(null);
    		headerView.setVisibility(View.GONE);
    		noEventsTextView.setVisibility(View.VISIBLE);
    		noEventsTextView.setText("No events available");
    	}
    }// events Not null if ends
    else
    {
    	// Fetch data from server only once when  fragment is created.
    	if (!fromServer)
		{
			if (Utils.isNetworkAvailable(mContext)) {
	    		// false: the first fetch adds rows without deleting the events table.
	    		new GetCalenderEvents(false).execute();
	    	}else{
	    		Utils.toast("Internet not available", mContext);
	    }
		}
    	else
    	{
    		filterButn.setVisibility(View.VISIBLE);
    		eventsListView.setAdapter(null);
    		headerView.setVisibility(View.GONE);
    		noEventsTextView.setVisibility(View.VISIBLE);
    		noEventsTextView.setText("No events for this month");
    		
    	}
    }
   }// onresume

/**
 * Parses the whole JSON on every call. The "id" field is read as a Double, since Gson maps JSON
 * numbers in an Object map to Double, so an id of 5 gives "5.0". A list value falls into the
 * ClassCastException handler, which returns its first element. Missing keys, unparseable JSON,
 * empty lists and non-string list items all give "".
 */
@SuppressWarnings("unchecked")
private String getName(String type, String json) {

    String name = "";
    
    Type eventsType = new TypeToken<HashMap<String, Object>>(){
    }.getType();
    HashMap<String, Object> prodHashMap = gson.fromJson(json,eventsType);
    try {
      try {
       if (type.equals("id")) {
        name = "" + (Double) prodHashMap.get(type);
       } else {
        name = (String) prodHashMap.get(type);
       }

       if (name == null || name.equals(""))
        name = "";
      } catch (ClassCastException e) {
       name = ((ArrayList<String>) prodHashMap.get(type)).get(0);
      } catch (Exception e) {
       name = "";
      }
    } catch (Exception e) {
     name = "";
    }
    return name;
}

/**
 * Filters allEventsStrings down to one month, then either shows them under a header titled with
 * the month key or shows a "No events for ..." message. thisMonth must come from months[] so that
 * it can match the formatted start date.
 */
public void thisMonthEvents(String thisMonth,int year)
{
 monthWiseEvents=new HashMap<String,ArrayList<String>>();
 ArrayList<String> presentMonthEventJsons=new ArrayList<String>();

	try { 

		if (allEventsStrings!=null)
		{
			for (int i=0;i<allEventsStrings.size();i++)
			{
				// Events with a missing or empty startDate are skipped. Start dates that do not
				// parse are logged and skipped.
				if ( getName("startDate",allEventsStrings.get(i)) != null && !getName("startDate",allEventsStrings.get(i)).equals(""))
				{
				Date date=null;
				try
				{
					date = inputFormat.parse(getName("startDate",allEventsStrings.get(i)));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				if ( date != null )
				{
					// Builds the same "Month, yyyy" shape as the key thisMonth + ", " + year, so
					// the two strings can be compared.
					String month=(String) android.text.format.DateFormat.format("MMMM, yyyy", date);
					if (month.equalsIgnoreCase(thisMonth+", "+year)) {

						presentMonthEventJsons.add(allEventsStrings.get(i));

					}
				}

				}// null check if ends

			}

			// sort according to event date and time
			  if (presentMonthEventJsons!=null && presentMonthEventJsons.size()>0)
			  {
				  try
				  {
					  // If sorting fails, the events stay in database order.
					  Collections.sort(presentMonthEventJsons,new EventDateComparator());
				  }
				  catch(Exception e)
				  {

				  }
				  
				  monthWiseEvents.put(thisMonth+", "+year, presentMonthEventJsons);
			  }

			if ( monthWiseEvents!=null && monthWiseEvents.size() > 0 ) 
			{
				addHeaderView(thisMonth+", "+year);
				// The layout's filter button is hidden while the list shows, because the header
				// carries its own filter button.
				filterButn.setVisibility(View.GONE);
				eventsListView.setVisibility(View.VISIBLE);
				noEventsTextView.setVisibility(View.GONE);
				// The adapter reads monthWiseEvents when it is built, so the map must be filled
				// before this line.
				eventsListView.setAdapter(new EventsListAdapter(mContext));
				headerView.setVisibility(View.VISIBLE);
			}// events result ArrayList size if ends
			else
			{
				filterButn.setVisibility(View.VISIBLE);
				eventsListView.setAdapter(null);
				headerView.setVisibility(View.GONE);
				noEventsTextView.setVisibility(View.VISIBLE);
				noEventsTextView.setText("No events for " + thisMonth + ", " + year);
			}
		}
		else
		{
			filterButn.setVisibility(View.VISIBLE);
			eventsListView.setAdapter(null);
			headerView.setVisibility(View.GONE);
			noEventsTextView.setVisibility(View.VISIBLE);
			noEventsTextView.setText("No events for " + thisMonth + ", " + year);
		}

	} catch (Exception e) {
		e.printStackTrace();
	}


}


@Override
public void onRefresh() {
	// true: the background task clears the events table before it inserts fresh rows.
	new GetCalenderEvents(true).execute();
}



/**
 * Shows the events of the earliest month key in monthWiseEvents. Since thisMonthEvents stores a
 * single key, that is the chosen month. _listDataChild is only set when the map has a key.
 */
private class EventsListAdapter extends BaseAdapter
{
 private Context mContext;
 private ArrayList<String> _listDataChild;

 public EventsListAdapter(Context mContext) {

	 this.mContext=mContext;
  
  ArrayList<String> _listDataHeader =new ArrayList<String>();
  if (monthWiseEvents != null)
   _listDataHeader.addAll(monthWiseEvents.keySet());
  if (_listDataHeader != null && _listDataHeader.size() > 0) {
   try {
    Collections.sort(_listDataHeader, new MonthComparator());
   } catch (Exception e) {
   }
  }

  if (_listDataHeader != null && _listDataHeader.size() > 0)
   _listDataChild = monthWiseEvents.get(_listDataHeader.get(0));
  
 }
 
 @Override
 public int getCount() {
  return _listDataChild.size();
 }
 
 @Override
 public Object getItem(int position) {
  return _listDataChild.get(position);
 }
 
 @Override
 public long getItemId(int position) {
  return position;
 }
 
 private class ViewHolder 
	{
	    TextView title_Text, desc_Text;
	    ImageView clockImg;
	    Button filterImage;
	    
	}
 
 @Override
 public View getView(int position, View convertView, ViewGroup parent) { 

	  
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A fresh holder is made on every call, but it is replaced by the stored tag when a recycled
    // row is reused.
    ViewHolder holder = new ViewHolder();
	   
			if (convertView == null) {
				convertView=  inflater.inflate(R.layout.agenda_day, null);
				holder.title_Text=(TextView) convertView.findViewById(R.id.date);
				holder.desc_Text=(TextView) convertView.findViewById(R.id.desc);
				holder.clockImg=(ImageView) convertView.findViewById(R.id.clock_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
   
		    // The row title becomes "dd MMMM, yyyy at h:mm a". A start date that does not parse
		    // leaves both parts empty, giving " at ".
		    String datenTime=getName("startDate", (String) getItem(position));
		    String date=""+getDateFormat(""+datenTime);
		    String time=""+getTimeFormat(""+datenTime);
	        holder.title_Text.setText(""+date+" at "+time);
	        holder.desc_Text.setText(""+getName("Name", _listDataChild.get(position)));
	        Utils.setFont(holder.title_Text, Utils.regular_Font, "TextView");
	        Utils.setFont(holder.desc_Text, Utils.regular_Font, "TextView");
   
   return convertView;
 }
 
}

class HeaderViewHolder 
{
    TextView title_Text=null;
    Button filterImage=null;
}

/**
 * Retitles the existing header and wires its filter button to the month dialog again on each call.
 * A null month name shows "All Events".
 */
private void addHeaderView(String monthName)
{
   HeaderViewHolder holder=null;
   holder=new HeaderViewHolder();
   holder.filterImage=(Button) headerView.findViewById(R.id.filterButton);
   holder.title_Text=(TextView) headerView.findViewById(R.id.headerText);
   Utils.setFont(holder.title_Text, Utils.semiBold_Font, "TextView");
   if (monthName!=null)
   {
    holder.title_Text.setText(monthName);
   }
   else
   {
    holder.title_Text.setText("All Events");
   }
   
   holder.filterImage.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		dialogDateTime();
	}
});
   
}

/**
 * Orders "Month, yyyy" keys by date using English month names. Keys that do not parse compare as
 * equal.
 */
private class MonthComparator implements Comparator<String> {

 @Override
 public int compare(String lhs, String rhs) {
		int flag = 0;
		try {

			flag = monthFormat.parse(lhs)
					.compareTo(monthFormat.parse(rhs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
 }
}

/**
 * Orders event JSON strings by parsed startDate, earliest first. A pair that does not parse
 * compares as equal.
 */
private class EventDateComparator implements Comparator<String> {
 @Override
 public int compare(String lhs, String rhs) {
		int flag = 0;
		try {

			flag = inputFormat.parse(getName("startDate", lhs)).compareTo(inputFormat.parse(getName("startDate", rhs)));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
 }
}
/**
 * Loads the job's events from the server into the database, then redraws through onResume. Rows
 * are stored only when the response has at least one job. Without refresh, the new rows are added
 * to what the table already holds.
 */
public class GetCalenderEvents extends AsyncTask<Void, Void, Void>{
	
	private boolean refresh;
	
	public GetCalenderEvents(boolean refresh) {
		this.refresh=refresh;
	}
	
	 @Override
	 protected void onPreExecute() {
		 super.onPreExecute();
		 // Runs on the UI thread, so the list can be cleared and "Fetching Events.." shown before
		 // the request starts.
		 eventsListView.setAdapter(null);
		 headerView.setVisibility(View.GONE);
		 noEventsTextView.setVisibility(View.VISIBLE);
		 noEventsTextView.setText("Fetching Events..");
	 }

	 @Override
	 protected Void doInBackground(Void... params) {
		 
		 try
		 {
			 if (jobId!=null && !jobId.equalsIgnoreCase("")) 
			 {
				 // The URL is built from the mall id and jobId with its dots removed by removeDot.
				 eventsResponse=(Products)MainManager.getInstance().makeRequest(mContext, OnGoConstants.getParticularJobCalenderEvents(Utils.getMallId(mContext),mDaoImpl.removeDot(jobId),mContext),2);
				 if (eventsResponse!=null && eventsResponse.jobs !=null && eventsResponse.jobs.size() > 0) 
				 {
					   // first deleting data and then updating database if only it is a refresh 
					  if (refresh)
					    mDaoImpl.deleteRecords("TableEvents");
					  
					  for (int i=0;i<eventsResponse.jobs.size();i++)
					    mDaoImpl.addEvents(eventsResponse.jobs.get(i));
				  }// eventsResponse and events not null if ends
			 }// jobId not null if ends
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 } 
		  
		return null;
     }

	 @Override
	 protected void onPostExecute(Void result) {
		 super.onPostExecute(result);
		 noEventsTextView.setVisibility(View.GONE);
		 eventsListView.setVisibility(View.VISIBLE);
		 // Must be set before onResume runs, so an empty result shows a message instead of
		 // starting another fetch.
		 fromServer=true;
		 onResume();
	 }
	
}

/**
 * Uses reflection to hide the DatePicker's private calendar view and day spinner, found by their
 * field names, so only month and year stay visible. Each field name is logged. If the fields are
 * absent nothing is hidden, and errors are swallowed.
 */
private void removeUnwantedDatePickerFields(DatePicker datePicker) {
    try {
        Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
        for (Field datePickerField : datePickerFields) {
            Log.i("test", datePickerField.getName());
            if ("mCalendarView".equals(datePickerField.getName()))
            {
                datePickerField.setAccessible(true);
                @SuppressWarnings("unused")
				Object dayPicker = new Object();
                dayPicker = datePickerField.get(datePicker);
                ((View) dayPicker).setVisibility(View.GONE);
            }
         
            if("mDaySpinner".equals(datePickerField.getName())){
                datePickerField.setAccessible(true);
                @SuppressWarnings("unused")
				Object dayPicker = new Object();
                dayPicker = datePickerField.get(datePicker);
                ((View) dayPicker).setVisibility(View.GONE);
            }
           }
    } catch (Exception ex) {
    }
}

/**
 * Builds a month picker from the datetime layout with its time picker hidden. OK reloads the list
 * for the picked month and year, then closes the dialog.
 */
@SuppressLint("NewApi")
public void dialogDateTime() {
 final Dialog mDatenTimeDialog;
 mDatenTimeDialog=new Dialog(mContext);

 mDatenTimeDialog.setContentView(R.layout.datetime);
 mDatenTimeDialog.setCancelable(true);
 mDatenTimeDialog.setTitle("Set Date");
 Button mDatenTimeOKButton=(Button)mDatenTimeDialog.findViewById(R.id.buttondatetime);
 TimePicker timePicker = (TimePicker)mDatenTimeDialog.findViewById(R.id.timePicker1);
 timePicker.setVisibility(View.GONE);
 final DatePicker datePicker = (DatePicker)mDatenTimeDialog.findViewById(R.id.datePicker1);
 
 removeUnwantedDatePickerFields(datePicker);

 mDatenTimeOKButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
	   // getMonth() is 0-based, which matches the months index.
	   thisMonthEvents(months[datePicker.getMonth()], datePicker.getYear());
	   mDatenTimeDialog.dismiss();
	   }
	  });

	 mDatenTimeDialog.show();
	} 

/**
 * Turns an inputFormat string into "dd MMMM, yyyy". It returns "" when the string does not parse.
 */
private String getDateFormat(String inputDate) {
	String dateString = "";
	try {
		Date date = inputFormat.parse(inputDate);

		dateString = dateFormat.format(date);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	return dateString;
}

/**
 * Turns an inputFormat string into "h:mm a", so a time of 14:05:00 becomes "2:05 PM". Any failure
 * returns "".
 */
private String getTimeFormat(String timeString) {
	String timeformat = "";
	try {
		Date time = inputFormat.parse(timeString);
		timeformat = timeFormat.format(time);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return timeformat;
}

}
