/*
 * Builds signed POST requests for the ad backend and queues them on the shared Volley queue held
 * by RequestManager. Each call creates a SignedRequest whose endpoint URL comes from an action
 * code and fills in its JSON body parameters. It also attaches two listeners: success goes to
 * SessionResponseHandler.dispatchResponse and failure goes to notifyCallback. sendSessionRequest
 * also records appKey and deviceID as extra params. These are not sent but come back inside the
 * parsed AdRequest, where the start-session handler reads them. The only state kept between calls
 * is the lazily created singleton.
 */
package com.draviza.sdk.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draviza.sdk.AdConfig;
import com.draviza.sdk.AdSdk;
import com.draviza.sdk.helper.ConsentHelper;
import com.draviza.sdk.model.AdItem;
import com.draviza.sdk.model.AdRequest;

public class NetworkManager {

    /**
     * Used as the Volley tag for startAdSession requests, so those requests can be found or
     * cancelled together by tag.
     */
    public static String TAG = "info_NetworkManager";
    private static NetworkManager instance;

    /**
     * Creates the single instance on first use; every later call returns that same object.
     */
    public static NetworkManager getInstance(){
        if(instance == null){
            instance = new NetworkManager();
        }
        return instance;
    }


    /**
     * adType chooses the endpoint URL, but both listeners pass the fixed code 4. dispatchResponse
     * does nothing for 4, so a success response is dropped, and notifyCallback maps 4 to
     * onRequestError. adItem must be non-null because its campaign and promoted-app ids are read
     * below.
     */
    public void startAdSession(final int adType, AdItem adItem, String sceneId, String clickId, String sdkVersion, String customerId, String advertisingId,String sha1AdvertisingId, AdCallback callback,Context context, boolean isTestAdMode ){
        SignedRequest ad = new SignedRequest(SignedRequest.HttpMethod.POST,adType, null, NetworkManager.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The cast holds because SignedRequest.parseNetworkResponse wraps every successful
                // response in an AdRequest.
                AdRequest  requestItem = (AdRequest) response;
                SessionResponseHandler responseHandler  = SessionResponseHandler.getInstance();
                try {
                    responseHandler.dispatchResponse(requestItem,4);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } ,new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SessionResponseHandler responseHandler  = SessionResponseHandler.getInstance();
                try {
                    responseHandler.notifyCallback(error.toString(),4,callback);
                    Log.d("onErrorResponse",error.toString());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // addBodyParam skips null values, so a null clickId, sceneId or advertising id is left out
        // of the JSON rather than sent as null.
        ad.addBodyParam("devMode", isTestAdMode ? 1 : 0);
        ad.addBodyParam("campaignID", adItem.getCampaignId());
        ad.addBodyParam("clickID",clickId);
        ad.addBodyParam("sceneID",sceneId);
        ad.addBodyParam("sdkVersion",AdConfig.sdkVersion);
        ad.addBodyParam("sessionToken", AdSdk.getInstance().getSessionToken());
        ad.addBodyParam("advertising_id",advertisingId);
        ad.addBodyParam("sha1_advertising_id",  sha1AdvertisingId);
        ad.addBodyParam("appKey", AdConfig.appKey);
        ad.addBodyParam("appToPromoteID",adItem.getAppToPromote().getId());
        RequestManager.getInstance(context).addToRequestQueue(ad,NetworkManager.TAG );
    }

    public void sendSessionRequest(String appKey, String deviceID, int width, int height,  String sessionToken, String stats, AdCallback callback, final int actionCode, int adFormatType,boolean userHasConsent,Context context, String tag,boolean isTestAdMode) {
        // actionCode selects the endpoint URL and the handler, or on failure the error callback,
        // that runs: 5 starts a session and 6 pauses it.
        SignedRequest ad = new SignedRequest(SignedRequest.HttpMethod.POST,actionCode, callback, NetworkManager.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                AdRequest  requestItem = (AdRequest) response;
                SessionResponseHandler responseHandler  = SessionResponseHandler.getInstance();
                try {
                    responseHandler.dispatchResponse(requestItem,actionCode);
                } catch (Exception e){
                    e.printStackTrace();
                    // A failure while handling a response, such as an IOException while parsing
                    // its JSON, is reported through the same start or pause error callback as a
                    // network error.
                    responseHandler.notifyCallback(e.toString(),actionCode,callback);
                }
            }
        } ,new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SessionResponseHandler responseHandler  = SessionResponseHandler.getInstance();
                try {
                    responseHandler.notifyCallback(error.toString(),actionCode,callback);
                    Log.d("onErrorResponse",error.toString());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        ad.addBodyParam("appKey", appKey);
        ad.addBodyParam("deviceID",deviceID);
        ad.addBodyParam("sdkVersion",AdConfig.sdkVersion);
        ad.addBodyParam("is_mac",adFormatType);
        // Screen size is sent only when no session token exists yet. A null token is also dropped
        // by addBodyParam below, so the body then has width and height but no sessionToken.
        if(sessionToken == null){
            ad.addBodyParam("width",width);
            ad.addBodyParam("height",height);
        }
        // A pause request carries isOnPause and no userConsent field at all, whatever
        // userHasConsent is.
        if(actionCode == 6 ){
            ad.addBodyParam("isOnPause", 1);
        }
        else if(userHasConsent == true){
            ad.addBodyParam("userConsent",1);
            // bodyParams already exists here because is_mac, an int that is never null, was added
            // above; this matters because addBodyParams does not create the table.
            ad.addBodyParams(ConsentHelper.getInstance().getConsentParams());
        }
        else {
            ad.addBodyParam("userConsent",0);
        }
        ad.addBodyParam("devMode",isTestAdMode ? 1 : 0);
        ad.addBodyParam("sessionToken", sessionToken);
        ad.addBodyParam("stats",stats);
        // Extra params are never put in the body; they travel back in the AdRequest so
        // handleStartSessionResponse can read appKey and deviceID.
        ad.addExtraParam("appKey",appKey);
        ad.addExtraParam("deviceID",deviceID);
        RequestManager.getInstance(context).addToRequestQueue(ad,tag );
    }

}
