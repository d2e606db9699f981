package com.draviren.analytics;

import android.content.Context;
import android.util.Log;

import com.telmelio.gss.playservices.OziGssPlayServiceClass;

/**
 * Single shared instance, created on the first getInstance call.
 */
public class GoogleAnalyticsHelper {

	private static final String TAG = "GoogleAnalytics";
	private Context context;

	/**
	 * AnalyticsHelper Instance
	 */
	private static GoogleAnalyticsHelper instance_;

	/**
	 * Get the Instance of the Helper.
	 * 
	 * @return The Instance of the AnalyticsHelper.
	 */
	public static GoogleAnalyticsHelper getInstance() {
		if (instance_ == null)
			instance_ = new GoogleAnalyticsHelper();
		return instance_;
	}

	/**
	 * Initialize the Helper.
	 * 
	 * @param context
	 *            The Application Context.
	 */
	public void init(Context context) {
		this.context = context;
		
			// Keep this order: OziGssPlayServiceClass receives the context before its analytics
			// initialization runs.
			OziGssPlayServiceClass.instance(context);
			OziGssPlayServiceClass.InitializeFirebaseAnalytics();
		
	}

	public void onCreate() {

		Log.v(TAG, "onCreate()");
		
	}
	
	public void onStart() {
	}

	public void onPause() {

	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onStop() {
	}

	/**
	 * Log ScreenName
	 * 
	 * @param screenName
	 *            Name of the Screen.
	 */
	public void logScreenName(String screenName) {

		// Every screen is logged under the same event and parameter name. Only the screen name
		// value differs.
		String eventname = "view_item";
		String param = "view_item";
		
		
			OziGssPlayServiceClass.logEvent(eventname, param, screenName);
	}

}
