/*
 * Downloads a JSON text file for native code over HttpURLConnection, synchronously on the calling
 * thread. downloadJsonFromServer picks the normal URL or a versioned recovery URL and saves which
 * one it chose under "isRecovery" in the default SharedPreferences. It then checks the file with a
 * HEAD request, GETs it, and hands the text, "" or null to the native jsonFileDownloadComplete.
 * getIsRecoveryDownloadingRequest reads that flag back later.
 */
package com.draviren.easylib.network;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class JsonDownloader{
	/**
	 * Reads line by line with the platform default charset and appends '\n' after each line, so
	 * "a\r\nb" becomes "a\nb\n". On a read error it returns the text read so far, and the stream
	 * is closed in either case.
	 */
	private static String convertStreamToString(InputStream is){
		Log.d("JsonDownloader" , "convertStreamToString");
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line).append('\n');
	        }           
	    } catch (IOException e) {
			e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
			e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
	public static void downloadJsonFromServer(String reqVersion){
		Log.d("JsonDownloader" , "downloadJsonFromServer_Android " + reqVersion);
		
		String strResp=null;
		String jsonURL = GameConfig.getInstance().getJsonDownloadLink();
		Boolean isRrecoveryDowloading = false;
		
		// A non-empty version switches to the recovery URL; for example, version "12" requests
		// getRecoveryJsonURL() + "12.txt".
		if(reqVersion.compareTo("")!=0){
			jsonURL = GameConfig.getInstance().getRecoveryJsonURL() + reqVersion + ".txt";
			isRrecoveryDowloading = true;
		}
		
		Log.d("JsonDownloader" , "downloadJsonFromServer_Android :: Req URL :: " + jsonURL);
		
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(
                GameConfig.getInstance().GetGameContext()).edit();
		
		prefs.putBoolean("isRecovery", isRrecoveryDowloading);
		// commit writes synchronously, so the flag is stored before the network calls start.
		prefs.commit();
		if(fileExitsOnServer(jsonURL) == false)
		{
			Log.d("JsonDownloader" , "downloadJsonFromServer_Android not Exist");
			// A missing file is reported as an empty string, whereas a failed GET reports null.
			jsonFileDownloadComplete("");
			return;
		}
		Log.d("JsonDownloader" , "downloadJsonFromServer_Android Exists");
		try	
		{
			URL url = new URL(jsonURL);
		     HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		  
		     urlConnection.setRequestMethod("GET");
		     
		     InputStream in = new BufferedInputStream(urlConnection.getInputStream());
		     strResp = convertStreamToString(in);
		} 
		catch (MalformedURLException e)
		{
			Log.e("JsonDownloader", "MalformedURLException: " + e.getMessage());
		}
		catch (ProtocolException e)
		{
			Log.e("JsonDownloader", "ProtocolException: " + e.getMessage());     
		}
		catch (IOException e)
		{
			Log.e("JsonDownloader", "IOException: " + e.getMessage());  
		}
		catch (Exception e)
		{
			Log.e("JsonDownloader", "Exception: " + e.getMessage());
		}
		// Reached after a successful GET or after any caught exception; in the failure case
		// strResp is still null.
		jsonFileDownloadComplete(strResp);
	}
		 
	public static boolean fileExitsOnServer(String urlStr){
		try
		{
		  // This static setting applies to every HttpURLConnection opened afterwards in the
		  // process, and here it makes a redirect response count as not found.
		  HttpURLConnection.setFollowRedirects(false);
		  HttpURLConnection con =  (HttpURLConnection) new URL(urlStr).openConnection();
		  con.setRequestMethod("HEAD");
		  // Only status 200 counts; any other status, or any exception, gives false.
		  return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		}
		catch (Exception e)
		{
		   e.printStackTrace();
		   return false;
		}
	}
	public static boolean getIsRecoveryDownloadingRequest(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                GameConfig.getInstance().GetGameContext());
		return prefs.getBoolean("isRecovery", false);
	}
	/**
	 * Implemented in native code; it receives the file text, "" or null.
	 */
	public static native void jsonFileDownloadComplete(String jsonString);	
}
