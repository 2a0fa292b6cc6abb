package app.model;

import org.json.JSONObject;

/**
 * A gift of the Facebook activity as the account API lists it: {"actId", "type" (share, like or
 * invite), "title", "content", "url", "progress", "goal", "claimed"}. It can be claimed once its
 * progress reaches its goal.
 */
public class GiftInfo {
    private final JSONObject json;

    public GiftInfo(JSONObject json) {
        this.json = json;
    }

    public String getActId() { return json.optString("actId"); }
    public String getType() { return json.optString("type"); }
    public String getTitle() { return json.optString("title"); }
    public String getContent() { return json.optString("content"); }
    public String getUrl() { return json.optString("url"); }
    public int getInviteProgress() { return json.optInt("progress"); }
    public int getInviteGoal() { return json.optInt("goal"); }
    public boolean isClaimed() { return json.optBoolean("claimed"); }
    public boolean isInviteClaimable() { return !isClaimed() && getInviteProgress() >= getInviteGoal(); }
    public boolean isLikeClaimable() { return isInviteClaimable(); }
    public String describeInvite() { return "invite gift " + json; }
    public String describeLike() { return "like gift " + json; }
}
