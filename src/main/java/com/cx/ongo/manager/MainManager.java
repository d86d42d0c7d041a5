/*
 * Fetches JSON with a GET through NetworkManager and turns it into a DTO chosen by an integer
 * code, or posts a body and returns the raw reply. getInstance creates one shared instance lazily,
 * and that instance keeps a single NetworkManager for all requests. makeRequest parses only when
 * the status is 200. The caller gets a typed object, null for a code with no matching case, or a
 * bare Object when the fetch or the parsing fails, so results need an instanceof check before
 * casting. doPost opens its own connection and does not go through NetworkManager.
 */
package com.cx.ongo.manager;

import android.content.Context;
import android.util.Log;

import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.MyServices;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.PollQuizDto;
import com.cx.ongo.dto.PostAdProductCategories;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.dto.WebLinks;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MainManager {

	/**
	 * Codes passed as the response argument of makeRequest to pick the target class; 7, 14, 15 and
	 * 21 have no case there and yield null, and 2, 9, 12, 13, 17, 18, 19 and 20 all parse to
	 * Products.
	 */
	public static final int Mall_Response = 0;
	public static final int StoreCategories_Response = 1;
	public static final int Stores_Response = 2;
	public static final int ProductCategories_Resonse= 3;
	public static final int Service_Categories_Response = 4;
	public static final int NotificationCates_Response = 5;
	public static final int Countries_Response = 6;
	public static final int Custom_Html_Response = 7;
	public static final int webLinks_MASTER = 8;
	public static final int orders = 9;
	public static final int Service_FieldTypes_Response = 10;
	
	public static final int my_Services_Response = 11;
	public static final int final_Products_Response = 12;
	public static final int NotificationsResponse = 13;
	public static final int Add_MacId = 14;
	public static final int Reg_MacId = 15;
	public static final int Loyalty_Response = 16;
	public static final int Campaigns_Response = 17;
	public static final int singleJobResponse =18;
	public static final int singleJobOfferResponse= 19;
	public static final int customTabs = 20;
	public static final int allMalls = 21;
	public static final int prodSubCategories = 22;
	public static final int AssesmentQuizResponse = 23;
	public static final int AssesmentPollResponse = 24;
	public static final int PollQuizSurveyResponse = 25;
	public static final int PostAdGetAllProducts = 26;
	
	
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static MainManager mainManager;
	
	/**
	 * Holds the context from the most recent makeRequest call.
	 */
	Context context;
	
	private NetworkManager networkManager;

	private MainManager() {
		networkManager = new NetworkManager();
	}

	public static MainManager getInstance() {
		if (mainManager == null) {
			mainManager = new MainManager();
		}
		return mainManager;
	}

	/**
	 * Reads the body through sendHttpConnection and maps it with Gson to the class for the given
	 * code; for example, code 6 with the body ["A","B"] returns an ArrayList of two strings, while
	 * code 7 returns null.
	 */
	public Object makeRequest(Context mContext, String urlServer, int response) throws JsonSyntaxException {

		Gson gson = new Gson();
		context = mContext;
		// A plain Object is the result for any status other than 200 and for any exception caught
		// below, so these two outcomes look the same to the caller.
		Object response_Object = new Object();
		HttpResponseDto httpResponseDto = null;
		try {
			httpResponseDto = networkManager.sendHttpConnection(urlServer, mContext);
			Log.i("Server Response",""+ httpResponseDto.getmResponse());
			// NetworkManager reports 400 for every failed fetch, so only successful reads reach
			// the parsing.
			if (httpResponseDto.getmResponseCode() == 200) {

				switch (response) {
				case Mall_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), Mall.class);
					break;
				case StoreCategories_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), StoreCategories.class);
					break;
				case Stores_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), Products.class);
					break;
				case ProductCategories_Resonse:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), ProductCategories.class);
					break;
				case Service_Categories_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), ServiceCategories.class);
					break;
				case NotificationCates_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), NotificationCategories.class);
					break;
				case Countries_Response:
					// A TypeToken keeps the element type that erasure would drop, so Gson builds
					// an ArrayList of String rather than a raw list.
					Type stringType = new TypeToken<ArrayList<String>>() {
					}.getType();
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), stringType);
					break;
				case webLinks_MASTER:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), WebLinks.class);
					break;
				case orders:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), Products.class);
					break;
				case Service_FieldTypes_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), ServiceType.class);
					break;
				case my_Services_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), MyServices.class);
					break;
				case final_Products_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(),Products.class);
					break;
				case NotificationsResponse:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(),Products.class);
					break;
				case Loyalty_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), LoyaltyPoints.class);
					break;
				case Campaigns_Response:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), Products.class);
					break;
					
				case singleJobResponse:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), Products.class);
					break;
					
				case singleJobOfferResponse:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), Products.class);
					break;
					
				case customTabs:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), Products.class);
					break;
					
				case prodSubCategories:
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), ProductSubCategories.class);
					break;
					
				case AssesmentQuizResponse :
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), Quiz.class);
					break;
					
				case AssesmentPollResponse :
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), Quiz.class);
					break;
				
				case PollQuizSurveyResponse :
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), PollQuizDto.class);
					break;
					
				case PostAdGetAllProducts :
					response_Object = gson.fromJson(httpResponseDto.getmResponse(), PostAdProductCategories.class);
					break;

				// Codes without a case, such as Custom_Html_Response, return null even when the
				// status is 200.
				default:
					response_Object = null;
					break;
				}
			}
		} catch (Exception e) {
			// A JsonSyntaxException from Gson is caught here as well, so it does not propagate to
			// the caller.
			e.printStackTrace();
		}
		return response_Object;
	}
	
	/**
	 * Sends urlParameters as the request body to the URL held in request, and returns the reply
	 * lines joined by newlines; spaces in both strings are first replaced with %20, so "a b"
	 * becomes "a%20b".
	 */
	public HttpResponseDto doPost(String urlParameters,String request) throws IOException {
		URL url;
		HttpURLConnection connection = null;
		if(request!=null && request.contains(" ")){
			request = request.replace(" ", "%20");
		}
		
		 if(urlParameters != null && urlParameters.contains(" ")) {
			 urlParameters = urlParameters.replace(" ", "%20");
		}
			HttpResponseDto response = new HttpResponseDto();
		try {
		        // Create connection
			 url = new URL(request);
		        connection = (HttpURLConnection) url.openConnection();
		        
		        connection.setDoOutput(true);
		        // Chunk length 0 selects the default chunk size, so the body length need not be
		        // known in advance.
		        connection.setChunkedStreamingMode(0);
		        
		        OutputStreamWriter out = new OutputStreamWriter(
		                connection.getOutputStream());
		        
		        out.write(urlParameters);
		        // Flushing before reading pushes the body out; getInputStream below then completes
		        // the request and throws for an error status, which the catch swallows.
		        out.flush();
		        String s="";
		        StringBuilder body = new StringBuilder();
		        BufferedReader data = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		        while ((s = data.readLine()) != null) {
			        // A newline goes only between lines, so this body has no trailing newline,
			        // unlike the bodies NetworkManager reads.
			        if (body.length() > 0) {
			        	body.append('\n');
			        }
			        body.append(s);
			        response.setmResponse(body.toString());
					// The code becomes 200 only once a line is read; an empty reply or any
					// exception leaves the body null and the code 0.
					response.setmResponseCode(200);
		        }
		        
		        out.close();
		        data.close();
		        
			} catch(Exception e) {
				e.printStackTrace();
		    } finally {
		        // Disconnect runs even after a failure; the streams are closed only on the success
		        // path.
		        if (connection != null) {
		            connection.disconnect();
		        }
		    }
		return response;
		}
}
