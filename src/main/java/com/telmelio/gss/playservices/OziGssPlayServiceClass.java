/*
 * Shows ads, logs analytics events and opens exit, toast and support-email screens for one
 * Activity, keeping its state mostly in static fields. instance(context) must come first: it
 * stores the Activity, the screen size and the exit dialog builder that the other methods use, and
 * it skips this setup once getInstance has made the object. InitializedGoogleAds loads an AdMob
 * interstitial; a successful load marks ads ready and replays banner or native requests made too
 * early, and a close clears that readiness. Rewarded video runs on the singleton:
 * InitilizeADMobMediation creates and loads it, then forwards its events to the listener given to
 * showRewardedVideoAd.
 */
package com.telmelio.gss.playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class OziGssPlayServiceClass {
	private static OziGssPlayServiceClass OziGssPlayServiceInstance;
	private static FirebaseAnalytics mFirebaseAnalytics = null;
	/**
	 * Set only by instance(context), and used by every ad, dialog and toast method, so
	 * instance(context) has to run before any of them.
	 */
	static Activity mainActivity;
	/**
	 * Design-space width and height, set by InitializedGoogleAds; getX and getY divide positions
	 * by them to map them onto the real screen.
	 */
	public static int BaseX, BaseY;
	private static DisplayMetrics displaymetrics;
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static boolean logEnabled = false;
	// Banner Ad Related
	static AdView mBannerAdview;
	static FrameLayout bannerFrameLayout;
	/**
	 * True while a banner waits for Admob to be ready; every interstitial close also sets it, so
	 * the next interstitial load rebuilds the banner.
	 */
	static boolean callSentForBanner = false;
	// Admob Ad Related
	static InterstitialAd admobInterAd;
	/**
	 * Set by the interstitial's onAdLoaded and cleared by its onAdClosed; banners, interstitials
	 * and native ads all check it.
	 */
	static boolean isAdmobInitialized = false;

	/**
	 * Built once by initializeExitDialog; showExitDialog creates and shows a new dialog from it on
	 * each call.
	 */
	static AlertDialog.Builder bld;
	static String AdmobAppID;
	static String AdmobBannerID;
	static String AdmobInterID;
	static String AdmobnativeAdID;
	/**
	 * Marks a native ad request that waits until Admob is ready; the rectangle for that request is
	 * kept in mLeft, mTop, mWidth and mHeight.
	 */
	static boolean NativeAdShouldBeDisplayed = false;
	static FrameLayout NativeAdFrameLayout;
	/**
	 * Last native ad rectangle: left and top are design units that getX/getY scale, while width
	 * and height are used as pixels unchanged.
	 */
	static int mLeft, mTop, mWidth, mHeight;
	/**
	 * Pixel size of the default display, read once in instance(context).
	 */
	static int screenWidth, screenHeight;

	// Video Callback part
	public static final int videoOfferNotAvailable = 100;
	public static final int videoCompleted = 101;
	public static final int videoAborted = 102;
	public static final int videoError = 103;

	/**
	 * Creates the singleton without an Activity or screen metrics; if this runs before
	 * instance(context), that method finds the object already present and skips its setup.
	 */
	public static OziGssPlayServiceClass getInstance() {
		if (OziGssPlayServiceInstance == null) {
			OziGssPlayServiceInstance = new OziGssPlayServiceClass();

		}
		return OziGssPlayServiceInstance;
	}

	/**
	 * The context is cast, so it must be an Activity. The screen size and the exit dialog builder
	 * are set only on the call that creates the singleton; later calls return the object and
	 * ignore context_.
	 */
	public static OziGssPlayServiceClass instance(Context context_) {
		if (OziGssPlayServiceInstance == null) {
			mainActivity = (Activity) context_;
			OziGssPlayServiceInstance = new OziGssPlayServiceClass();
			displaymetrics = new DisplayMetrics();
			mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			screenWidth = displaymetrics.widthPixels;
			screenHeight = displaymetrics.heightPixels;
			initializeExitDialog(mainActivity);
			log("Ozi Gss Play Services Initialized.");
		}
		return OziGssPlayServiceInstance;
	}

	public static void setLogEnabled(boolean logs) {
		logEnabled = logs;
		log("Debug Mode is " + logEnabled);
	}

	/**
	 * Initializes Firebase once from the app's resource configuration; logEvent depends on the
	 * analytics object stored here.
	 */
	public static void InitializeFirebaseAnalytics() {
		if (mFirebaseAnalytics == null) {
			log("Firebase InitializeFirebaseAnalytics First Line.");
			FirebaseApp.initializeApp(mainActivity, FirebaseOptions.fromResource(mainActivity));
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(mainActivity);
			log("Firebase Analytics Initialized.");
		}
	}

	/**
	 * Stores the ad IDs and the design size, then on the UI thread initializes AdMob and starts
	 * the first interstitial load; readiness comes only from that load's onAdLoaded, not from this
	 * call.
	 */
	public static void InitializedGoogleAds(String admobID, String admobBannerID, String admobInterID, String AdmobNativeID, int baseX, int baseY) {
		BaseX = baseX;
		BaseY = baseY;
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				MobileAds.initialize(mainActivity, admobID);
				AdmobAppID = admobID;
				AdmobBannerID = admobBannerID;
				AdmobInterID = admobInterID;
				AdmobnativeAdID = AdmobNativeID;
				admobInterAd = new InterstitialAd(mainActivity);
				admobInterAd.setAdUnitId(admobInterID);
				AdRequest adRequest = new AdRequest.Builder().build();
				admobInterAd.loadAd(adRequest);
				admobInterAd.setAdListener(new AdListener() {
					public void onAdLoaded() {
						// A loaded interstitial marks Admob as ready. A banner or native ad
						// requested before this point is shown now.
						isAdmobInitialized = true;
						log("Admob Intializaton Parameters are set.");
						if (callSentForBanner) {
							callSentForBanner = false;
							ShowBannerAd();
						}
						if (NativeAdShouldBeDisplayed) {
							NativeAdShouldBeDisplayed = false;
							showNativeAd(mLeft, mTop, mWidth, mHeight);
						}
					}

					public void onAdFailedToLoad(int errorCode) {
						log("Admob Failed to Load. Error Code: " + errorCode);
					}

					// After a close, ShowBannerAd and showAdmobInter treat Admob as not ready
					// until the next interstitial, whose load starts here, fires onAdLoaded.
					public void onAdClosed() {
						// Marking the banner as pending makes the next onAdLoaded call
						// ShowBannerAd again, which detaches the old banner frame and builds a
						// fresh one.
						callSentForBanner = true;
						isAdmobInitialized = false;
						log("Admob closed or Failed to loaded.");
						admobInterAd.loadAd(new AdRequest.Builder().build());
					}
				});
			}
		});
	}

	/**
	 * Sends an event with Action and SceneType parameters. Before InitializeFirebaseAnalytics the
	 * analytics field is null, so the call throws; the catch writes that to the analytics_dev log,
	 * which logEnabled does not gate.
	 */
	public static void logEvent(String eventName, String action, String sceneType) {
		try {
			Bundle b = new Bundle();
			b.putString("Action", action);
			b.putString("SceneType", sceneType);
			mFirebaseAnalytics.logEvent(eventName, b);
			Log.d("analytics_dev", "Firebase Event Loged Succesfully.");
		} catch (Exception e) {
			Log.d("analytics_dev", "Error While Logging Firebase Event::" + e.toString());
		}
	}

	/**
	 * When Admob is not ready, only records the request in callSentForBanner for the
	 * interstitial's onAdLoaded to replay. When it is ready, builds a new banner view inside a new
	 * frame added over the Activity content.
	 */
	public static void ShowBannerAd() {
		if (isAdmobInitialized) {
			log("Initializing Banner Ad");
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					// A banner shown before is taken off screen, so only the newest frame stays.
					if (bannerFrameLayout != null && bannerFrameLayout.getParent() != null) {
						mBannerAdview.destroy();
						((ViewGroup) bannerFrameLayout.getParent()).removeView(bannerFrameLayout);
					}
					mBannerAdview = new AdView(mainActivity);
					mBannerAdview.setAdSize(AdSize.FULL_BANNER);
					mBannerAdview.setAdUnitId(AdmobBannerID);
					AdRequest adRequest = new AdRequest.Builder().build();
					mBannerAdview.setAdListener(new AdListener() {
						public void onAdLoaded() {
							// Reads the static field when the callback fires, by which time it
							// holds the frame created below.
							if (bannerFrameLayout.getVisibility() == View.INVISIBLE) {
								bannerFrameLayout.setVisibility(View.VISIBLE);
							}
							log("Banner Loaded.");
						}

						public void onAdFailedToLoad(int errorCode) {

							log("Banner Failed to Load. Error Code: " + errorCode);
						}

						public void onAdOpened() {
							log("Banner Ad Opened.");
						}

						public void onAdClosed() {
							log("Banner Ad closed.");
						}
					});

					mBannerAdview.loadAd(adRequest);
					bannerFrameLayout = new FrameLayout(mainActivity);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 0, 0);
					// In debug mode a blue background shows the frame's bounds.
					if (logEnabled) {
						bannerFrameLayout.setBackgroundColor(Color.BLUE);
					}
					// Stays invisible until the banner's onAdLoaded, so a failed load leaves
					// nothing on screen.
					bannerFrameLayout.setVisibility(View.INVISIBLE);
					bannerFrameLayout.addView(mBannerAdview);
					mainActivity.addContentView(bannerFrameLayout, params);
				}
			});
		} else {
			callSentForBanner = true;
		}
	}

	/**
	 * Destroys the banner and removes it from its frame, but leaves the hidden frame attached; the
	 * next ShowBannerAd detaches that frame because its parent is still set. Does nothing if no
	 * banner was ever shown.
	 */
	public static void hideBannerAd() {
		if (bannerFrameLayout != null) {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					mBannerAdview.destroy();
					bannerFrameLayout.removeView(mBannerAdview);
					bannerFrameLayout.setVisibility(View.INVISIBLE);
					log("Hiding Banner.");
				}
			});
		}
	}

	/**
	 * When ready and loaded, shows the interstitial, and closing it starts the next load in its
	 * listener. When ready but not loaded, only starts a load, so the caller must ask again later.
	 */
	public static void showAdmobInter() {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (isAdmobInitialized) {
					if (admobInterAd.isLoaded()) {
						admobInterAd.show();
					} else {
						log("Admob Failed to load.");
						AdRequest adRequest = new AdRequest.Builder().build();
						admobInterAd.loadAd(adRequest);
					}
				} else {
					log("Admob is Not Initialized. It must be, to show Interestial Ads.");
				}
			}
		});
	}

	/**
	 * Saves the rectangle first, so a replay from the interstitial's onAdLoaded uses it. Left and
	 * top are design units mapped by getX/getY; width and height are pixels.
	 */
	public static void showNativeAd(int left, int top, int width, int height) {
		mLeft = left;
		mTop = top;
		mWidth = width;
		mHeight = height;
		if (!isAdmobInitialized) {
			// Not ready yet, so only this flag and the rectangle above are recorded; the
			// interstitial's onAdLoaded makes the request.
			NativeAdShouldBeDisplayed = true;
		} else {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Each ready call makes a new MoPub request, using the native ID passed to
					// InitializedGoogleAds as the ad unit.
					RequestParameters parameters = new RequestParameters.Builder().build();
					MoPubNative nativeAd = new MoPubNative(mainActivity, AdmobnativeAdID, new MoPubNative.MoPubNativeNetworkListener() {
						// Binds the layout's title, text and icon views to the native ad's fields.
						ViewBinder viewBinder = new ViewBinder.Builder(R.layout.moray_native_ad_no_media)
								.titleId(R.id.ad_title)
								.textId(R.id.ad_text)
								.iconImageId(R.id.conversion_view)
								.build();

						@Override
						public void onNativeLoad(final NativeAd ad) {
							// A native ad shown before is taken off screen, so only the newest frame stays.
							if (NativeAdFrameLayout != null && NativeAdFrameLayout.getParent() != null) {
								((ViewGroup) NativeAdFrameLayout.getParent()).removeView(NativeAdFrameLayout);
							}
							NativeAdFrameLayout = new FrameLayout(mainActivity);
							// The rectangle fields are read when the ad arrives, so a showNativeAd
							// call made before then decides where this ad lands.
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
							params.setMargins(getX(mLeft), getY(mTop), 0, 0);
							if (logEnabled) {
								NativeAdFrameLayout.setBackgroundColor(Color.BLACK);
							}
							mainActivity.addContentView(NativeAdFrameLayout, params);
							NativeAdRenderer nativeAdRenderer = new NativeAdRenderer(viewBinder);
			
							final View nativeAdView = nativeAdRenderer.createAdView(mainActivity, NativeAdFrameLayout);
			
							nativeAdRenderer.renderAdView(nativeAdView, ad);
							// The rendered view gets the same pixel size as its frame.
							nativeAdView.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
							NativeAdFrameLayout.addView(nativeAdView);
							ad.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
								@Override
								public void onImpression(View view) {
									log("Native Ad Shown.");
								}
			
								@Override
								public void onClick(View view) {
									log("Native Ad Clicked.");
								}
							});
			
						}
			
						@Override
						public void onNativeFail(NativeErrorCode errorCode) {
							log("MoPub Failed trying to get native Ad." + errorCode.toString());
						}
					});
					nativeAd.makeRequest(parameters);
				}
			});

		}
	}

	/**
	 * Moves the existing native ad frame to a new design-space position by detaching it and adding
	 * it again with new margins.
	 */
	public static void changeNativeAdPostion(int left, int top) {
		log("Changing Position for Native Ad.");
		if (NativeAdFrameLayout == null) {
			log("Native Ad Layout is Null. Returning.");
		} else {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					ViewGroup viewHolder = (ViewGroup) NativeAdFrameLayout.getParent();
					// After hideNativeAd the frame has no parent and stays hidden.
					if (viewHolder == null) {
						return;
					}
					viewHolder.removeView(NativeAdFrameLayout);
					// Wrap-content is enough here because the child view keeps the fixed pixel
					// size set when the ad was rendered.
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					adParams.setMargins(getX(left), getY(top), 0, 0);
					if (logEnabled) {
						NativeAdFrameLayout.setBackgroundColor(Color.BLACK);
					}
					mainActivity.addContentView(NativeAdFrameLayout, adParams);
					log("Position Changed for Native Ad");
				}
			});
		}
	}

	/**
	 * Empties and detaches the frame but keeps the object, so a later changeNativeAdPostion finds
	 * no parent and leaves it hidden. When the frame is already detached, getParent returns null,
	 * and the catch turns the resulting exception into a log line.
	 */
	public static void hideNativeAd() {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (NativeAdFrameLayout != null) {
					try {
						NativeAdFrameLayout.removeAllViews();
						ViewGroup viewHolder = (ViewGroup) NativeAdFrameLayout.getParent();
						viewHolder.removeView(NativeAdFrameLayout);
					} catch (Exception e) {
						log("Error Removing Native Ad.." + e.toString());
					}
				}
			}
		});
	}

	/**
	 * Must run before showExitDialog, which uses the builder; instance(context) calls it. Yes and
	 * Rate Us both finish the Activity, while No only closes the dialog.
	 */
	public static void initializeExitDialog(Activity act) {
		act.runOnUiThread(new Runnable() {
			public void run() {
				bld = new AlertDialog.Builder(mainActivity);
				bld.setMessage("Do you really want to quit?");
				bld.setNeutralButton("Rate Us", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mainActivity.finish();
					}
				});
				bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mainActivity.finish();
					}
				});
			}
		});
	}

	/**
	 * Posted to the UI thread because show() creates a window; each call builds a new dialog from
	 * the same builder.
	 */
	public static void showExitDialog() {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				bld.show();

			}
		});
	}

	/**
	 * Shows a short toast from any thread by posting it to the UI thread.
	 */
	public static void showMessage(final String message) {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
			}
		});

	}

	// Opens an email app with the app name, version code and device info
	// addressed to the given email address (for support).
	// A Gmail app is preferred when one is installed.
	public static void sendEmail(String appName, String appPackage, String version, String sendToEmail) {
		// The body holds the app name and version, then the device model, maker and OS release.
		String body = "App Name: " + appName + "\nVersionCode: " + version + "\nDevice Model: " + android.os.Build.MODEL + "\nDevice Manufacture: " + android.os.Build.MANUFACTURER + "\nDevice OS version: " + android.os.Build.VERSION.RELEASE;
		String[] emailAddressList = {sendToEmail};
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Issues with " + appName);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddressList);
		// lists all the applications which are able to deal with the intent, including Gmail
		final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

		ResolveInfo best = null;
		// set gmail if app installed
		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
		if (best != null) intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);

		// Uses UnityPlayer.currentActivity, not mainActivity, for both the lookup and the launch.
		UnityPlayer.currentActivity.startActivity(intent);
	}

	/**
	 * Scales a design-space Y to pixels as value / BaseY × screenHeight, truncated to an int.
	 * Example: with BaseY 1080 and screenHeight 2160, value 540 gives 50% and so 1080 px. A value
	 * of 0 returns 0 without dividing.
	 */
	public static int getY(float value) {
		int YY = 0;
		if (value == 0) {
			YY = 0;
		} 
		else {
			float sYY = (value / BaseY) * 100;
			// The int cast drops the fraction: 33.3% of 1000 px becomes 333.
			sYY = (int) ((sYY / 100) * screenHeight);
			log("Y Position::" + sYY + " With Screen Height: " + screenHeight);
			YY = (int) sYY;
		}
		return YY;
	}

	/**
	 * Same mapping for X, using BaseX and screenWidth; with BaseX 1920 and a screen 1080 px wide,
	 * value 960 gives 540 px. BaseX has to be set by InitializedGoogleAds first.
	 */
	public static int getX(float value) {
		int XX = 0;
		if (value == 0) {
			XX = 0;
		} 
		else {
			float sXX = (value / BaseX) * 100;
			sXX = (int) ((sXX / 100) * screenWidth);
			log("XS Position::" + sXX + " With Screen Width: " + screenWidth);
			XX = (int) sXX;
		}
		return XX;
	}

	/**
	 * Writes under tag OziGssPlugin only while logEnabled is true; the rewarded video code calls
	 * Log.d directly, so logEnabled does not gate those messages.
	 */
	static void log(String msg) {
		if (logEnabled) {
			Log.d("OziGssPlugin", msg);
		}
	}


	String TAG  = "OziGssPlayServiceClass";

	/**
	 * Static, and created by InitilizeADMobMediation's UI-thread task; showRewardedVideoAd and
	 * loadRewardedVideoAd use it, so they must run after that task.
	 */
	private static RewardedVideoAd rewardedVideo ;

	/**
	 * The SDK listener reads this field on the object that InitilizeADMobMediation was called on,
	 * so showRewardedVideoAd must be called on that same object, such as the getInstance
	 * singleton, for its delegate to get events.
	 */
	IADMobRVCallbackListener _delegate;

	String rewarded_Ad_ID = "";

	/**
	 * A null delegate keeps the one set earlier. If the video hasn't loaded, the delegate gets
	 * onRewardedVideoAdFailedToLoad(100) at once, nothing is shown and no new load is started
	 * here.
	 */
	public  void showRewardedVideoAd(IADMobRVCallbackListener delegate)
	{
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {

				if(delegate!=null)
				{
					_delegate = delegate;
				}
				if (rewardedVideo.isLoaded())
				{
					Log.d(TAG, "showRewardedVideoAd showing Video AD");
					rewardedVideo.show();
				}
				else
				{
					_delegate.onRewardedVideoAdFailedToLoad(videoOfferNotAvailable);
					Log.d(TAG, "showRewardedVideoAd Video AD Not Loaded Yet");
				}
			}
		});
	}

	String unity_listener_name;
	/**
	 * Initializes AdMob with appID, creates the rewarded video object, starts a load for adID and
	 * attaches a listener that logs each event. The listener forwards an event to _delegate only
	 * when one is set, so events before showRewardedVideoAd supplies a delegate are just logged.
	 */
	public  void InitilizeADMobMediation(String adID, String appID)
	{
		Log.d(TAG, "InitilizeADMobMediation");
		rewarded_Ad_ID = adID;
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				MobileAds.initialize(mainActivity, appID);
				rewardedVideo =  MobileAds.getRewardedVideoAdInstance(mainActivity);
				loadRewardedVideoAd(adID);

				rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					public void onRewardedVideoStarted() {


							Log.d(TAG, "onRewardedVideoStarted");

						if(_delegate!=null)
						{
							_delegate.onRewardedVideoStarted();
						}
					}

					public void onRewardedVideoAdOpened() {

							Log.d(TAG, "onRewardedVideoAdOpened");

						if(_delegate!=null)
						{
							_delegate.onRewardedVideoAdOpened();
						}
					}

					public void onRewardedVideoAdLoaded() {

							Log.d(TAG, "onRewardedVideoAdLoaded");

						if(_delegate!=null)
						{
							_delegate.onRewardedVideoAdLoaded();
						}
					}

					public void onRewardedVideoAdLeftApplication() {
							Log.d(TAG, "onRewardedVideoAdLeftApplication");
						if(_delegate!=null)
						{
							_delegate.onRewardedVideoAdLeftApplication();
						}
					}

					public void onRewardedVideoAdFailedToLoad(int errorCode) {
						Log.d(TAG, "onRewardedVideoAdFailedToLoad Failed");
						if(_delegate!=null)
						{
							_delegate.onRewardedVideoAdFailedToLoad(errorCode);
						}
					}

					public void onRewardedVideoAdClosed() {
							Log.d(TAG, "onRewardedVideoAdClosed");
						if(_delegate!=null)
						{
							_delegate.onRewardedVideoAdClosed();
						}
					}

					// Unpacks the RewardItem into its type string and integer amount for the
					// listener interface.
					public void onRewarded(RewardItem rewardItem) {
						Log.d(TAG, "onRewarded RewardItem Amount:" + rewardItem.getAmount());
						if(_delegate!=null)
						{
							_delegate.onRewarded(rewardItem.getType(), rewardItem.getAmount());
						}
					}
				});



			}
		});


	}
	/**
	 * Posts a load of the given ad unit to the UI thread, which needs rewardedVideo to exist
	 * already; success or failure arrives through the listener set in InitilizeADMobMediation.
	 */
	public  void loadRewardedVideoAd(final String adID)
	{
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				rewardedVideo.loadAd(adID, new AdRequest.Builder().build());
			}
		});
	}
}
