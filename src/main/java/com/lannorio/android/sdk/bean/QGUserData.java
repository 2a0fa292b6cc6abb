package com.lannorio.android.sdk.bean;

import org.json.JSONObject;

/** The signed-in user as the account API describes it (the "userData" object of a token). */
public class QGUserData {
    private final JSONObject json;
    private String token;

    public QGUserData(JSONObject json, String token) {
        this.json = json;
        this.token = token;
    }

    public String getUid() { return json.optString("uid"); }
    public String getUserName() { return json.optString("userName"); }
    public String getOpenType() { return json.optString("openType"); }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getEmail() { return json.optString("email"); }
    /** The id of the account of that openType bound to the user ("binds": {openType: id}), or "". */
    public String getBoundOpenId(String openType) {
        JSONObject binds = json.optJSONObject("binds");
        return binds == null ? "" : binds.optString(openType);
    }
    public boolean isNewUser() { return json.optBoolean("isNewUser"); }
    public boolean isGuest() { return json.optBoolean("isGuest"); }
    public boolean isPreReg() { return json.optBoolean("isPreReg"); }
}
