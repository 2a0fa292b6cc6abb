package com.lannorio.android.sdk.bean;

/** The logins bound to a user: its email and its third-party accounts (openType 8 Google, 6 Facebook). */
public class QGUserBindInfo {
    private final QGUserData user;

    /** user is null without a session: then nothing is bound. */
    public QGUserBindInfo(QGUserData user) {
        this.user = user;
    }

    public String getUid() { return user == null ? "" : user.getUid(); }
    public String getEmailAccountName() { return user == null ? "" : user.getEmail(); }
    /** The id of the account of that openType bound to the user, or "". */
    public String getOpenId(String openType) { return user == null ? "" : user.getBoundOpenId(openType); }
    public boolean isBindEmail() { return !getEmailAccountName().isEmpty(); }
    public boolean isBindGoogle() { return !getOpenId("8").isEmpty(); }
    public boolean isBindFacebook() { return !getOpenId("6").isEmpty(); }
}
