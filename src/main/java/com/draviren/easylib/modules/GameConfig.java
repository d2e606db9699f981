/*
 * Holds one process-wide set of game settings loaded from a JSON asset, and exposes them through
 * getters and feature-flag setters. Callers get the instance, call init with a Context, then call
 * configure with the asset name. configure reads the file, passes the text through
 * UtilHelper.decodeGameConfigJSONStr, converts it to a map with JsonHelper.toMap, and copies
 * entries into fields via applyConfigMap. The nested "notifications" and "analytics" objects go to
 * parse helpers that first reset their own flag to false. Values missing from the config keep
 * their field defaults, and many getters return a fixed empty string.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConfig {

	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static GameConfig instance;
	/**
	 * Set by init; configure opens assets through it, so init must come first.
	 */
	private Context context;
	/**
	 * Read only by isLocalizationSupportedForLang; while it is null, every language is reported as
	 * unsupported.
	 */
	private ArrayList supportedLanguages = null;
	/**
	 * Built by parseNotifications only when notifications are enabled with a non-empty gcm_key,
	 * and then holds that key.
	 */
	private HashMap<String, Object> notificationsConfig = null;	




	/** App launch keys*/
	private String appKey = "";
	private String adsKey = "";
	private String gameCode = "";
	private String gameName = "";
	private String gameServerUrl = "";
	private String gameReskinCode = "";
	private String socialServerUrl = "";
	private String gameLogServerUrl = "";
	private String inAppLogServerUrl = "";
	/**
	 * Value returned by getForcedGameLanguageCode; applyConfigMap does not change it.
	 */
	private String forcedLanguageCode = "en";

	private String sponsorPayAppId = "";
	private String sponsorPaySecurityToken  = "";

	/** Admob Interstitial id*/
	private String admobInterId = "";
	private String unityGameId = "";

	/*Admob Mediation*/
	public String adMobRVappID_ = "";
	public String adMobRVvideoID_ ="";

	private String superSonicAppKey = "";

	private String jsonDownloadLink = "";

	private String gameAnaGameKey = "";
	private String gameAnaSecretKey = "";
	private String recoveryJsonUrl = ""; 
	private String gameVersion = "";
	/**
	 * -1 means the config had no game_id; isConfigComplete treats -1 as incomplete.
	 */
	private int gameId = -1;

	private String jsonVersionCode = "";
	/**
	 * Filled from the config's sch_Interval integer; it stays 0 until configure applies a config.
	 */
	private int jsonThresholdTime;
	/** Feature flags */

	private Boolean liveBuild = false;
	private Boolean debugBuild = false;
	private Boolean amazonBuild = false;
	private Boolean matIntegrated = false;
	private Boolean publisherBuild = false;
	private Boolean nGageIntegrated = false;
	private Boolean authenticateInApp = false;
	private Boolean revMobIntegrated = false;
	private Boolean tapJoyIntegrated = false;
	private Boolean multiLingualBuild = false;
	private Boolean apsalarIntegrated = false;
	private Boolean munerisIntegrated = false;
	private Boolean facebookIntegrated = false;
	private Boolean googlePlusIntegrated = false;
	private Boolean chartBoostIntegrated = false;
	private Boolean growMobileIntegrated = false;
	private Boolean sponsorpayIntegrated = false;
	private Boolean notificationSupported = false;
	private Boolean admobIntegrated = false;
	private Boolean unityIntegrated = false;
	private boolean inMobiEnabled = false;
	private boolean googleAnalyticsIntegrated = false;
	private Boolean adMobMediationSdkIntegrated = false;
	private Boolean superSonicIntegrated = false;
	private Boolean gameAnalyticsIntegrated = false;

	/**
	 * Returns true only when gameCode, appKey, gameServerUrl, socialServerUrl, gameLogServerUrl
	 * and inAppLogServerUrl are all non-empty and gameId is not -1; otherwise it logs an error and
	 * returns false. With no config applied the fields are still "", so the result is false.
	 */
	private Boolean isConfigComplete() {

		Boolean res = false;

		if(!gameCode.isEmpty() && !appKey.isEmpty() && !gameServerUrl.isEmpty() && !socialServerUrl.isEmpty())
			res = true;

		// The first check's result is kept only if the game id and both log URLs are also present;
		// for example, a missing game_id leaves gameId at -1 and forces false.
		if(res && gameId != -1 && !gameLogServerUrl.isEmpty() && !inAppLogServerUrl.isEmpty())
			res = true;
		else
			res = false;

		if(!res)
			Log.e("GameConfig", "GameConfig:: missing key entries for applicationConfig");

		return res;
	}

	private Boolean applyConfigMap(HashMap<String, Object> configMap) {

		// A null or empty map skips every assignment, so the defaults stay and the completeness
		// check then fails.
		if(configMap != null && !configMap.isEmpty()) {
			appKey                   = (String)configMap.get("app_key");
			jsonDownloadLink         = (String)configMap.get("json_link");
			Log.i("GameConfig", "GameConfig:: json Link:::"+jsonDownloadLink);
			gameCode                 =  (String)configMap.get("game_code");
			// The cast unboxes a Double, so jsonV must be stored as one; a value of 2.0 becomes
			// the string "2.0".
			double jsonV                   = (double)(configMap.get("jsonV"));
			jsonVersionCode          = Double.toString(jsonV);
			Log.i("GameConfig", "GameConfig:: json Version Code Populate:::"+jsonVersionCode);
			setGameName((String)configMap.get("game_name"));
			gameServerUrl                   = (String)configMap.get("game_server_url");
			// These build flags must be present as Integer values; only 1 maps to true, so 0 and 2
			// both give false.
			boolean isLive           = ((Integer)configMap.get("is_live_build")).intValue() == 1 ? true : false;
			setIsLiveBuild(isLive);
			socialServerUrl                 = (String)configMap.get("social_server_url");
			boolean isDebugBuild     = ((Integer)configMap.get("is_debug_build")).intValue() == 1 ? true : false;
			setIsDebugBuild(isDebugBuild);
			gameLogServerUrl                = (String)configMap.get("game_log_server_url"); 
			inAppLogServerUrl               = (String)configMap.get("in_app_log_server_url");
			boolean isPublisherBuild = ((Integer)configMap.get("is_publisher_build")).intValue() == 1 ? true : false; 
			setIsPublisherBuild(isPublisherBuild);
			// Optional keys fall back to defaults: adsKey becomes "" (which makes shouldShowAds
			// false), gameId -1, and the reskin code "".
			adsKey                   = configMap.containsKey("ads_key") ? (String)configMap.get("ads_key") : "";
			gameId                   = configMap.containsKey("game_id") ? (Integer)configMap.get("game_id") : -1;
			gameReskinCode			 = configMap.containsKey("game_reskin_code") ? (String)configMap.get("game_reskin_code") : "";			
			// Nested ternary: a missing key gives false; otherwise the result is true only when
			// the value is 1.
			authenticateInApp        = configMap.containsKey("authenticate_inapp") ? ((Integer)configMap.get("authenticate_inapp")).intValue() == 1 ? true : false : false; 
			// The analytics object must be present because its sub-objects are read from it below;
			// notifications may be absent, since parseNotifications checks for null.
			HashMap<String,Object> analyticsConfig =   (HashMap<String, Object>) configMap.get("analytics");
			HashMap<String,Object> notificationConfig =   (HashMap<String, Object>) configMap.get("notifications");
			gameVersion				= (String)configMap.get("game_version");
			recoveryJsonUrl         = (String)configMap.get("recovery_json_url");
			Log.i("GameConfig", "GameConfig:: Recovery Link:::"+recoveryJsonUrl);			
			jsonThresholdTime		= ((Integer)configMap.get("sch_Interval"));
			// Each parser resets its own flag before reading, so running configure again clears
			// any feature the new config no longer enables.
			parseNotifications(notificationConfig);
			HashMap<String,Object> superSonicConfig = (HashMap<String, Object>) analyticsConfig.get("superSonic");
			HashMap<String,Object> gameAnalyticsConfig = (HashMap<String, Object>) analyticsConfig.get("GameAnalytics");
			parseSuperSonic(superSonicConfig);
			parseGameAnalytics(gameAnalyticsConfig);
		} 

		// Completeness is checked even when the map was empty, so the error log also reports a
		// missing or empty config.
		return isConfigComplete();
	}  
	
	private void parseGameAnalytics(HashMap<String,Object> analyticsConfig)
	{

		// Reset first, so a config without an enabled GameAnalytics block leaves the feature off.
		setIsGameAnalyticsIntegrated(Boolean.FALSE);

		if(analyticsConfig != null && !analyticsConfig.isEmpty())
		{	
			// enabled must be an Integer, and only 1 turns the feature on; app_key and secret_key
			// default to "" when absent.
			Boolean enableGameAnalytics = ((Integer)analyticsConfig.get("enabled")).intValue() == 1;
			if(enableGameAnalytics) {
				setIsGameAnalyticsIntegrated(Boolean.TRUE);
				gameAnaGameKey  = analyticsConfig.containsKey("app_key") ? (String)analyticsConfig.get("app_key"):"";
				gameAnaSecretKey = analyticsConfig.containsKey("secret_key") ? (String)analyticsConfig.get("secret_key"):"";
				Log.d("GameConfig", "Game Analytics App Keys: "+gameAnaGameKey);
			}
		}
	}
	
	private void parseNotifications(HashMap<String,Object> notificationConfig)
	{
		setIsNotificationSupported(Boolean.FALSE);
		if(notificationConfig != null && !notificationConfig.isEmpty())
		{  
			// Notifications count as supported only when enabled is 1 and gcm_key is a non-empty
			// string; an empty key logs an error and leaves the flag false.
			Boolean enableNotifications = ((Integer)notificationConfig.get("enabled")).intValue() == 1;
			if(enableNotifications) {
				String gcmKey         = (String)notificationConfig.get("gcm_key");
				if(!gcmKey.isEmpty()) {
					
					setIsNotificationSupported(Boolean.TRUE);
					notificationsConfig = new HashMap<String, Object>();
					notificationsConfig.put("gcm_key", gcmKey);
					
				} else {
					Log.e("MA::GameConfig", "GameConfig:: missing key entries for notificationsConfigs");
				} 
			}
		}
	}
	

	
	private void parseSuperSonic(HashMap<String,Object> superSonicConfig)
	{

		setIsSuperSonicIntegrated(Boolean.FALSE);

		if(superSonicConfig != null && !superSonicConfig.isEmpty())
		{	
			// Follows the same pattern as GameAnalytics: only enabled == 1 sets the flag, and a
			// missing app_key yields "".
			Boolean enableSuperSonic = ((Integer)superSonicConfig.get("enabled")).intValue() == 1;
			if(enableSuperSonic) {
				setIsSuperSonicIntegrated(Boolean.TRUE);
				superSonicAppKey  = superSonicConfig.containsKey("app_key") ? (String)superSonicConfig.get("app_key"):"";
				Log.d("GameConfig", "SuperSonic App Keys: "+superSonicAppKey);
			}
		}
	}  



	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static GameConfig getInstance() { 
		if(instance == null)
			instance = new GameConfig();

		return instance;
	}



	public Context GetGameContext() {
		return context;
	}


	/**
	 * Reads the whole asset line by line into one string with no line separators, then converts,
	 * parses and applies it. Read errors are swallowed, leaving whatever text was read so far; a
	 * JSONException is printed, and in that case applyConfigMap is not reached.
	 */
	public void configure(String configFileName) {  
		StringBuilder json = new StringBuilder();
		JSONObject jObject;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;

		try {    
	
			is  = context.getResources().getAssets().open(configFileName);                  
			isr = new InputStreamReader(is);
			reader = new BufferedReader(isr);
			String line = null;
			while ((line = reader.readLine()) != null) {
				json.append(line);
			} 

		}catch(Exception ex){
			String msg = ex.getMessage();
		}
		finally
		{
			// The null checks cover the case where opening the asset or building a wrapper failed
			// before every stream existed.
			try {
				if(isr != null) 
					isr.close();

				if(is != null)
					is.close();

				if(reader != null) 
					reader.close();

			}catch (Exception ex) {
				String msg = ex.getMessage();
			}
		} 
		try {

			String raw = json.toString();
			// The raw asset text is not parsed directly; UtilHelper converts it first, and the
			// result must be valid JSON.
			String decoded = UtilHelper.decodeGameConfigJSONStr(raw);
			jObject = new JSONObject(decoded);  

			// Copies the converted map into a HashMap, which is the type applyConfigMap takes.
			HashMap<String, Object> gamedataMap = new HashMap<String, Object>(JsonHelper.toMap(jObject));  
			applyConfigMap(gamedataMap);  

		} 
		catch (JSONException e) { 	  
			e.printStackTrace();
		} 

	}

	public String getADMobMediationAppID(){
		return adMobRVappID_;
	}

	public String getADMobMediationVideoID(){
		return  adMobRVvideoID_;
	}
	public String getAdsKey() {
		return adsKey;
	}
	/**
	 * This getter and the other service getters with no backing field return "" whatever the
	 * config holds.
	 */
	public String getAmazonConsoleAppKey() {

		return "";
	}

	public String getAmazonConsoleVersionId() {

		return "";
	} 

	public String getAmazonGameCircleApi() {

		return "";
	} 

	public String getAmazonGameCircleId() {

		return "";
	} 

	public String getAppKey() {
		return this.appKey;
	}

	public String getApsalarAccountKey() {

		return ""; 
	}

	public String getApsalarAccountName() {

		return "";   
	}

	public String getChartBoostAppId() {

		return "";  
	}

	public String getChartBoostAppSecret() {

		return ""; 
	}

	public String getFacebookAppId() {

		return ""; 
	}

	public String getFacebookFanPageLinkId() {

		return ""; 
	} 

	public String getForcedGameLanguageCode() {
		return this.forcedLanguageCode;
	}

	public String getGCMKey() {

		return ""; 
	} 

	public String getGPlusURL() {

		return ""; 
	}

	public String getGameAnaGameKey() {
		return gameAnaGameKey;
	}

	public String getGameAnaSecretKey() {
		return gameAnaSecretKey;
	}

	public String getGameCode() {
		return this.gameCode;
	}

	public int getGameId() {
		return gameId;
	}

	public String getGameName() {
		return this.gameName;
	} 

	public String getGameReskinCode() {
		return gameReskinCode;
	}

	public String getGameServerUrl() {
		return this.gameServerUrl;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public String getGoogleAnalyticsAppKey() {

		return "";
	}

	public String getGrowMobileAppKey() {

		return "";
	} 

	public String getGrowMobileAppSecret() {

		return ""; 
	}   

	public String getInMobiAppID() {

		return "";
	}

	public String getInMobiNativeAdProperty() {

		return "";
	}

	public Boolean getIsADMobMediationSDKIntegrated() {
		return adMobMediationSdkIntegrated;
	}

	public Boolean getIsAdmobIntegrated() {
		// True if either the plain AdMob flag or the mediation SDK flag is set.
		return this.admobIntegrated || this.adMobMediationSdkIntegrated ;
	}

	public Boolean getIsAmazonBuild() { 
		return this.amazonBuild;
	}

	public Boolean getIsApsalarIntegrated() { 
		return this.apsalarIntegrated;
	}

	public Boolean getIsChartBoostIntegrated() {

		return this.chartBoostIntegrated;
	}

	public Boolean getIsDebugBuild() {

		return this.debugBuild;
	}

	public Boolean getIsFacebookIntegrated() {
		return this.facebookIntegrated;
	}

	public Boolean getIsGameAnalyticsIntegrated() {
		return this.gameAnalyticsIntegrated;
	}

	public Boolean getIsGoogleAnalyticsIntegrated() {
		return this.googleAnalyticsIntegrated;
	}

	public Boolean getIsGooglePlusIntegrated() {
		return this.googlePlusIntegrated;
	}

	public Boolean getIsGrowMobileIntegrated() {
		return this.growMobileIntegrated;
	}

	public Boolean getIsLiveBuild() {  
		return this.liveBuild;
	}

	public Boolean getIsMatIntegrated() {
		return this.matIntegrated;
	}

	public Boolean getIsMultiLingualBuild() {

		return this.multiLingualBuild;
	}

	public Boolean getIsMunerisIntegrated() {
		return this.munerisIntegrated;
	}

	public Boolean getIsNGageIntegrated() {
		return this.nGageIntegrated;
	}

	public Boolean getIsNotificationSupported()
	{
		return this.notificationSupported;
	}

	public Boolean getIsPublisherBuild() {
		return this.publisherBuild;
	}

	public Boolean getIsRevMobIntegrated() {
		return this.revMobIntegrated;
	}

	public Boolean getIsSponsorpayIntegrated() {
		return this.sponsorpayIntegrated;
	} 

	public Boolean getIsSupersoincIntegrated() {
		return superSonicIntegrated;
	}

	public Boolean getIsTapJoyIntegrated() {
		return this.tapJoyIntegrated;
	}


	public Boolean getIsUnityIntegrated() {
		return unityIntegrated;
	}

	public String getJsonDownloadLink() {
		return jsonDownloadLink;
	} 

	public int getJsonThresholdTime() {
		return jsonThresholdTime;
	} 

	public String getJsonVersionCode() {
		// Logs on every call; returns "" until configure has applied a jsonV value.
		Log.i("GameConfig", "GameConfig:: getJsonVersionCode:::"+jsonVersionCode);
		return jsonVersionCode;
	}

	public String getMatAdvertisorId() {

		return "";
	}

	public String getMatAppId() {
		return "";
	}

	public String getMatConversionKey() {
		return "";
	}

	public String getMunerisAppId() {

		return "";
	} 

	public String getNGageAppKey() {

		return "";
	} 

	public String getRecoveryJsonURL() {
		return recoveryJsonUrl;
	} 

	public String getRevMobAppId() {

		return "";  
	}

	public String getSocialServerUrl() {
		return this.socialServerUrl;
	}

	public String getSponsorPayAppID() {
		return sponsorPayAppId;
	}

	public String getSponsorPaySecurityToken() {
		return sponsorPaySecurityToken;
	}

	public String getSuperSonicAppKey() {
		return superSonicAppKey;
	}

	public String getTapJoyAppId() {
 
		return "";
	}

	public String getTapJoyAppSecret() {

		return "";
	}

	/**
	 * Ignores eventKey and always returns "".
	 */
	public String getTapJoyEventValueForKey(String eventKey) {

		return "";
	}

	public String getUnityGameID_() {
		return unityGameId;
	}

	public String getadmobInterID() {
		return admobInterId;
	}

	/**
	 * Stores the Context that configure uses to open assets; call this before configure.
	 */
	public void init(Context ctx) {
		context = ctx;
	}

	public boolean isInMobiEnabled() {
		return inMobiEnabled;
	}

	/**
	 * Returns false while the language list is null or empty; otherwise the result is an exact
	 * equals match of lang against the list.
	 */
	public boolean isLocalizationSupportedForLang(String lang)
	{
		Log.e("MA::GameConfig", "GameConfig:: isLocalizationSupportedForLang::" + lang);
		if(supportedLanguages == null || supportedLanguages.isEmpty()) {
			Log.e("MA::GameConfig", "not supported::" + lang);
			return false;
		}
		else {
			Log.e("MA::GameConfig", "supported::" + lang);
			return supportedLanguages.contains(lang);

		}
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setIsADMobMediationSDKIntegrated(Boolean isADMobMediationSDKIntegrated) {
		this.adMobMediationSdkIntegrated = isADMobMediationSDKIntegrated;
	}

	public void setIsAdmobIntegrated(Boolean isAdmobIntegrated) {
		this.admobIntegrated = isAdmobIntegrated;
	} 

	public void setIsAmazonBuild(Boolean isAmazonBuild) {
		this.amazonBuild = isAmazonBuild;
	}

	public void setIsApsalarIntegrated(Boolean isApsalarIntegrated) {
		this.apsalarIntegrated = isApsalarIntegrated;
	}

	public void setIsChartBoostIntegrated(Boolean isChartBoostIntegrated) {
		this.chartBoostIntegrated = isChartBoostIntegrated;
	}

	public void setIsDebugBuild(Boolean isDebugBuild) {
		this.debugBuild = isDebugBuild;
	}

	public void setIsFacebookIntegrated(Boolean isFacebookIntegrated) {
		this.facebookIntegrated = isFacebookIntegrated;
	} 

	public void setIsGameAnalyticsIntegrated(Boolean isGameAnalyticsIntegrated) {
		this.gameAnalyticsIntegrated = isGameAnalyticsIntegrated;
	}

	public void setIsGoogleAnalyticsIntegrated(Boolean isGoogleAnalyticsIntegrated) {
		this.googleAnalyticsIntegrated = isGoogleAnalyticsIntegrated;
	} 

	public void setIsGooglePlusIntegrated(Boolean isGooglePlusIntegrated) {
		this.googlePlusIntegrated = isGooglePlusIntegrated;
	}

	public void setIsGrowMobileIntegrated(Boolean isGrowMobileIntegrated) {
		this.growMobileIntegrated = isGrowMobileIntegrated;
	} 

	public void setIsLiveBuild(Boolean isLiveBuild) {  
		this.liveBuild = isLiveBuild;
	}  

	public void setIsMatIntegrated(Boolean isMatIntegrated) {
		this.matIntegrated = isMatIntegrated;
	}

	public void setIsMultiLingualBuild(Boolean isMultiLingualBuild) {
		this.multiLingualBuild = isMultiLingualBuild;
	}

	public void setIsMunerisIntegrated(Boolean isMunerisIntegrated) {
		this.munerisIntegrated = isMunerisIntegrated;
	}

	public void setIsNGageIntegrated(Boolean isNGageIntegrated) {
		this.nGageIntegrated = isNGageIntegrated;
	}


	public void setIsNotificationSupported(Boolean isNotificationSupported) {
		this.notificationSupported = isNotificationSupported;
	}

	public void setIsPublisherBuild(Boolean isPublisherBuild) {
		this.publisherBuild = isPublisherBuild;
	}

	public void setIsRevMobIntegrated(Boolean isRevMobIntegrated) {
		this.revMobIntegrated = isRevMobIntegrated;
	}

	public void setIsSponsorpayIntegrated(Boolean isSponsorpayIntegrated) {
		this.sponsorpayIntegrated = isSponsorpayIntegrated;
	} 

	public void setIsSuperSonicIntegrated(Boolean isSuperSonicIntegrated) {
		this.superSonicIntegrated =  isSuperSonicIntegrated;
	}

	public void setIsTapJoyIntegrated(Boolean isTapJoyIntegrated) {
		this.tapJoyIntegrated = isTapJoyIntegrated;
	}


	public void setIsUnityIntegrated(Boolean isUnityIntegrated) {
		this.unityIntegrated = isUnityIntegrated;
	}


	public Boolean shouldAuthenticateInApp() {
		return authenticateInApp;
	}

	public Boolean shouldShowAds() {
		// Ads are shown whenever adsKey is non-empty; applyConfigMap sets it to "" when ads_key is
		// absent.
		return adsKey.compareTo("") != 0;
	}
}
