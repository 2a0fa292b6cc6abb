/*
 * Reads the Google Play install referrer unless FTSDKUtils already reports a non-empty media
 * source. The lookup opens an InstallReferrerClient connection and continues in an asynchronous
 * setup callback. On an OK response it reads the referrer string, extracts utm_source and
 * utm_medium for logging only, and passes a non-empty referrer to FTSDKUtils.saveMediaSource. The
 * client is ended at the close of that callback.
 */
package com.fendanix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerUtils {


    private static final String TAG = "InstallReferrerUtils";

    public static void getReferrerDetails(final Context context){
        Log.d(TAG, "getReferrerDetails FTSDKUtils.getMediaSource(context): " + FTSDKUtils.getMediaSource(context));
        // Any non-empty media source skips the lookup, so repeated calls do not open new
        // connections.
        if (!TextUtils.isEmpty(FTSDKUtils.getMediaSource(context))){
            return;
        }
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        Log.d(TAG, "begin call:"+client.isReady());
        Log.d(TAG, "startConnection");
        // startConnection returns at once and the result arrives later in the listener, so callers
        // cannot read a saved value right after this method returns.
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails details = client.getInstallReferrer();
                            String referrerUrl = details.getInstallReferrer();
                            details.getGooglePlayInstantParam();
                            details.getReferrerClickTimestampSeconds();
                            details.getInstallBeginTimestampSeconds();

                            String utm_source = FTSDKUtils.getMediaSourceKey(referrerUrl, "utm_source");
                            String utm_medium = FTSDKUtils.getMediaSourceKey(referrerUrl, "utm_medium");

                            Log.d(TAG, "onInstallReferrerSetupFinished referrerUrl: "+referrerUrl);
                            Log.d(TAG, "utmSource: "+utm_source);
                            Log.d(TAG, "utmMedium: "+utm_medium);

                            // A null or empty referrer is never passed to saveMediaSource.
                            if (!TextUtils.isEmpty(referrerUrl)) {
                                FTSDKUtils.saveMediaSource(context, referrerUrl);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.d(TAG, "FEATURE_NOT_SUPPORTED");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.d(TAG, "SERVICE_UNAVAILABLE");
                        break;
                }
                // Response codes with no case, such as DEVELOPER_ERROR, are not logged but still
                // reach this point, so the client is ended after every setup result.
                Log.d(TAG, "endConnection");
                client.endConnection();
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }
}
