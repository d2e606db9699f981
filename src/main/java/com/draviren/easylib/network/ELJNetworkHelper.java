/*
 * Bridges native code to HTTP fetches and file downloads: fetch and download parse "&"-joined
 * header and parameter strings into maps, build an ELJFetcherRequest or ELJDownloaderRequest, then
 * on the UI thread create the worker, store it in fetchers or downloaders under its int tag and
 * start it. Listener callbacks forward results to the native methods only while the tag is still
 * stored, and they remove it on success or failure. The invalidate methods silence a job by
 * dropping its tag. init must be called first with an Activity, because context is cast to one and
 * is also used for the connectivity check.
 */
package com.draviren.easylib.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELJNetworkHelper 
{
	/**
	 * Set by init and dereferenced by download, fetch and isNetworkAvailable, so it must not be
	 * null, and download and fetch need it to be an Activity.
	 */
	private static Context context;
	
	/**
	 * Active jobs keyed by their int tag, boxed to Integer. An entry is written on the UI thread
	 * and removed by the listener callbacks or the invalidate methods, and its presence decides
	 * whether a callback reaches native code.
	 */
	private static HashMap fetchers = new HashMap();
	private static HashMap downloaders = new HashMap();
	
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	// Keys containing this marker are file paths to upload rather than plain params
	private static String filePathMarker = "sd20dkl2__File_Path__o09ikgn48kd_";
	
	/**
	 * Implemented in native code; the three-argument form carries the first X-GVS-CHECKSUM
	 * response header value, or "" when that header is absent.
	 */
	public static native void onNativeFetchSuccess(byte[] data, int tag, String checkSum);
	public static native void onNativeFetchSuccess(byte[] data, int tag);
	public static native void onNativeFetchFailure (int statusCode, int tag);

	public static native void onNativeDownloadSuccess(int tag);
	public static native void onNativeDownloadFailure (int statusCode, int tag);
	public static native void onNativeDownloadProgress (long downloadedBytes, long totalBytes, int progress, int tag);
	
	public static void init(Context c)
	{
		context = c;
	}
	
	public static Context getContext()
	{
		return context;
	}
	
	/**
	 * Returns at once; the downloader is created and registered later on the UI thread, so an
	 * invalidateDownloaderWithTag call made before that runs finds no entry.
	 */
	public static void download(String url, String destDirPath, String destFileName, final int tag, final String filesStr, final String headersStr, final int retryCount, final int connectTimeoutInSeconds, final int requestTimeoutInSeconds) 
	{
		if (!isNetworkAvailable()) {
			onNativeDownloadFailure(3, tag);
			return;
		}
		

		final HashMap<String, String> headers = new HashMap<String, String>();
		final HashMap<String, Object> params = new HashMap<String, Object>();
		final HashMap<String, File> files = new HashMap<String, File>();

		if (headersStr != null && headersStr.length() > 0) {
			
			// Header string format is "k1=v1&k2=v2". A bare "k" maps to "". For "k=a=b" the value
			// is "a=b", because the split stops at the first "=".
			String [] pairs = headersStr.split("&");
			
			for (String pair : pairs)
			{
				String [] keyValue = pair.split("=", 2);
				if (keyValue.length >= 2) {
					headers.put(keyValue[0], keyValue[1]);
				} else if (keyValue.length == 1) {
					headers.put(keyValue[0], "");
				} 
			}
		}

		if (filesStr != null && filesStr.length() > 0) {
			
			String [] pairs = filesStr.split("&");
			
			for (String pair : pairs)
			{
				// Keys containing filePathMarker become upload files, with the marker stripped and
				// the key trimmed; all other keys become string params. This split has no limit,
				// so "k=a=b" keeps only "a", and a bare "k" maps to "" or to a File with an empty
				// path. Example: "photo"+marker+"=/sd/a.png" gives files {"photo": /sd/a.png}.
				String [] keyValue = pair.split("=");
				if (keyValue[0].contains(filePathMarker)) {
					files.put(keyValue[0].replace(filePathMarker, "").trim(), new File(keyValue.length > 1 ? keyValue[1] : ""));
				} else {
					params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
				}

			}
		}

		// Timeouts are converted from seconds to milliseconds, so 15 becomes 15000.
		final ELJDownloaderRequest request = new ELJDownloaderRequest(url, destDirPath, destFileName, tag, params, headers, files, retryCount, connectTimeoutInSeconds*1000, requestTimeoutInSeconds*1000, true, new ELJDownloader.ELJDownloaderListner() {
			
			@Override
			public void onSuccess(int tag) {
				// A missing tag means the job was invalidated or has already finished, so the
				// result is dropped.
				if (!downloaders.containsKey(tag)) {
					return;
				}
				
				// Removing the tag before the native call makes this the last callback delivered
				// for it, because onProgress also checks the map.
				downloaders.remove(tag);
				
				onNativeDownloadSuccess(tag);
			}
			
			@Override
			public void onProgress(long downloadedBytes, long totalBytes,
					int progress, int tag) {
				
				if (!downloaders.containsKey(tag)) {
					return;
				}
				
				onNativeDownloadProgress(downloadedBytes, totalBytes, progress, tag);
			}
			
			@Override
			public void onFailure(int statusCode, int tag) {
				if (!downloaders.containsKey(tag)) {
					return;
				}
			
				downloaders.remove(tag);
				
				onNativeDownloadFailure(statusCode, tag);
			}
		});
		
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ELJDownloader downloader = new ELJDownloader(request);
				
				downloaders.put(tag, downloader);
				
				downloader.download();
			}
		});
		
	}
	
	/**
	 * When isJson is true, filesStr is sent verbatim as the JSON body, even if it is empty, and no
	 * params or files are parsed. Otherwise it is split into params and files the same way as in
	 * download.
	 */
	public static void fetch(String url, String filesStr, String headersStr, int tag, int retryCount, int connectTimeoutInSeconds, int requestTimeoutInSeconds, boolean isJson) 
	{
		if (!isNetworkAvailable()) {
			// With no network, status 3 is reported at once through the fetch-failure callback
			// and no fetcher is created.
			onNativeFetchFailure(3, tag);
			return;
		}
		
		final HashMap<String, String> headers = new HashMap<String, String>();
		final HashMap<String, Object> params = new HashMap<String, Object>();
		final HashMap<String, File> files = new HashMap<String, File>();	
		String jsonBody = null;
		
		if (headersStr != null && headersStr.length() > 0) {
			
			String [] pairs = headersStr.split("&");
			
			for (String pair : pairs)
			{
				String [] keyValue = pair.split("=", 2);
				if (keyValue.length >= 2) {
					headers.put(keyValue[0], keyValue[1]);
				} else if (keyValue.length == 1) {
					headers.put(keyValue[0], "");
				} 
			}
		}
		
		if  (!isJson && filesStr != null && filesStr.length() > 0) {
			
			String [] pairs = filesStr.split("&");
			
			for (String pair : pairs)
			{
				String [] keyValue = pair.split("=");

				if (keyValue[0].contains(filePathMarker)) {
					files.put(keyValue[0].replace(filePathMarker, "").trim(), new File(keyValue.length > 1 ? keyValue[1] : ""));
				} else {
					params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
				}
			}
			
		} else if (isJson && filesStr != null) {
			
			jsonBody = filesStr;
		}
		
		// Final copy of the parameter so that the anonymous listener and the Runnable can capture
		// it.
		final int tagF = tag;
	
		final ELJFetcherRequest request = new ELJFetcherRequest(url, tag, params, headers, files, jsonBody, retryCount, connectTimeoutInSeconds*1000, requestTimeoutInSeconds*1000, new ELJFetcher.ELJFetcherListner() {
			
			@Override
			public void onSuccess(byte[] data, ELJRequest request) {
				if (data != null) {
					if (!fetchers.containsKey(tagF)) {
						return;
					}
					
					// Stays "" when the request or the header is missing; if the header repeats,
					// only its first value is used.
					String chceksum = "";
					
					if (request != null) {
					
						Map<String, List<String>> headers = request.getResponseHeaders();
						
						if (headers != null) {
							
							List<String> checksumList = headers.get("X-GVS-CHECKSUM");
							if (checksumList != null) {
								chceksum = checksumList.get(0);
							}
						}
					}
					
					// Removed just before notifying native code, so any later callback for the
					// same tag is ignored.
					fetchers.remove(tagF);
					
					onNativeFetchSuccess(data, request.getTag(), chceksum);
				}
			}
			
			@Override
			public void onFailure(ELJRequest request) {
				
				if (!fetchers.containsKey(tagF)) {
					return;
				}
				
				fetchers.remove(request.getTag());
				onNativeFetchFailure(request.getResponseStatus(), request.getTag());
			}
		});
		
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ELJFetcher fetcher = new ELJFetcher(request);
				
				fetchers.put(tagF, fetcher);
				
				fetcher.fetch();
			}
		});
	}
	
	/**
	 * Calls invalidate on the worker and drops the tag, so any later listener callback for it
	 * returns early without reaching native code.
	 */
	public static void invalidateDownloaderWithTag(int tag) 
	{
		if (!downloaders.containsKey(tag)) {
			return;
		}
		
		ELJDownloader downloader = (ELJDownloader) downloaders.get(tag);
		
		downloader.invalidate();
		
		downloaders.remove(tag);
	}
	
	public static void invalidateFetcherWithTag(int tag) 
	{
		if (!fetchers.containsKey(tag)) {
			return;
		}
		
		ELJFetcher fetcher = (ELJFetcher) fetchers.get(tag);
		
		fetcher.invalidate();
		
		fetchers.remove(tag);
	}
	
	/**
	 * A network that is still connecting counts as available; getActiveNetworkInfo returns null
	 * when there is no default network, which gives false.
	 */
	public static boolean isNetworkAvailable ()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
}
