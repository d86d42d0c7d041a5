/*
 * Performs HTTP GET requests and returns the body and status in an HttpResponseDto. Both methods
 * read a timeout from the OnGOPref shared preferences and URL-encode selected query values. They
 * then read the whole reply as text, adding a newline after each line. Any exception, including
 * the one HttpURLConnection raises from getInputStream for an error status, becomes code 400 with
 * a null body.
 */
package com.cx.ongo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NetworkManager {
    
    
    /**
     * Called by MainManager.makeRequest. A URL equal to the single-mall info URL is sent
     * unchanged; any other URL has its type and name values encoded before the GET.
     */
    public HttpResponseDto sendHttpConnection(String mURL,Context mContext){
        
    	
    	SharedPreferences mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
    	// Timeout in milliseconds, 50000 when the preference is unset, applied to both connecting
    	// and reading.
    	int timeOut = mPreferences.getInt("TIMEOUT", 50000);
        String serverUrl = mURL;
        HttpResponseDto response = new HttpResponseDto();
        HttpURLConnection httpURLConection = null;
        BufferedReader bufferedReader = null;
        
        try{
            //URL-encode the type and name query values, then fetch the response
        	if(!serverUrl.equalsIgnoreCase(OnGoConstants.getSingleMallInfo(Utils.getMallId(mContext),mContext))){
	            if( serverUrl != null && serverUrl.contains("type=")) {
	            	String mySubstring = "";
	            	if(serverUrl.contains("&")){
	            		// Either branch yields the text after the last type=, which is cut at the
	            		// first & below.
	            		mySubstring = serverUrl.substring(serverUrl.lastIndexOf("type=")+5);
	            	}else{
	            		mySubstring = serverUrl.substring(serverUrl.lastIndexOf("type=")+5,serverUrl.length());
	            	}
	            	String[] splittedStrings = mySubstring.split("&");
	            	String wordToSearch = "";;
	            	if(splittedStrings.length > 0){
	            		wordToSearch = splittedStrings[0];
	            	}
	            	String wordToEncode = wordToSearch;
	            	// %26 is first turned back into & so that it is encoded once, as %26, and does
	            	// not have its % encoded to %2526.
	            	if( wordToSearch.contains("%26")){
	            		wordToEncode = wordToSearch.replace("%26", "&");
	            	}
	            	// URLEncoder applies form encoding, so spaces become +; for example type=Food
	            	// Court&page=1 becomes type=Food+Court&page=1.
	            	String encodeSearch = URLEncoder.encode(wordToEncode,"utf-8");
	            	// Splices the encoded value in place of the raw value by its length, leaving
	            	// the rest of the URL from the next & unchanged.
	            	serverUrl = serverUrl.substring(0, serverUrl.lastIndexOf("type=")+5) + encodeSearch + serverUrl.substring(serverUrl.lastIndexOf("type=")+5+wordToSearch.length());
	            	
	            }
	            // The name value is handled the same way, searched after the type value has
	            // already been rewritten.
	            if( serverUrl != null && serverUrl.contains("name=")) {
	            	
	            	String mySubstring = serverUrl.substring(serverUrl.lastIndexOf("name=")+5);
	            	String[] splittedStrings = mySubstring.split("&");
	            	String wordToSearch = "";;
	            	if(splittedStrings.length > 0){
	            		wordToSearch = splittedStrings[0];
	            	}	            	
	            	String wordToEncode = wordToSearch;
	            	if( wordToSearch.contains("%26")){
	            		wordToEncode = wordToSearch.replace("%26", "&");
	            	}
	            	String encodeSearch = URLEncoder.encode(wordToEncode,"utf-8");
	            	serverUrl = serverUrl.substring(0, serverUrl.lastIndexOf("name=")+5) + encodeSearch + serverUrl.substring(serverUrl.lastIndexOf("name=")+5+wordToSearch.length());
	            	
	            }
        	}
        	Log.i("SERVER URL", "" + serverUrl);
            httpURLConection = (HttpURLConnection)new URL(serverUrl).openConnection();
            
            httpURLConection.setDoInput(true);
            httpURLConection.setDoOutput(false);
            httpURLConection.setUseCaches(true);
            
            httpURLConection.setConnectTimeout(timeOut);
            httpURLConection.setReadTimeout(timeOut);
            
            httpURLConection.setRequestMethod("GET");
            
            // For a status of 400 or more HttpURLConnection throws here, so such replies end in
            // the catch and their body is not read.
            InputStream is = httpURLConection.getInputStream();
            
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, the last one included, gets a trailing newline.
                total.append(line).append('\n');
            }	
            response.setmResponse(total.toString());
            response.setmResponseCode(httpURLConection.getResponseCode());
            
            if(bufferedReader!=null)
                bufferedReader.close();
          
        } catch(Exception e){
            e.printStackTrace();
            
            // Any failure, from a malformed URL to a timeout, is reported as 400 with a null body.
            response.setmResponseCode(400);
            response.setmResponse(null);
        } finally {
            try {
                // The reader may already be closed in the try, and closing it again has no effect;
                // a failure here is only logged.
                if(bufferedReader!=null)
                    bufferedReader.close();
            } catch(Exception e){
                e.printStackTrace();
            }
            if(httpURLConection!=null)
                httpURLConection.disconnect();
        }
        
        return response;
    }
    
    
    /**
     * Simpler GET with a default timeout of 8000 ms, where only the type value is encoded.
     */
    public HttpResponseDto getCoverProfileImage(String mURL,Context mContext){
        
        SharedPreferences mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
    	int timeOut = mPreferences.getInt("TIMEOUT", 8000);
    	String serverUrl = mURL;
        HttpResponseDto response = new HttpResponseDto();
        HttpURLConnection httpURLConection = null;
        try{
            
        	if( serverUrl != null && serverUrl.contains("type=")) {
            	
            	// Takes the value after the last type=, up to the first &; %26 gets no special
            	// handling here.
            	String wordToSearch = serverUrl.substring(serverUrl.lastIndexOf("type=")+5).split("&")[0];
            	String encodeSearch = URLEncoder.encode(wordToSearch,"utf-8");
            	// String.replace swaps every occurrence of the raw value anywhere in the URL; for
            	// example type=a b becomes type=a+b.
            	serverUrl = serverUrl.replace(wordToSearch, encodeSearch);
            	
            }
        	Log.i("SERVER URL", ""+serverUrl);
        	URL url = new URL(serverUrl);
            httpURLConection = (HttpURLConnection) url.openConnection();
            
            httpURLConection.setConnectTimeout(timeOut);
            httpURLConection.setReadTimeout(timeOut);
            
            httpURLConection.setRequestMethod("GET");
            
            InputStream is = httpURLConection.getInputStream();
            
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                total.append(line).append('\n');
            }	
            response.setmResponse(total.toString());
            response.setmResponseCode(httpURLConection.getResponseCode());
            
            if(bufferedReader!=null)
                bufferedReader.close();
          
        } catch(Exception e){
            e.printStackTrace();
            
            // Failures map to 400 with a null body, the same as in sendHttpConnection.
            response.setmResponseCode(400);
            response.setmResponse(null);
        } finally {
            if(httpURLConection!=null)
                httpURLConection.disconnect();
        }
        return response;
    }
}
