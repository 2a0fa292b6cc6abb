/*
 * Static fields shared by the whole process; fill overwrites all five at once from the init
 * answer's data.
 */
package com.lannorio.android.sdk.model;

import org.json.JSONObject;

/** The login options the account API's init answer sets for this product. */
public class GlobalConfig {
    public static boolean automaticLogin;
    public static boolean guestLoginEnabled;
    public static boolean googleLoginEnabled;
    public static boolean facebookLoginEnabled;
    public static int loginLayoutType;

    /**
     * A missing key resets its field to false or 0, so a partial answer turns options off rather
     * than keeping old values.
     */
    public static void fill(JSONObject data) {
        automaticLogin = data.optBoolean("automaticLogin");
        guestLoginEnabled = data.optBoolean("guestLogin");
        googleLoginEnabled = data.optBoolean("googleLogin");
        facebookLoginEnabled = data.optBoolean("facebookLogin");
        loginLayoutType = data.optInt("loginLayoutType");
    }
}
