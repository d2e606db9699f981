package com.draviren.easylib.modules;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drarelin.ngage.R;

/**
 * Static helper that hosts one WebView inside a PopupWindow over the current screen. Every method
 * casts the stored context to Activity, so init must be given an Activity before any other call.
 */
public class WebViewHelper{
	private static Context context; //Active context
	private static PopupWindow popupWindow; //webview holder popup window
	private static WebView webView;
	private static int popupX, popupY;	

	/**
	 * 
	 * @return screen height in pixels
	 */
	public static float getScreenHeight() { return getDisplaySize().y; }

	public static float getScreenWidth() { return getDisplaySize().x; }

	/**
	 * Reads the default display size in pixels, so it needs init to have been called with an
	 * Activity first.
	 */
	private static Point getDisplaySize() { 
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point(); 
		size.x = display.getWidth(); 
		size.y = display.getHeight(); 
		return size; 
	}

	/**
	 * hide or show the webview on phone screen
	 * @param hide--hide or show
	 */
	public static void hideWebView(boolean hide) {

		// Hiding dismisses the popup but keeps it and its WebView, so showing it again reuses the
		// same popup at the stored popupX/popupY. Does nothing if no popup has been opened yet.
		final Activity activity = (Activity) context;
		if( popupWindow != null && hide ){
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					popupWindow.dismiss();
				}
			});

		}else if( popupWindow != null &&!hide){
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.START | Gravity.TOP, popupX, popupY);		 
				}
			});

		}
	}

	/**
	 * store current active context
	 * @param context--current active context
	 */
	public static void init(Context context){
		// Kept statically and used by every later call.
		WebViewHelper.context = context;
	}

	/**
	 * initialize the webview and show content loaded from android assets
	 * @param x--x co-ordinate
	 * @param y--y co-ordinate
	 * @param width--background view width
	 * @param height--background view height 
	 * @param show_close_btn--weather to show close button or not
	 * @param url--not used, the bundled help page is always shown
	 */
	public static void initWebView(float x, float y,
			float width, float height, boolean show_close_btn,  String url) {
		// Passes straight through to openWebView, where url is not used.
		openWebView(x, y, width, height, show_close_btn, url);		
	}

	/**
	 * open the app market link in default user's market(like android play store)
	 * if no market application found then will open in user's default browser
	 * 
	 */
	public static void openMarketAppUrl() {
		Log.d("JAVA", "WebViewHelper open marketurl called");
		((Activity) context).runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				final String appPackageName = context.getPackageName();
				// The market: scheme needs an installed store app. When none handles it,
				// startActivity throws ActivityNotFoundException and the https store page opens
				// instead.
				try {
					Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);                
				}
			}
		});  
	}

	/**
	 * open default browser window with given url page of the webview
	 * @param url
	 */
	public static void openUrl(String url) {
		Intent browser = new Intent(Intent.ACTION_VIEW);
		browser.setData(Uri.parse(url));
		// Starts only when some activity resolves the intent, which avoids
		// ActivityNotFoundException when no app can open the url. This runs on the caller's
		// thread, not the UI thread.
		if(context.getPackageManager().resolveActivity(browser, 0) != null){
			context.startActivity(browser);  
		}
	}
	/**
	 * 
	 * @param x--x co-ordinate
	 * @param y--y co-ordinate
	 * @param width--background view width
	 * @param height--background view height 
	 * @param show_close_btn--weather to show close button or not
	 * @param url--not used, the bundled help page is always shown
	 */
	protected static void openWebView(float x, float y,
			float width, float height,
			boolean show_close_btn, String url) {
		final Activity activity = (Activity) context;
		// The position is stored so hideWebView(false) can show the popup again.
		WebViewHelper.popupX = Math.round(x);
		popupY = Math.round(y);

		int w = Math.round(width);
		int h = Math.round(height);

		// Views and the popup are created and shown on the UI thread, so everything that touches
		// them runs inside this Runnable.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				webView = new WebView(context);
				webView.setWebViewClient(new WebViewClient(){

					public void onPageFinished(WebView view, String url) {
						pageFinishedLoaded();
					}

					// Every navigation is sent back to the bundled help page, so links never leave
					// it.
					public boolean shouldOverrideUrlLoading(WebView view, String url){
						view.loadUrl("file:///android_asset/help.htm");
						return true;
					}  

				});

				// Consuming long clicks keeps the default selection action from starting.
				webView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						return true;
					}
				});
				webView.setLongClickable(false);
				webView.loadUrl("file:///android_asset/help.htm");
				webView.setBackgroundResource(R.drawable.transparent);
				webView.setHorizontalScrollBarEnabled(false);
				Button closeBtn = new Button(context);
				closeBtn.setText(" X ");				
				// The button is always created and added. When hidden it is GONE, so it takes no
				// space.
				if(show_close_btn){

					closeBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {

							removeWebView();
						}
					});
				}else{
					closeBtn.setVisibility(View.GONE);
				}
				float density = activity.getResources().getDisplayMetrics().density;
				// Horizontal margin in dp, converted to pixels below.
				int spaceInDPI = 30;
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Thresholds are tested against metrics.widthPixels: above 2000 gives 150dp, above
				// 1000 gives 100dp, otherwise 30dp.
				int deviceWidth = metrics.widthPixels;
				if(deviceWidth > 2000){
					spaceInDPI = 150;
				}else if(deviceWidth > 1000){
					spaceInDPI = 100;
				}


				RelativeLayout relLayout = new RelativeLayout(context);
				LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				relLayout.setBackgroundResource(R.drawable.transparent);
				relLayout.addView(webView, relLayoutParams);

				RelativeLayout.LayoutParams closeBtnLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);				
				closeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				closeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				relLayout.addView(closeBtn, closeBtnLayoutParams);

				// dp to pixels with rounding, for example 100dp at density 3.0 gives 300px.
				int spaceInPixel = (int) (spaceInDPI * density + 0.5f);
				// The popup is narrower than the requested width by spaceInPixel and is shifted
				// right by half of it, so the margin splits evenly. For example, width 1080 with a
				// 300px margin gives a 780px popup at x + 150.
				WebViewHelper.popupWindow = new PopupWindow(relLayout,
						(w - spaceInPixel), h, true);

				WebViewHelper.popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.transparent));					 
				// With focus and outside touches off, touches outside the popup reach the activity
				// below.
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(false);
				popupX += spaceInPixel/2;
				popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.START | Gravity.TOP, popupX, popupY);
				
			}
		});

	}

	/**
	 * remove the webview from phone screen
	 */
	public static void removeWebView() {

		// Destroys the WebView, dismisses and clears the popup, then notifies native code. Once
		// popupWindow is null, further calls do nothing. If dismiss throws, popupWindow stays set.
		final Activity activity = (Activity) context;
		if( popupWindow!= null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if( webView!= null){
						webView.destroy();
					}
					try{
						popupWindow.dismiss();
						WebViewHelper.popupWindow = null;
					}catch(Exception e){

					}
					// Runs even when dismiss threw.
					onBackbuttonClicked();
				}
			});	
		}
	}	

	/**
	 * Native callback, invoked when the page in the webview finished loading
	 */
	public static native void pageFinishedLoaded(); // sending call to native function to execute pagefinished code  

	/**
	 * Native callback, invoked after the webview has been removed
	 */
	public static native void onBackbuttonClicked();
}
