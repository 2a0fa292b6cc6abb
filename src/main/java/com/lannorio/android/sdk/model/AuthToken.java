package com.lannorio.android.sdk.model;

import com.lannorio.android.sdk.bean.QGUserData;

import org.json.JSONObject;

/** A session of the account API: {"authToken": .., "userData": {uid, userName, openType, ..}}. */
public class AuthToken {
    private String token;
    private final QGUserData userData;

    private AuthToken(String token, QGUserData userData) {
        this.token = token;
        this.userData = userData;
    }

    /** Null when the text is no token. */
    public static AuthToken parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            String token = o.getString("authToken");
            return new AuthToken(token, new QGUserData(o.getJSONObject("userData"), token));
        } catch (Exception e) {
            return null;
        }
    }

    public String getToken() { return token; }
    public QGUserData getUserData() { return userData; }

    /** The session's new token (the account API gives one when the password changes). */
    public void setToken(String token) {
        this.token = token;
        userData.setToken(token);
    }
}
