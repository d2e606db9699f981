/*
 * Sends GameAnalytics events only when GameConfig marks GameAnalytics as integrated.
 * initlizeGameAnalytics reads both keys from GameConfig, turns on logging, sets the currencies and
 * build, and then initializes the SDK. The session and event methods do nothing while the flag is
 * false. The exception is LogScreenName, which tries to initialize instead, and that screen is not
 * logged.
 */
package com.ralvino.analytics;

import android.content.Context;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.gameanalytics.sdk.GameAnalytics;

public class GaAnalyticsHelper {

	/**
	 * AnalyticsHelper Instance
	 */
	private static GaAnalyticsHelper _instance;
	private static Context _context;

	static String TAG = "GaAnalyticsHelper";
	
	/**
	 * Shared by all methods and set only by initlizeGameAnalytics; it stays false until a call
	 * finds the integration flag true.
	 */
	private static boolean isEnabled  = false;
	
	private static String game_key = "YOUR_GAME_KEY";
	private static String secret_key = "YOUR_SECRET_KEY";

	/**
	 * Get the Instance of the AnalyticsHelper.
	 * 
	 * @return The Instance of the AnalyticsHelper.
	 */
	public static GaAnalyticsHelper getInstance() {
		if (_instance == null)
			_instance = new GaAnalyticsHelper();
		return _instance;
	}

	/**
	 * Initialize the Helper.
	 * 
	 * @param context
	 *            The Application Context.
	 */
	public void init(Context context) {
		_context = context;

	}

	public void onCreate() {

		
	}
	
	public void initlizeGameAnalytics() {
		
		isEnabled =  GameConfig.getInstance().getIsGameAnalyticsIntegrated();
		if(isEnabled){
			
			game_key =  GameConfig.getInstance().getGameAnaGameKey();
			secret_key =  GameConfig.getInstance().getGameAnaSecretKey();
			
		    GameAnalytics.setEnabledInfoLog(true);
	        GameAnalytics.setEnabledVerboseLog(true);
	        String[] currencies = new String[]{"gems", "coins"};
	        GameAnalytics.configureAvailableResourceCurrencies(currencies);
	        // The build string is fixed here and not taken from GameConfig.
	        GameAnalytics.configureBuild("1.3.4");
	        GameAnalytics.initializeWithGameKey(game_key, secret_key);
	        isEnabled = true;
		}
        
		 
	}
	
	public void LogSessionStart() {
		if(isEnabled){
			 GameAnalytics.startSession();
		}
	}

	public void LogSessionEnd() {
			if(isEnabled){
				 GameAnalytics.endSession();
			}
	}
	
	public void LogScreenName(String screenName) {  
		
		if(isEnabled){
			Log.d(TAG, "LogScreenName "+screenName);
		    GameAnalytics.addDesignEventWithEventId(screenName);
		}else{
			// When disabled, this call only attempts initialization, so the screen name passed in
			// is dropped even if initialization then succeeds.
			initlizeGameAnalytics();
		}
		
	}

	public void LogInAppEvent(String eventName) {
		if(isEnabled){
			Log.d(TAG, "LogInAppEvent "+eventName);
			 // Event IDs get the prefix "InApp ", so eventName "coins" is sent as "InApp coins".
			 GameAnalytics.addDesignEventWithEventId("InApp "+eventName);
		}
	
	}

}
