package com.lannorio.android.sdk.bean;

import org.json.JSONObject;

/** The signed-in user as the account API describes it (the "userData" object of a token). */
public class QGUserData {
    private final JSONObject json;
    private final String token;

    public QGUserData(JSONObject json, String token) {
        this.json = json;
        this.token = token;
    }

    public String getUid() { return json.optString("uid"); }
    public String getUserName() { return json.optString("userName"); }
    public String getOpenType() { return json.optString("openType"); }
    public String getToken() { return token; }
    public boolean isNewUser() { return json.optBoolean("isNewUser"); }
    public boolean isGuest() { return json.optBoolean("isGuest"); }
    public boolean isPreReg() { return json.optBoolean("isPreReg"); }
}
