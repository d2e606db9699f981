/*
 * Turns a parsed AdRequest into AdCallback calls. dispatchResponse picks a handler by code: 5 for
 * session start, 6 for session pause. Each handler reads the raw JSON text from getName() and
 * parses it leniently into an AdSessionResponse. It then takes appKey from the params carried in
 * the AdRequest and calls the request's callback. notifyCallback maps the same codes to the
 * matching error methods and any other code to onRequestError. The start handler also stores the
 * device id in the static AdConfig.deviceId.
 */
package com.draviza.sdk.network;

import android.util.JsonReader;

import com.draviza.sdk.AdConfig;
import com.draviza.sdk.logging.Logger;
import com.draviza.sdk.model.AdRequest;
import com.draviza.sdk.model.AdSessionResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SessionResponseHandler {
    private static SessionResponseHandler instance;
    private final String infoTag = "info_Response";
    private final String charset = "UTF-8";

    public static SessionResponseHandler getInstance(){
        if(instance == null){
            instance = new SessionResponseHandler();
        }
        return instance;
    }

    /**
     * appKey and deviceID come from the extra params set in sendSessionRequest; if they are absent
     * they are null. The AdRequest must carry a non-null callback.
     */
    private void handleStartSessionResponse(AdRequest  requestBuilder) throws IOException{
        String jsonResponse = requestBuilder.getName();
        Logger.getInstance().log(infoTag,"processOnStartNewAdSessionResponse : "+jsonResponse, Logger.LogLevel2.INFO, Logger.LogFilter.ALL);

        InputStream in = StreamHelper.toInputStream(jsonResponse);
        JsonReader reader = new JsonReader(new InputStreamReader(in,charset));
        // Lenient mode lets the reader accept JSON that strict parsing would reject, such as
        // unquoted names.
        reader.setLenient(true);
        Logger.getInstance().log(infoTag,"Respnse on start new Ad Session : "+jsonResponse, Logger.LogLevel2.INFO, Logger.LogFilter.ALL);
        AdSessionResponse ad = new AdSessionResponse(reader);
        String appKey = (String) requestBuilder.getParams().get("appKey");
        // Overwrites the global device id on every successful session start.
        AdConfig.deviceId =  (String) requestBuilder.getParams().get("deviceID");;
        requestBuilder.getCallback().onSessionStarted(appKey, ad);
    }

    private void handlePauseSessionResponse(AdRequest  requestBuilder) throws IOException{
        Logger.getInstance().log(infoTag,"processOnPauseNewAdSessionResponse: "+ requestBuilder.getName(), Logger.LogLevel2.INFO, Logger.LogFilter.ALL);
        InputStream in = StreamHelper.toInputStream(requestBuilder.getName());
        JsonReader reader = new JsonReader(new InputStreamReader(in,charset));
        reader.setLenient(true);
        AdSessionResponse ad = new AdSessionResponse(reader, true);
        String appKey = (String) requestBuilder.getParams().get("appKey");
        requestBuilder.getCallback().onSessionPaused(appKey, ad);
        Logger.getInstance().log(infoTag,"Respnse on onPauseNewAdsession : "+ requestBuilder.getName(), Logger.LogLevel2.INFO, Logger.LogFilter.ALL);
    }



    // 5 starts a new ad session, 6 pauses it; other codes are ignored
    public void dispatchResponse( AdRequest  requestBuilder,int requestType) throws IOException{
        switch (requestType){
            case 5 : handleStartSessionResponse( requestBuilder);break;
            case 6 : handlePauseSessionResponse( requestBuilder);break;
            default:
                break;
        }
    }

    /**
     * apiResponseListener must be non-null, or the call throws a NullPointerException; the code
     * selects which error method receives err.
     */
    public void notifyCallback(String err,int requestType, AdCallback apiResponseListener){
        switch (requestType){
            case 5: apiResponseListener.onSessionStartError(err);break;
            case 6: apiResponseListener.onSessionPauseError(err);break;
            default: apiResponseListener.onRequestError(err);break;
        }
    }
}
