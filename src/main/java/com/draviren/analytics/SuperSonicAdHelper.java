/*
 * Wraps the Supersonic mediation SDK for rewarded video and offerwall ads and passes their
 * outcomes to native code through two native callbacks. Call init with an Activity before
 * onCreate, because the stored context is cast to Activity when the SDK is set up and when ads are
 * shown. onCreate picks the app key, then looks up the advertising ID on a background thread and
 * initializes the SDK on the UI thread, with the singleton as both listeners. The context, the SDK
 * instance and the singleton are static and shared by every method. A reward reaches native code
 * only when a rewarded callback has stored a placement and the video is then closed.
 */
package com.draviren.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.integration.IntegrationHelper;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonicads.sdk.agent.SupersonicAdsAdvertiserAgent;

public class SuperSonicAdHelper implements RewardedVideoListener,OfferwallListener {


	private static SuperSonicAdHelper _instance;
	private static Context _context;
	private static Supersonic mSupersonicInstance;
	/**
	 * Result codes sent to superSonicAdCallback.
	 */
	public final static int videoOfferNotAvailable = 100;
	public final static int videoCompleted = 101;
	public final static int videoAborted = 102;
	public final static int videoError = 103;
	
	// add your own key!
	static String TAG = "SuperSonicAdHelper";
	private static String APP_KEY = "YOUR_SUPERSONIC_APP_KEY";
	private Placement mPlacement;
    protected static final String FALLBACK_USER_ID = null;


	/**
	 * Get the Instance of the Helper.
	 * 
	 * @return The Instance of the Helper.
	 */
	public static SuperSonicAdHelper getInstance() {
		if (_instance == null)
			_instance = new SuperSonicAdHelper();
		return _instance;
	}

	/**
	 * Initialize the Helper.
	 * 
	 * @param context
	 *            The Activity Context.
	 */
	public void init(Context context) {
		_context = context;

	}

	public void onCreate() {
			// The app key comes from GameConfig only when its GameAnalytics flag is true;
			// otherwise APP_KEY keeps its initial value.
			boolean GAEnabled = GameConfig.getInstance().getIsGameAnalyticsIntegrated();
			if(GAEnabled){
				APP_KEY =  GameConfig.getInstance().getSuperSonicAppKey();
			}
			initlizeSuperSonic();
	}

	
	
