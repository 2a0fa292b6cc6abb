/*
 * Holds string resource ids for the service, policy and ads URLs, the app name and the oasis
 * settings as static int fields.
 */
package app.config;

public abstract class AppConfigIds {
    /**
     * The fields are not final, so any code can reassign them.
     */
    public static int
        serviceUrl        = R.string.serviceUrl,
        policyUrl         = R.string.policyUrl,
        adsUrl            = R.string.adsUrl,
        app_name                          = R.string.app_name,
        oasis_gameId                      = R.string.oasis_gameId,
        oasis_channelId                   = R.string.oasis_channelId,
        oasis_ads_APPLICATION_ID          = R.string.oasis_ads_APPLICATION_ID,
        oasis_applovin_sdk_key            = R.string.oasis_applovin_sdk_key,
        oasis_gdpr_test                   = R.string.oasis_gdpr_test;
}
