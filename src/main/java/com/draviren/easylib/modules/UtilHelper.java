/*
 * Static helpers for an Android app, all sharing one Context that init stores and nearly every
 * method reads, so init must run before any of them. A background task downloads a Facebook
 * profile picture, saves it as a PNG and hands its pixels to native code, and emailSendFeeback
 * forwards its flags to a second native callback. getResourcePath resolves files from a download
 * cache, then from copies of bundled assets. The user language is saved in shared preferences and
 * used to load localisation and localized assets. The rest builds store links, reads device and
 * network details, and encodes or decodes strings, including game config kept in gameConfigJson.
 */
package com.draviren.easylib.modules;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.draviren.easylib.core.ELJCoreHelper;
import com.najhi.encryption.EncodeDecodeAES;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class UtilHelper {
	/**
	 * Set only by init. quitGame, emailShare, smsShare and getScreenSizeInches cast it to
	 * Activity, so those throw ClassCastException unless an Activity was passed to init.
	 */
	private static Context context = null;
	static Context getContext() {return context;}
	/**
	 * Name of the preferences file holding "user_lang", which saveUserLanguage writes and
	 * getUserLanguage reads.
	 */
	public static String SHARED_PREFS_NAME;
	
	/**
	 * Not measured here; it only holds whatever setIsInternetAvailable last stored.
	 */
	private static boolean internetAvailable = false;

	// AES key used by getEncryptedString / getDecryptedString
	private static final String AES_KEY = "REPLACE_WITH_KEY";
	
	public static boolean getIsApplicationInstalled(String appName){
		return false;
	}
	
	public static native void nativeFbUserName(int colorData[], int length, int width, int height, String userName, int playerIndex,String picturePath);
    public static native void emailSendOperationCallBack(boolean status, boolean isScreenShot);
	
	/**
	 * Mapped to strings by getLanguageCodeFromString and getLanguageStringFromCode. The string
	 * "zh" maps to zh_traditional, and kVGLangugaeCode_zh has no string of its own, so it comes
	 * back as "en".
	 */
	enum LanguageCode { 
	kVGLangugaeCode_en,	        // English
	kVGLangugaeCode_ar,			// Arabic
	kVGLangugaeCode_jp,		    // Japanese
	kVGLangugaeCode_zh_simplified,				// Chinese Simplified
	kVGLangugaeCode_fr,			// French
	kVGLangugaeCode_it,			// Italian
	kVGLangugaeCode_es,			// Spanish
	kVGLangugaeCode_de,			// German
	kVGLangugaeCode_ru,			// Russian
	kVGLangugaeCode_ko,			// Korean
	kVGLangugaeCode_hu,			// Hungarian
	kVGLangugaeCode_pt,			// Portuguese
	kVGLangugaeCode_th,         //Thai
	kVGLangugaeCode_hi,         //Hindi
	kVGLangugaeCode_ur,         //Urdu
	kVGLangugaeCode_tr,         //Turkish
	kVGLangugaeCode_zh,			// Chinese all
	kVGLangugaeCode_zh_traditional,			// Chinese Traditional
	kVGLangugaeCode_vi,			// Vietnamese
	};
	/**
	 * Null until decodeGameConfigJSONStr succeeds; getGameConfigurations returns it.
	 */
	private static String gameConfigJson;
	/**
	 * killProcess ends this process right after finish is requested, so no code placed after this
	 * call runs.
	 */
	public static void quitGame() {
		((Activity)context).finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Expects execute(String id, Integer playerIndex) in that order; the id is used both in the
	 * picture URL and as the cache file name.
	 */
	public static class DownloadImagesTask extends AsyncTask<Object, Void, Bitmap> {
	        int playerIndex = 0;
	        String imageUrl;
	        String facebookId;
	        @Override
	        protected Bitmap doInBackground(Object ... params) {
	        	// Any other argument types throw ClassCastException here, on the background
	        	// thread.
	        	this.facebookId = (String) params[0];
	        	this.playerIndex = (Integer) params[1];
	        	imageUrl = "http://graph.facebook.com/" + params[0] + "/picture?type=small";
	            return downloadBitmap(imageUrl);
	        }

	        @Override
	        protected void onPostExecute(final Bitmap bitmap) {
	        	// A null bitmap means the download or decode failed, and both the file write and
	        	// the native callback are skipped.
	        	if(bitmap != null){
	        		// FileOutputStream does not create directories, so cache/fb/ must already
	        		// exist under the writable path. Otherwise the write fails and is caught, but
	        		// the native call below still receives this path.
	        		String fileName = ELJCoreHelper.getInternalWriteablePath()+"cache/fb/"+this.facebookId+".png";
	        		FileOutputStream out = null;
	
	        		try {
	        		   out = new FileOutputStream(fileName);
	        		   // PNG is lossless, so the quality value 90 has no effect.
	        		   bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
	        		       
	        		} catch (Exception e) {
	        		       e.printStackTrace();
	        		} finally {
	        		       // If the stream was never opened, out is null; the Throwable catch
	        		       // absorbs the resulting exception.
	        		       try{ out.close();} catch(Throwable ignore) {}
	        		}
	        		
	        		// Pixels are copied row by row as ARGB ints with a stride equal to the width.
	        		// A 50 x 50 picture fills 2500 entries.
	        		int [] colorData = new int[bitmap.getWidth() * bitmap.getHeight()];
	        	    bitmap.getPixels(colorData, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	        	    
	        	    int len = bitmap.getWidth()*bitmap.getHeight();
	        		Log.i("colordata", "length is " + len);
	        		
	        		// onPostExecute runs on the UI thread, so the native callback is invoked from
	        		// there.
	        		nativeFbUserName(colorData,len,bitmap.getWidth(),bitmap.getHeight(),this.facebookId,playerIndex,fileName);
	        	}
	        }

	       /**
	        * Buffers the whole response in memory before decoding, then aborts the request to
	        * release the connection. Any exception, or data BitmapFactory cannot decode, yields
	        * null.
	        */
	       private Bitmap downloadBitmap(String url) {
	        	Bitmap bitmap = null;
	        	
	        	try{
		            final HttpClient client = new DefaultHttpClient();
		            final HttpGet getRequest = new HttpGet(URI.create(url));
		            final HttpResponse response = client.execute(getRequest);
		            final HttpEntity entity = response.getEntity();
		            HttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		             bitmap = BitmapFactory.decodeStream(bufHttpEntity.getContent());
		             getRequest.abort();
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
	            return bitmap;
	        }
	    }
	
	/**
	 * AsyncTask.execute must be called from the UI thread. The argument order matches the casts in
	 * doInBackground.
	 */
	public static void getPictureForFacebookId(int index,String facebookId){
        new DownloadImagesTask().execute(facebookId,index);
    }
	
	public static String getAndroidID(){
		return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
	}

	/**
	 * Returns exactly what init received, which may be an Activity rather than the application
	 * context.
	 */
	public static Context getApplicationContext() {
		return context;
	}

    /*
     * Get the first cached resource, given a folder and file name
     * "folder" is a path in the form "1/2/3" or "" for no resources in Assets i.e. Externally downloadable resoures only.
     * "fileName" has no path - it is just the name of the file.
     * "fallbackPath" is a path from the Integrated Assets folder to the file to use if "fileName" is not found downloaded cache or the External Assets folder.
     * "alwaysSearchAssets" also searches the External Assets folder before falling back.
     * "folderSpecificString" is the Assets sub folder to search instead of "folder", or "" to use "folder".
     * Returns the full path to the first found resource.
     */
    public static String getResourcePath(String folder, String fileName, String fallbackPath, boolean alwaysSearchAssets, String folderSpecificString) {
		// Lookup order is: download cache, then the bare fileName among asset copies, then the
		// file under the asset subfolder, then fallbackPath. The two asset checks run only when
		// alwaysSearchAssets is true. An empty folder goes straight to fallbackPath. For example,
		// folder "2/4/9/2" and fileName "x" check <writable>cache/_resources/2/4/9/2/x first.
		String assetFilePath;

        if ( !"".equals(folder) )
        {
            // Try cache
            File newFolder = new File(ELJCoreHelper.getInternalWriteablePath()+"cache/_resources/" + folder + "/");
            // Creates the cache folder as a side effect of a lookup, even when nothing is found.
            if(!newFolder.exists())
            {
            	newFolder.mkdirs();
            }
            
            assetFilePath = ELJCoreHelper.getInternalWriteablePath()+ "cache/_resources/" + folder + "/" + fileName;

			if (ELJCoreHelper.doFileExist(assetFilePath)) {
				return assetFilePath;
			}

            // Try Assets
            if (alwaysSearchAssets) {
		        // Each asset probe copies the asset out first; a failed copy yields "" instead of
		        // a path.
		        assetFilePath = getExternalAssetPath(fileName);
		        if (ELJCoreHelper.doFileExist(assetFilePath))
				{
					return assetFilePath;
		        }

                // A non-empty folderSpecificString replaces folder as the asset subfolder; the
                // cache path above still uses folder.
                if (!"".equals(folderSpecificString)) {
                    assetFilePath = getExternalAssetPath(folderSpecificString + '/' + fileName);
                } else {
                    assetFilePath = getExternalAssetPath(folder + '/' + fileName);
                }
                if (ELJCoreHelper.doFileExist(assetFilePath)) {
                    return assetFilePath;
                }

	        }
        }

		// Fall back to integrated Assets
        assetFilePath = getExternalAssetPath(fallbackPath);
		return assetFilePath;
	}
	
	/**
	 * Delegates the copy to ELJCoreHelper.moveAssetsFileToExternalAssets and, only on success,
	 * returns the writable path plus "assets/" plus fileName. Otherwise it returns "".
	 */
	private static String getExternalAssetPath (String fileName)
	{
        String result = "";
        
        boolean copyToWritablePathSuccess = ELJCoreHelper.moveAssetsFileToExternalAssets(fileName,false);
        
        if ( true == copyToWritablePathSuccess )
        {
            result += ELJCoreHelper.getInternalWriteablePath();
            result += "assets/";
            result += fileName;
        }
        
        return result;
	}
	
	public static boolean getIsInetnetAvailable() {
        return internetAvailable;
    }

    public static void setIsInternetAvailable(boolean connected) {
		internetAvailable = connected;
	}
	
	public static String getAppStoreLink()
	{
		String link = "";
		if(GameConfig.getInstance().getIsAmazonBuild()== false){
			link +="http://play.google.com/store/apps/details?id=" + context.getPackageName();
		}else{
			link += "amzn://apps/android?p=" + context.getPackageName();		
		}		
		return link;
	}
	
	/**
	 * Same choice as getAppStoreLink, but both branches give http links that open in a browser.
	 */
	public static String getAppStoreHttpLink()
	{
		String link = "";
		if(GameConfig.getInstance().getIsAmazonBuild()== false){
			link = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
		}else{
			link +="http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName();
		}		
		return link;
	}

	public static void emailSendFeeback(boolean status, boolean isScreenShot) {
		emailSendOperationCallBack(status, isScreenShot);
	}
	
	/**
	 * getUserLanguage returns a suffix such as "_fr", which turns "email_invite.jpg" into
	 * "email_invite_fr.jpg". If that asset cannot be opened, the unlocalized image is used. Any
	 * failure along the way ends in the toast below.
	 */
	public static void emailShare(String subject, String message)
	{
		try
		{
			String fileName = "email_invite.jpg";
			String userLanguage = getUserLanguage();
			if(userLanguage.compareTo("_en") != 0)
			{
				fileName = fileName.replace(".jpg", userLanguage + ".jpg");
				// An exception from open is ignored; a null stream after this block is the only
				// sign that the localized asset is missing.
				InputStream is = null; 
				try 
				{
					is = context.getAssets().open(fileName);
				}
				catch (Exception e) {}
				
				if(is  != null)
				{
					is.close();
				}
				else
				{
					fileName = "email_invite.jpg";
				}
			}
			
			InputStream is = context.getAssets().open(fileName);
			// available() is taken as the full asset size, and the whole asset is read with a
			// single read call.
			int size = is.available();
			byte[] bytes = new byte[size];
			is.read(bytes);
			is.close();
			Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			
			// Always written under the unlocalized name as a JPEG at quality 100, whichever asset
			// was read.
			String fname = ELJCoreHelper.getInternalWriteablePath()+"email_invite.jpg";
			FileOutputStream out = new FileOutputStream(fname); 
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out); 
			out.close();
			
	        // insertImage returns a content URI string or null; the image is attached only when a
	        // URI came back.
	        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm,"GAME-IMAGE", null);
	        Uri screenshotUri = null;
	        if(path!=null){
	        	screenshotUri = Uri.parse(path);
	        }
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
		
			// The message/rfc822 type limits the chooser to apps that handle email.
			emailIntent.setType("message/rfc822");
		
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// The message is parsed as HTML, so callers can pass markup such as links.
			emailIntent.putExtra(Intent.EXTRA_TEXT,
					Html.fromHtml(message));
			if(screenshotUri != null){
				emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			}
			context.startActivity(Intent.createChooser(emailIntent,
					"Send email..."));
			// Recycled only after the chooser has started, since bm was used for both the file and
			// the media store insert.
			bm.recycle();
		}
		catch (Exception e) 
		{
			((Activity)context).runOnUiThread(new Runnable()
			{
				public void run() 
				{
					Toast toast = Toast.makeText(getContext(), "Email ID is not Configured", Toast.LENGTH_LONG);
					toast.show();
				}
			});
		}
		
	}
		
	/**
	 * Reads the manifest meta-data "version_number" as a float and falls back to 1.0. For example,
	 * "2.5" gives 2.5f, while "1.2.3" throws NumberFormatException and leaves 1.0. Missing
	 * meta-data raises an exception, which is also caught.
	 */
	public static float getAppVersion()
	{
		float version = 1.0f;
		PackageManager manager = context.getPackageManager();
		ApplicationInfo info;
		try
		{
			info = manager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData.get("version_number");
	    	String strVersion = "1.0";
	    	if(value != null)
	    	{
	    		strVersion = value.toString();
	    	}	    	
	    	if(!strVersion.equals(""))
	    	{
	    		version = Float.parseFloat(strVersion);
			}
		}
		catch (NumberFormatException nfe)
		{
			nfe.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Returns the package's versionName, or "1.0" + ".0" style default "1.0.0" when the package
	 * lookup throws.
	 */
	public static String getAppVersionName()
	{
		String versionName = "1.0.0";
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return versionName;	
	}
	
	/**
	 * Matching is exact and case-sensitive, with no leading underscore. "fr" gives fr, but "_fr"
	 * or "FR" falls through to English. Both "jp" and "ja" give jp, and a null argument throws
	 * NullPointerException.
	 */
	public static LanguageCode getLanguageCodeFromString(String language) {
		LanguageCode code;

		if (language.equals("zh_smpl")) {
			code = LanguageCode.kVGLangugaeCode_zh_simplified;
		} else if (language.equals("fr")) {
			code = LanguageCode.kVGLangugaeCode_fr;
		} else if (language.equals("it")) {
			code = LanguageCode.kVGLangugaeCode_it;
		} else if (language.equals("de")) {
			code = LanguageCode.kVGLangugaeCode_de;
		} else if (language.equals("es")) {
			code = LanguageCode.kVGLangugaeCode_es;
		} else if (language.equals("ru")) {
			code = LanguageCode.kVGLangugaeCode_ru;
		} else if (language.equals("ko")) {
			code = LanguageCode.kVGLangugaeCode_ko;
		} else if (language.equals("hu")) {
			code = LanguageCode.kVGLangugaeCode_hu;
		} else if (language.equals("pt")) {
			code = LanguageCode.kVGLangugaeCode_pt;
		} else if (language.equals("ar")) {
			code = LanguageCode.kVGLangugaeCode_ar;
		} else if (language.equals("th")) {
			code = LanguageCode.kVGLangugaeCode_th;
		} else if (language.equals("jp") || language.equals("ja")) {
			code = LanguageCode.kVGLangugaeCode_jp;
		} else if (language.equals("zh")) {
			code = LanguageCode.kVGLangugaeCode_zh_traditional;
		} else if (language.equals("hi")) {
			code = LanguageCode.kVGLangugaeCode_hi;
		} else if (language.equals("ur")) {
			code = LanguageCode.kVGLangugaeCode_ur;
		} else if (language.equals("tr")) {
			code = LanguageCode.kVGLangugaeCode_tr;
		} else if (language.equals("vi")) {
			code = LanguageCode.kVGLangugaeCode_vi;
		} else {
			code = LanguageCode.kVGLangugaeCode_en;
		}

		return code;
	}

	/**
	 * Inverse of getLanguageCodeFromString. Every mapped string round-trips except "ja", which
	 * comes back as "jp".
	 */
	public static String getLanguageStringFromCode(LanguageCode code) {
		String language;

		if (code == LanguageCode.kVGLangugaeCode_zh_simplified) {
			language = "zh_smpl";
		} else if (code == LanguageCode.kVGLangugaeCode_fr) {
			language = "fr";
		} else if (code == LanguageCode.kVGLangugaeCode_it) {
			language = "it";
		} else if (code == LanguageCode.kVGLangugaeCode_de) {
			language = "de";
		} else if (code == LanguageCode.kVGLangugaeCode_es) {
			language = "es";
		} else if (code == LanguageCode.kVGLangugaeCode_ru) {
			language = "ru";
		} else if (code == LanguageCode.kVGLangugaeCode_ko) {
			language = "ko";
		} else if (code == LanguageCode.kVGLangugaeCode_hu) {
			language = "hu";
		} else if (code == LanguageCode.kVGLangugaeCode_pt) {
			language = "pt";
		} else if (code == LanguageCode.kVGLangugaeCode_ar) {
			language = "ar";
		} else if (code == LanguageCode.kVGLangugaeCode_th) {
			language = "th";
		} else if (code == LanguageCode.kVGLangugaeCode_jp) {
			language = "jp";
		} else if (code == LanguageCode.kVGLangugaeCode_zh_traditional) {
			language = "zh";
		} else if (code == LanguageCode.kVGLangugaeCode_hi) {
			language = "hi";
		} else if (code == LanguageCode.kVGLangugaeCode_ur) {
			language = "ur";
		} else if (code == LanguageCode.kVGLangugaeCode_tr) {
			language = "tr";
		} else if (code == LanguageCode.kVGLangugaeCode_vi) {
			language = "vi";
		} else {
			language = "en";
		}

		return language;
	}
	
	/**
	 * Must be called before any other method here, and it also initializes WebViewHelper with the
	 * same context.
	 */
	public static void init(Context ctx, String sharedPrefsName)
	{
		context = ctx;
		SHARED_PREFS_NAME = sharedPrefsName;
		//Helper class to be initialized
		WebViewHelper.init(context);
	}
	
	/**
	 * Mobile is checked first, so when both mobile and Wi-Fi are up the result is "EDGE". Any
	 * connecting or connected mobile network is labelled "EDGE" whatever its type.
	 */
	public static String getNetworkName() 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobileInfo = null;
		NetworkInfo.State wifiInfo = null;
		if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
			mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
			wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			
		if(mobileInfo == NetworkInfo.State.CONNECTED || mobileInfo == NetworkInfo.State.CONNECTING) 
		{
			return "EDGE";
		}
		else if(wifiInfo == NetworkInfo.State.CONNECTED || wifiInfo == NetworkInfo.State.CONNECTING) 
		{
			return "WIFI";
		}
		return "NONE";
	}
	
	/*------------------------------------Generate Decripted Encrypted String*/
	
	public static String getDecryptedString(String encryptedStr){
		String decryptedStr = encryptedStr;
		try {
			 decryptedStr = EncodeDecodeAES.decrypt(AES_KEY, encryptedStr);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedStr;
	}
	
	/**
	 * Same fallback as getDecryptedString: a failed encryption returns the plaintext unchanged.
	 */
	public static String getEncryptedString(String decryptedStr){
		String encryptedStr = decryptedStr;
		try {
		    encryptedStr = EncodeDecodeAES.encrypt(AES_KEY, decryptedStr);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedStr;
	}
	
	//------------------------------------------------get Base64 Encoded and Decoded String
	public static String getBase64Encoding(String text){
		// text.getBytes uses the platform default charset. Base64.DEFAULT wraps lines at 76
		// characters and adds a trailing newline, so this output does not pass isValidBase64.
		return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
	}
	
	public static String getBase64Decoding(String encoded){
		// Base64.decode throws IllegalArgumentException on malformed input, and that exception is
		// not caught here.
		byte[] data = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
		return new String(data);
	}

	/**
	 * Zero means not yet computed; getTextureAlphaPixelSize fills it once and reuses it.
	 */
	private static int textureAlphaPixelSize = 0;
	// Uses 16 instead of 32 when less than 350 MB of memory is available
	public static int getTextureAlphaPixelSize() {
		// After the first call the cached value is returned, even if available memory changes
		// later.
		if (textureAlphaPixelSize > 0) 
			return textureAlphaPixelSize;
		textureAlphaPixelSize = 32;
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		// Integer division gives whole megabytes. 367001600 bytes become exactly 350, which is not
		// below 350, so 32 is kept.
		long avlMem = memoryInfo.availMem / (1024 * 1024);
		if (avlMem < 350) {
			textureAlphaPixelSize = 16;
		}
		return textureAlphaPixelSize;
	}

	/**
	 * Base64-decodes the game config data repeatedly until it is no longer
	 * valid Base64 and stores the result.
	 * 
	 * @param decryptedGameConfigData
	 *            The encoded config data
	 * @return The decoded config data, or null on error
	 */
	public static String decodeGameConfigJSONStr(String decryptedGameConfigData) {
		String decryptedData = decryptedGameConfigData;
		

		try {
			// Loops until the text is no longer strict Base64. A JSON text encoded twice is
			// decoded twice and stops once braces appear. Plain text made only of Base64
			// characters, in a length that is a multiple of 4, would also be decoded. A null input
			// throws inside the try and returns null.
			while (isValidBase64(decryptedData) == true) {
				byte[] data = Base64.decode(decryptedData, Base64.NO_WRAP);
				decryptedData = new String(data);
			}

			// Stored only after decoding finishes without an exception, so a failure keeps the
			// previous config.
			gameConfigJson = decryptedData;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return decryptedData;
	}

	public static String getJsonVersionCodeAndroid() {
		String jsonVersionCode = GameConfig.getInstance().getJsonVersionCode();
		Log.i("GameConfig", "GameConfig:: getJsonVersionCodeAndroid:::"
				+ jsonVersionCode);
		return jsonVersionCode;
	}

	/**
	 * Accepts only padded Base64 whose length is a multiple of 4, with no whitespace or line
	 * breaks.
	 */
	public static boolean isValidBase64(String s) {
		return s.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");
	}

	/**
	 * Returns 64 lowercase hex digits. Adding 0x100 keeps leading zeros: byte 0x0a becomes 266,
	 * which is "10a" in hex, and substring(1) gives "0a". On any exception the message itself is
	 * returned.
	 */
	public static String calculateSHA256(String message) {
		MessageDigest digest;
		String result = message;
		try {
			digest = MessageDigest.getInstance("SHA-256");
			digest.reset();
			byte[] data = digest.digest(message.getBytes("UTF-8"));
			StringBuffer hexStr = new StringBuffer();
			for (int i = 0; i < data.length; i++) {
				hexStr.append(Integer.toString((data[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
			result = hexStr.toString();
		} catch (Exception e) {

		}
		return result;
	}

    public static void openAppGooglePlay() {
        if (!GameConfig.getInstance().getIsAmazonBuild()) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + context.getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                        + context.getPackageName())));
            }

        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p="
                    + context.getPackageName())));
        }
    }

    /**
     * The argument becomes the path after facebook.com/. When no app can open the link, the
     * exception is swallowed and nothing is shown.
     */
    public static void openFanPage(String facebookId){
    	try{
    	final Intent intent = new Intent(Intent.ACTION_VIEW)
    	                   .setData(Uri.parse(getFacebookPageURL(facebookId)));
    	                 context.startActivity(intent);
    	            
    	}catch(ActivityNotFoundException e){
    	                
    	}
       }
    public static String getFacebookPageURL(String fbpageName){
		return "https://www.facebook.com/" + fbpageName ;
	}
	
	/**
	 * Returns 3 when the manufacturer equals "amazon" ignoring case, and 2 otherwise.
	 */
	public static int getDevicePlatform() {
		if (Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
			return 3;
		} else
			return 2;
	}
	
	/**
	 * Appends the name of each VERSION_CODES field whose value equals SDK_INT, giving "android :
	 * <release> : <NAME> : sdk=<n>". Several names sharing that value would each be appended.
	 */
	public static String getOSVersion() {
		StringBuilder strBuild = new StringBuilder();
		strBuild.append("android : " + Build.VERSION.RELEASE);

		Field[] fields = Build.VERSION_CODES.class.getFields();
		for (Field field : fields) {
			String fieldName = field.getName();
			int fieldValue = -1;

			try {
				// The fields are static, so the instance argument is ignored; a field that is not
				// an int throws, is caught, and stays -1 so it never matches.
				fieldValue = field.getInt(new Object());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			if (fieldValue == Build.VERSION.SDK_INT) {
				strBuild.append(" : " + fieldName + " : ");
				strBuild.append("sdk=" + fieldValue);
			}
		}

		return strBuild.toString();
	}
	
	public static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  return manufacturer + " " + model;
	}
	
	/**
	 * Returns "" unless READ_PHONE_STATE is granted. With permission it returns the telephony
	 * device id, or ANDROID_ID when that id is null.
	 */
	public static String getUDID(){
		
		String idStr="";
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED)
		{
		  if(tManager.getDeviceId() != null)
			  idStr = tManager.getDeviceId();
		  else
			  idStr = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
		}
		
		return idStr;
	}
		
		public static String getMacAddress(){
		    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo wInfo = wifiManager.getConnectionInfo();
		    String macAddress = wInfo.getMacAddress();
		    // A null MAC address is reported as "".
		    return macAddress==null ? "" : macAddress;
		}
		
		public static String getFormatedDate(String paramdate){
		   	// paramdate is whole seconds since the epoch, given as decimal text; multiplying by
		   	// 1000 gives milliseconds, so "60" is one minute past the epoch. Non-numeric text
		   	// throws NumberFormatException. The date is formatted in the default time zone and
		   	// locale.
		   	Date timeDate =new Date(Long.parseLong(paramdate)*(Long.parseLong("1000")));
	    	SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	    	return dateFormat.format(timeDate);
	    }
		
		public static String getGameConfigurations() {
			return gameConfigJson;
		}

		public static void setSubscriptionTimeAndroid(String subscriptionTime){
			
		}
		
		public static String getSubscriptionTimeAndroid(){
			
			return "";
		}
		
		public static String getBuildNumber(){
			ApplicationInfo info;
			String build_number = "1";
			try
			{
				String packName = context.getPackageName();
				PackageManager manager = context.getPackageManager();
				info = manager.getApplicationInfo(packName,
						PackageManager.GET_META_DATA);
				// Concatenating with "" turns a missing key into the text "null". If metaData
				// itself is null, the exception is swallowed and "1" is kept.
				build_number =  info.metaData.get("build_number")+"";
			}
			catch (Exception e)
			{
			}
			return build_number;
		}
	
		public static void showSuperSonicInterestitial(String placementName){
			
		}
		
		public static void tapjoyPPEActionComplete(String actionName){
			
		}
		
		public static void LoadSuperSonicInterestitial(){
			
		}
		
		public static void showSuperSonicOfferWall(String placementName){
			Log.v("ELJCoreHelper","showSuperSonicOfferWall");
		}
		
		public static void showSuperSonicRewardVideo(){
			Log.v("ELJCoreHelper","showSuperSonicRewardVideo");
		}
		
		public static boolean getIsVideoLoaded(){
			return true;
		}
		
		public static void smsShare(String message){
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			// "smsto: " opens the SMS composer with no recipient, and the text travels in the
			// "sms_body" extra.
			smsIntent.setData(Uri.parse("smsto: "));
			smsIntent.putExtra("sms_body",message);
			try{
				// When no app can handle the intent, the toast is posted to the UI thread, which
				// requires context to be an Activity.
				context.startActivity(smsIntent);
			}catch(Exception e){
				((Activity)context).runOnUiThread(new Runnable()
				{
					public void run() 
					{
						Toast.makeText(getContext(), "SMS service is not available", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		
		public static void showADMobRewardedVideo(){
			Log.v("ELJCoreHelper","showADMobRewardedVideo");
		}
		
		public static void showAdmob(){
			Log.v("ELJCoreHelper","showAdMob");
		}
		
		public static void showUnity(){
			Log.v("ELJCoreHelper","showUnity");
		}
		
		public static void showUnityVideo(){
			Log.v("ELJCoreHelper","showUnityVideo");
		}
		
		public static float getScreenSizeInches(){
			DisplayMetrics metrics = new DisplayMetrics();
		    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Diagonal = sqrt((w/xdpi)^2 + (h/ydpi)^2). For 1080 x 1920 at 440 dpi this gives
			// sqrt(6.03 + 19.04), about 5.0 inches. Dividing the int pixel count by the float dpi
			// keeps the fraction.
			return (float)Math.sqrt(Math.pow(metrics.widthPixels/metrics.xdpi,2) + Math.pow(metrics.heightPixels/metrics.ydpi,2));
		}
		
	/**
	 * lang is stored exactly as given and returned by getUserLanguage. It is expected in that
	 * method's form, such as "_fr", which yields resource name "el_local_fr".
	 */
	public static void saveUserLanguage(String lang) {
		 SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
	     SharedPreferences.Editor editor = settings.edit();
	     editor.putString("user_lang", lang);
	     // commit writes synchronously, so the new language is saved before localisation is
	     // reloaded.
	     editor.commit();

		Log.e("saveUserLanguage","saveUserLanguage");

		// alwaysSearchAssets is false here, so only the download cache and then the fallback
		// "Localizable/el_local"+lang are tried; "Localizable" is never used as an asset
		// subfolder.
		String filePathFromHashedFolderPair = getResourcePath("2/4/9/2", "el_local"+lang, "Localizable/el_local"+lang,false, "Localizable");

		Log.e("saveUserLanguage",filePathFromHashedFolderPair);

		// The path passed on can be "" when the fallback copy fails.
		LocaleManager.getInstance().configure(filePathFromHashedFolderPair);
	}
	
	/**
	 * "-1" marks a language that was never saved. In that case the default locale decides, and the
	 * result is not saved. zh_TW gives "_zh", zh_CN gives "_zh_smpl", Japanese gives "_jp", and
	 * other locales give "_" plus their language, such as "_fr" for fr_FR. Any exception leaves
	 * "_en".
	 */
	public static String getUserLanguage() {
     
		String localeLanguageName = "_en";
		try
		{
		  SharedPreferences myPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
		  String userLang = myPrefs.getString("user_lang", "-1");
		  if(userLang.equals("-1")) 
		  {
				String lang = Locale.getDefault().toString();
				if(lang.equals(""))	lang = "en";
				String languageStr = "en";
				
				if(lang.equalsIgnoreCase("zh_TW") || lang.equalsIgnoreCase("zh_CN"))
				{
					if (lang.equalsIgnoreCase("zh_TW"))
						languageStr = "zh";
					else
						languageStr = "zh_smpl";
				}
				else
					languageStr = Locale.getDefault().getLanguage();
				
				if(languageStr.equalsIgnoreCase("ja"))languageStr = "jp";
				
				userLang = "_" + languageStr;
					
				
		  }
		    localeLanguageName = userLang;
			
		}
		catch(Exception e)
		{
		}
		

		return localeLanguageName;
	}
}