	public void initlizeSuperSonic() {
		 AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
	            @Override
	            protected String doInBackground(Void... params) {
	                // If the lookup throws, adInfo stays null, so getId below throws too, that
	                // error is caught, and the task returns null.
	                AdvertisingIdClient.Info adInfo = null;
	                try {
	                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo((Activity)_context);
	                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
	                    e.printStackTrace();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }

	                String resMemberId = null;
	                try {
	                    resMemberId = adInfo.getId();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }

	                return resMemberId;
	            }

	            @Override
	            protected void onPostExecute(String memberId) {

	                // A null or empty ID is replaced by FALLBACK_USER_ID, which is itself null, so
	                // the SDK is then initialized with a null user ID.
	                if (TextUtils.isEmpty(memberId))
	                    memberId = FALLBACK_USER_ID;

	                // onPostExecute runs on the UI thread, so the SDK is set up there rather than
	                // on the worker thread.
	                initSupersonic(APP_KEY, memberId);
	            }
	        };
	        task.execute();
	}
	
	 private static void initSupersonic(String appKey, String userId) {
	        Log.d(TAG, "initSupersonic");
	        // Instantiate SupersonicInstance with Rewarded Video listener
	        mSupersonicInstance = SupersonicFactory.getInstance();
	        SupersonicAdsAdvertiserAgent.getInstance().reportAppStarted((Activity) _context);
	        IntegrationHelper.validateIntegration((Activity) _context);

	        // Both listeners are _instance, which exists because onCreate can only be reached
	        // through getInstance.
	        mSupersonicInstance.setRewardedVideoListener(_instance);
	        mSupersonicInstance.initRewardedVideo((Activity) _context, appKey, userId);
	        
	        mSupersonicInstance.setOfferwallListener(_instance);
	        // Client-side callbacks are switched on before initOfferwall so the setting is in
	        // place for that init.
	        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
	        mSupersonicInstance.initOfferwall((Activity) _context, appKey, userId);
	    }
	 
	 
	
	
	@Override
	public void onRewardedVideoAdClosed() {
		// Pays out only when onRewardedVideoAdRewarded stored a placement first; clearing it
		// afterwards stops a later close from paying the same reward again.
		Log.d(TAG, "onRewardedVideoAdClosed");
		 // when the video is closed or complete
        // you can validate the video view was completed to give the user a reward
        if (mPlacement != null) {
            // reward the user.
        	superSonicAdCallback(videoCompleted);
            // set placement to null
            mPlacement = null;
        }
		
	}

	@Override
	public void onRewardedVideoAdOpened() {
		 Log.d(TAG, "onRewardedVideoAdOpened");
		
	}

	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {
			Log.d(TAG, "onRewardedVideoAdRewarded "+placement);
			// Kept until the close callback, which is where the reward is actually reported.
			mPlacement = placement;
			
	}

	@Override
	public void onRewardedVideoInitFail(SupersonicError supersonicError) {
		 Log.d(TAG, "onRewardedVideoInitFail "+supersonicError);
		
	}

	@Override
	public void onRewardedVideoInitSuccess() {
		 Log.d(TAG, "onRewardedVideoInitSuccess");
		
	}

	@Override
	public void onRewardedVideoShowFail(SupersonicError supersonicError) {
		 // Called if showing a video fails
	}

	@Override
	public void onVideoAvailabilityChanged(boolean available) {
		Log.d(TAG, "onVideoAvailabilityChanged "+available);
		
	}

	@Override
	public void onVideoEnd() {
		 //Not mandatory - Called on a video end
		
	}

	@Override
	public void onVideoStart() {
		 Log.d(TAG, "onVideoStart");
		
	}

	  /**
	   * Always returns true at once; the real result arrives later through superSonicAdCallback.
	   * If the SDK is not yet initialized, nothing is shown and no code is sent.
	   */
	  public static boolean showRewardVideoAd() {

		  
		  ((Activity) _context).runOnUiThread(new Runnable() {
	            public void run() {
	        		if (mSupersonicInstance != null) {
	        			if (mSupersonicInstance.isRewardedVideoAvailable()) {
	        				 mSupersonicInstance.showRewardedVideo();
	        			} else {
	        				superSonicAdCallback(videoOfferNotAvailable);
	        			}
	        		}
	            }
	        });
	  


	        return true;
	    }
	 
	 
	 /**
	  * Implemented in native code; receives one of the video result codes above.
	  */
	 public static native void superSonicAdCallback(int message);
	 
	/*****************************************OfferWall**********************************************/
	 
	 
	@Override
	public void onOfferwallInitSuccess() {
		Log.d(TAG, "onOfferwallInitSuccess");
		
	}


	@Override
	public void onOfferwallInitFail(SupersonicError supersonicError) {
		Log.d(TAG, "onOfferwallInitFail "+supersonicError);
		
	}


	@Override
	public void onOfferwallOpened() {
		Log.d(TAG, "onOfferwallOpened");
	
	}


	@Override
	public void onOfferwallShowFail(SupersonicError supersonicError) {
		Log.d(TAG, "onOfferwallShowFail "+supersonicError);
		
	}


	@Override
	public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
		
		// Forwards only this credit amount, with owner wall type 1. totalCredits is logged but not
		// forwarded. Returning true tells the SDK the credits arrived, so it does not send them again.
		superSonicOWCallback(credits,1);
		
		Log.d(TAG, "onOfferwallAdCredited credits:"+credits+" totalCredits:"+totalCredits+" totalCreditsFlag:"+totalCreditsFlag);
		return true;
	}


	@Override
	public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {
		Log.d(TAG, "onGetOfferwallCreditsFail "+supersonicError);
		
	}


	@Override
	public void onOfferwallClosed() {
		// Asks the SDK for any pending credits once the wall closes; this relies on the SDK
		// instance having been set by initSupersonic.
		mSupersonicInstance.getOfferwallCredits();
		Log.d(TAG, "onOfferwallClosed");
		
	}
	
	  /**
	   * type is passed on as the offerwall placement name. When the wall is not available, this is
	   * only logged and native code is not told.
	   */
	  public static void showOfferWall(final String type) {

		  ((Activity) _context).runOnUiThread(new Runnable() {
	            public void run() {
	            	if (mSupersonicInstance != null) {
	    				if (mSupersonicInstance != null) {
	    					// show ad based on availability
	    					if (mSupersonicInstance.isOfferwallAvailable()) {
	    						Log.d(TAG, "Showing OfferWall");
	    						mSupersonicInstance.showOfferwall(type);
	    					} else {
	    						Log.d(TAG, "OfferWall Not Loaded Available");
	    					}
	    				}
	    			}
	            }
	        });
	  
	    }
	 
	 /**
	  * Native receiver for each credited amount, paired with the owner wall type.
	  */
	 public static native void superSonicOWCallback(int message,int ownerWallType);
		


}
