/*
 * Parses a session response object from a JsonReader in one of two ways: the full constructor
 * reads session settings and a campaign list, and the two-argument one keeps only the session
 * token. Besides filling its own fields, the full parse writes reward, dialog, skip, video aspect
 * and cache lifetime settings into static SdkConfig fields. Those settings are SDK-wide and
 * outlive this object. The getters then expose the per-session values.
 */
package com.draviza.sdk.model;

import android.util.JsonReader;
import android.util.Log;

import com.draviza.sdk.SdkConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdSessionResponse {
    /**
     * Defaults apply when a key is absent: Testing mode, Sentry logging off, and refresh rates of
     * "30" held as strings.
     */
    private Environment environment = Environment.Testing;
    private String sessionToken = null;
    private String cdnPath = null;
    private List campaigns = new ArrayList();
    private String aspectRatio;
    private String appId = null;
    /**
     * Cache lifetimes are kept in milliseconds, converted from the minute counts in the response.
     */
    private long cacheTtl;
    private long cacheTtlRewarded;
    private long cacheTtlBanner;
    private long cacheTtlNative;
    private long cacheTtlIcon;
    private Boolean sentryLog=false;
    private String sentryDsn="n/a";
    private boolean localLogging=false;
    private boolean sentryDebugging=false;
    private String refreshAdRate="30";
    private String refreshIconAdRate="30";

    // Reads the session settings and campaigns from the response
    public AdSessionResponse(JsonReader reader) throws IOException {
        // The reader must sit at the start of the response object; one pass consumes it through
        // its closing brace.
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();

            if ("mode".equals(name)) {
                // Enum valueOf needs the exact constant name and throws IllegalArgumentException
                // for any other string.
                this.environment = Environment.valueOf(reader.nextString());
            }
            else if( "sentry_log".equals(name))
            {
              // Only the string "1" enables it and any other string disables it; a later
              // "sentry_initialization" key of "1" can also switch it on.
              this.sentryLog = reader.nextString().equals("1") ? true:false;
                Log.d("sentry_log",this.sentryLog+"");
            }else if ("app_id".equals(name)) {
                this.appId = reader.nextString();
            }  else if ("sessionToken".equals(name)) {
                this.sessionToken = reader.nextString();
            } else if ("cdnPath".equals(name)) {
                this.cdnPath = reader.nextString();
            } else if ("refreshAdRate".equals(name)) {
                this.refreshAdRate = reader.nextString();
            } else if ("refreshIconAdRate".equals(name)) {
                this.refreshIconAdRate = reader.nextString();
            } else if ("aspectRatio".equals(name)) {
                this.aspectRatio = reader.nextString();
            } else if ("campaigns".equals(name)) {
                // Each array element is parsed by its own AdItemParser, and items are appended in
                // array order.
                reader.beginArray();
                while (reader.hasNext()) {
                    AdItem campaign = new AdItemParser().parse(reader);
                    this.campaigns.add(campaign);

                }
                reader.endArray();
            } else if ("sentry_dsn".equals(name)) {
                this.sentryDsn = reader.nextString();
            } else if ("showPreRewardDialog".equals(name)) {
            	
            	// Starts at 0, so a value that nextInt rejects with IllegalStateException is
            	// skipped and leaves the dialog off. The skip moves past the unread value so the
            	// next nextName call finds a name.
            	int preRewardDialog = 0;
            	
            	try {
            		preRewardDialog = reader.nextInt();	
            	}catch (IllegalStateException e) {
            		reader.skipValue();
					
				}
            	
                // Only 1 turns the dialog on; 0, 2 or any other number turns it off.
                if(preRewardDialog==1)
                	SdkConfig.showPreRewardDialog =true;   
                else
                	SdkConfig.showPreRewardDialog =false;

            } else if ("showPostRewardDialog".equals(name)) {
            	
            	// Handled like the pre-reward flag: a rejected value is skipped and counts as 0.
            	int postRewardDialog = 0;
            	
            	try {
            		postRewardDialog = reader.nextInt();
            	}catch (IllegalStateException e) {
            		reader.skipValue();
					
				}
            	
                if(postRewardDialog==1)
                	SdkConfig.showPostRewardDialog =true;

                else
                	SdkConfig.showPostRewardDialog =false;
            } else if ("postRewardedMessage".equals(name)) {
               SdkConfig.postRewardedMessage = reader.nextString();
            } else if ("preRewardedMessage".equals(name)) {
                SdkConfig.preRewardedMessage = reader.nextString();
            } else if("rewardCurrency".equals(name)) {
               try {
            	   // A value that nextString rejects with IllegalStateException, such as a nested
            	   // object, is skipped and leaves the previous currency in place.
            	   SdkConfig.rewardCurrency = reader.nextString();
               } catch (IllegalStateException e) {
            	   reader.skipValue();
				
               }
            } else if("privacyPolicyURL".equals(name)) {
                SdkConfig.privacyPolicyUrl = reader.nextString();
                Log.d("urlPrivacyPolicy",SdkConfig.privacyPolicyUrl);
            } else if("rewardValue".equals(name)) {
            	SdkConfig.rewardValue = reader.nextInt();
            } else if("aspectRatioVideo".equals(name)) {
            	SdkConfig.videoAspectRatio = reader.nextString();
            } else if("cache_ttl".equals(name)) {
            	// Minutes times 60000L gives milliseconds in long arithmetic, so 5 becomes 300000.
            	// The value is mirrored into SdkConfig for the rest of the SDK.
            	this.cacheTtl = reader.nextInt() * 60000L;
            	SdkConfig.cacheTtl = this.cacheTtl;
            } else if("cache_ttl_rewarded".equals(name)) {
            	this.cacheTtlRewarded = reader.nextInt() * 60000L;
            	SdkConfig.cacheTtlRewarded = this.cacheTtlRewarded;
            } else if("cache_ttl_banner".equals(name)) {
            	this.cacheTtlBanner = reader.nextInt() * 60000L;
            	SdkConfig.cacheTtlBanner = this.cacheTtlBanner;
            } else if("cache_ttl_native".equals(name)) {
            	this.cacheTtlNative = reader.nextInt() * 60000L;
            	SdkConfig.cacheTtlNative = this.cacheTtlNative;
            } else if("cache_ttl_icon".equals(name)) {
            	this.cacheTtlIcon = reader.nextInt() * 60000L;
            	SdkConfig.cacheTtlIcon = this.cacheTtlIcon;
            } else if("local_logging".equals(name)) {
                String localLogs=reader.nextString();

                // This flag is reset to false for anything but "1", while the two Sentry keys
                // below can only switch their flag on.
                if(localLogs.equals("1") )
                    this.localLogging =true;
                else
                    this.localLogging =false;

            } else if("sentry_initialization".equals(name)) {
                String sentryLog=reader.nextString();

                if(sentryLog.equals("1") )
                    this.sentryLog =true;

            } else if("sentry_debugging".equals(name)) {
                String sentryDebug=reader.nextString();

                if(sentryDebug.equals("1") )
                    this.sentryDebugging =true;

            } else if("isSkipable".equals(name)) {
                int isSkipable=reader.nextInt();

                if(isSkipable==1)
                	SdkConfig.skippable = true;
                else
                	SdkConfig.skippable = false;
            } else {
                // Unknown keys have their whole value skipped, nested arrays and objects included,
                // which keeps the reader aligned.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    // Reads only the session token from the response
    public AdSessionResponse(JsonReader reader, boolean convertFromAttributionTpi) throws IOException {
        // The boolean only selects this overload and its value is never read. Every key but
        // sessionToken is skipped, so no SdkConfig field changes and all other fields keep their
        // defaults.
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();

            if ("sessionToken".equals(name)) {
                this.sessionToken = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public String getRefreshAdRate() {
        return refreshAdRate;
    }

    public String getRefreshIconAdRate() {
        return refreshIconAdRate;
    }

    public boolean isSentryDebugging()
    {
        return sentryDebugging;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public List<AdItem> getCampaigns() {
        return campaigns;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getCdnPath() {
        return cdnPath;
    }

    public String getAppId() {
        return appId;
    }



    @Override
    public String toString() {
        // Lists only the token, CDN path, aspect ratio, app id and Sentry flag.
        return "NewAdSessionResponseData{" +
                ", sessionToken='" + sessionToken + '\'' +
                ", cdnPath='" + cdnPath + '\'' +
                ", aspectRatio='" + aspectRatio + '\'' +
                ", appID='" + appId + '\'' +
                ", sentryLog='" + sentryLog + '\'' +
                '}';
    }
}
