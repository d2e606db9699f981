/*
 * Keeps one Volley RequestQueue, built from the application context, plus an ImageLoader whose
 * in-memory cache holds up to 20 bitmaps. Requests are tagged and queued through
 * addToRequestQueue.
 */
package com.draviza.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager  {

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static RequestManager instance;
    /**
     * Set by the constructor before getRequestQueue runs, because getRequestQueue needs it
     * non-null.
     */
    private static Context appContext;



    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null)
            instance = new RequestManager(context);

        return instance;
    }

    /**
     * The tag lets callers cancel a group of requests through RequestQueue.cancelAll(tag).
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    private RequestManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap>
                    cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }
}
