/*
 * Keeps the current player's account, role and server details in static fields and turns game
 * lifecycle calls into analytics events and role reports. SDKCreateRole, SDKRoleInfoUpdate and
 * enterGame first overwrite the same static fields and then call SDKCustomEvent, which reads those
 * fields back, so an event always reports whichever role was stored last. SDKCustomEvent sends one
 * event to AdjustCollect, FacebookCollect, FirebaseCollect and GameAnalytics, and the role methods
 * also submit a QGRoleInfo to QuickGameManager. Level and VIP increases are detected against
 * values cached in SharedPreferences per role id, and each public method catches and prints
 * exceptions from its body.
 */
package com.fendanix.sdk.request;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fendanix.sdk.gameanalytics.AdjustCollect;
import com.fendanix.sdk.gameanalytics.FacebookCollect;
import com.fendanix.sdk.gameanalytics.FirebaseCollect;
import com.fendanix.sdk.gameanalytics.GameAnalytics;
import com.fendanix.sdk.utils.FTSDKUtils;
import com.lannorio.android.sdk.QuickGameManager;
import com.lannorio.android.sdk.bean.QGRoleInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DataCollect {
    /**
     * Starts as null until a role method runs, so events sent before that, such as first_launch,
     * carry a null userId together with the default values of the fields below.
     */
    public static String userId;
    public static String roleName = "";
    public static String roleLevel = "0";
    public static String serverName = "";
    public static String vipLevel = "0";
    public static String roleExtraText = "";
    public static String roleExtraValue = "0";
    public static String serverId = "";

    /**
     * Also serves as the SharedPreferences key for the cached level, and with "vip" appended as
     * the key for the cached VIP level.
     */
    public static String roleId = "";

    /**
     * The statics are assigned before the event because SDKCustomEvent reads them, not these
     * parameters; area becomes serverId, while server is stored only as the display name.
     */
    public static void SDKCreateRole(Activity activity, String userId, String roleId, String level, String character, String server, String vp, String area, String extraText, String extraValue) {
        QGRoleInfo roleInfo = new QGRoleInfo();
        try {
            DataCollect.userId = userId;
            DataCollect.roleId = roleId;
            roleName = character;
            roleLevel = level;
            serverName = server;
            vipLevel = vp;
            roleExtraText = extraText;
            roleExtraValue = extraValue;
            serverId = area;

            // Sent before the role is submitted, yet it already carries the new role's ids because
            // the fields were set just above.
            SDKCustomEvent(activity, "create_character", "");

            roleInfo.setRoleId(DataCollect.roleId);
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setRoleName(roleName);
            roleInfo.setServerName(serverName);
            roleInfo.setVipLevel(vipLevel);
            QuickGameManager.getInstance().submitRoleInfo(userId, roleInfo);

            //回传游戏分析
            GameAnalytics.getInstance().gameRoleCreate(activity, userId, roleName, DataCollect.roleId, serverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one map from the shared role fields plus device, channel and game ids, merges in the
     * optional JSON from eventValue, and dispatches the result.
     */
    public static void SDKCustomEvent(Context context, String eventId, String eventValue) {
        try {
            // Prefers the value from googleAdid and falls back to getDeviceID only when that is
            // empty.
            String deviceId = FTSDKUtils.googleAdid(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = FTSDKUtils.getDeviceID(context);
            }
            String channelId = FTSDKUtils.getMetaParam(context, "ChannelId");
            String gameId = FTSDKUtils.getMetaParam(context, "GameId");

            FTSDKUtils.logD("SDKCustomEvent deviceId:" + deviceId);

            Map<String, Object> eventInfo = new HashMap<String, Object>();
            eventInfo.put("userId", userId);
            eventInfo.put("roleId", roleId);
            eventInfo.put("serverId", serverId);
            eventInfo.put("level", roleLevel);
            eventInfo.put("character", roleName);
            eventInfo.put("vip_level", vipLevel);
            eventInfo.put("gameId", gameId);
            eventInfo.put("channelId", channelId);
            eventInfo.put("deviceId", deviceId);

            // eventValue must be JSON object text; each value is read with getString and put into
            // the map, replacing a base entry with the same key. Example:
            // {"amount":"9.99","productId":"p1"} adds two entries beside userId, roleId and the
            // rest. Malformed JSON throws here, and the outer catch drops the event for every
            // tracker.
            if (!TextUtils.isEmpty(eventValue)) {
                JSONObject valueInfo = new JSONObject(eventValue);
                Iterator<String> keys = valueInfo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    eventInfo.put(key, valueInfo.getString(key));
                }
            }
            FTSDKUtils.logD("SDKCustomEvent eventId:" + eventId);
            FTSDKUtils.logD("SDKCustomEvent eventValue:" + eventInfo);

            // The inner try keeps an AdjustCollect failure from stopping the other trackers. Other
            // event ids are turned into a token through getMetaParam; pay_success is skipped here,
            // and OtherOperation sends its token itself through trackAdjustEvent with the order id
            // and amount.
            try {
                if (!eventId.equals("pay_success")) {
                    AdjustCollect.collectCustomEvent(FTSDKUtils.getMetaParam(context, eventId), eventInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // FacebookCollect and FirebaseCollect receive only the event id, with null for the
            // attributes; AdjustCollect and GameAnalytics receive the full map.
            FacebookCollect.collectCustomEvent(context, eventId, null);
            FirebaseCollect.CollectCustomEvent(context, eventId, null);

            GameAnalytics.getInstance().gameCustom (context, eventId, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the shared fields and the submitted role, then fires af_level_achieved or
     * af_vip_level only when the new value is above the one cached for this role.
     */
    public static void SDKRoleInfoUpdate(Activity activity, String userId, String roleId, String level, String character, String server, String vp, String area, String extraText, String extraValue) {
        QGRoleInfo roleInfo = new QGRoleInfo();
        try {
            DataCollect.userId = userId;
            DataCollect.roleId = roleId;
            roleName = character;
            roleLevel = level;
            serverName = server;
            vipLevel = vp;
            roleExtraText = extraText;
            roleExtraValue = extraValue;
            serverId = area;

            roleInfo.setRoleId(roleId);
            roleInfo.setRoleLevel(level);
            roleInfo.setRoleName(character);
            roleInfo.setServerName(server);
            roleInfo.setVipLevel(vp);
            QuickGameManager.getInstance().submitRoleInfo(userId, roleInfo);

            // A role not seen before reads as "0", so its first update with level 1 or more fires
            // the event once. Example: cached "12" and new level "15" fires af_level_achieved and
            // stores "15"; a later call with "15" or "14" fires nothing. Text that is not a number
            // makes Integer.valueOf throw, and the catch skips the rest of the method, including
            // the restore call.
            SharedPreferences sp = activity.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
            String cachedLevel = sp.getString(DataCollect.roleId, "0");
            if (Integer.valueOf(roleLevel) > Integer.valueOf(cachedLevel)) {
                SDKCustomEvent(activity, "af_level_achieved", ""); //等级发生变化时 回传 对应的事件名
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(DataCollect.roleId, roleLevel);
                // The cached level is written only after the event has been dispatched, with a
                // synchronous commit.
                editor.commit();
            }
            // Same comparison for VIP under the key roleId + "vip"; for role "r7" the key is
            // "r7vip".
            String vip = sp.getString(DataCollect.roleId + "vip", "0");
            if (Integer.valueOf(vipLevel) > Integer.valueOf(vip)) {
                SDKCustomEvent(activity, "af_vip_level", ""); //vip等级发生变化时 回传 对应的事件名
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(DataCollect.roleId + "vip", vipLevel);
                editor.commit();
            }
            //回传游戏分析
            GameAnalytics.getInstance().gameUserAttribute (activity, userId, roleId, roleName, serverId, roleLevel, vipLevel);
            //补发
            QuickGameManager.getInstance().startRestoreHistoryOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same static and QGRoleInfo refresh as the other role methods, plus a copy of the identity
     * kept in a separate preferences file.
     */
    public static void enterGame(Activity activity, String userId, String roleId, String level, String character, String server, String vp, String area, String extraText, String extraValue) {
        QGRoleInfo roleInfo = new QGRoleInfo();
        try {
            DataCollect.userId = userId;
            DataCollect.roleId = roleId;
            roleName = character;
            roleLevel = level;
            serverName = server;
            vipLevel = vp;
            roleExtraText = extraText;
            roleExtraValue = extraValue;
            serverId = area;

            roleInfo.setRoleId(roleId);
            roleInfo.setRoleLevel(level);
            roleInfo.setRoleName(character);
            roleInfo.setServerName(server);
            roleInfo.setVipLevel(vp);
            QuickGameManager.getInstance().submitRoleInfo(userId, roleInfo);

            // The copy is committed before the enter_game event; its keys differ from the field
            // names, for example userId is stored as "uid" and area as "serverId".
            SharedPreferences sp = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("uid", userId);
            editor.putString("roleId", roleId);
            editor.putString("serverId", area);
            editor.putString("roleLevel", level);
            editor.putString("roleName", character);
            editor.putString("serverName", server);
            editor.commit();

            SDKCustomEvent(activity, "enter_game", "");

            // setUserCenterRoleInfo runs only when the WebPShow meta value is exactly "1".
            if (FTSDKUtils.getMetaParam(activity, "WebPShow").equals("1")) {
                QuickGameManager.getInstance().setUserCenterRoleInfo(roleId);
            }
            //停留时长
            FTSDKUtils.stayCollect(activity.getApplicationContext());
            GameAnalytics.getInstance().enterGame (activity, area, character, roleId, userId, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //首次启动事件
    public static void firstOpenCollect(Application application) {
        try {
            // Uses whatever role fields are currently stored, which before any role call means a
            // null userId and the default values.
            SDKCustomEvent(application, "first_launch", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //实时更新ip
    public static void updateUserIp(Activity activity, String userId, String countryCode) {
        try {
            // The per-user cache key is userId + "ipinfo"; the edited JSON is saved under that key
            // and again through the one-argument saveIPInfo. A cached value without a "data"
            // object throws, and the catch then skips the updateIpInfo request.
            String cache = FTSDKUtils.getIPInfo(activity, userId + "ipinfo");
            if (!TextUtils.isEmpty(cache)) {
                JSONObject object = new JSONObject(cache);
                object.getJSONObject("data").put("area", countryCode);
                FTSDKUtils.saveIPInfo(activity, userId + "ipinfo", object.toString());
                FTSDKUtils.saveIPInfo(activity, object.toString());
            }
            // Sends the new country code together with the roleId and serverId last stored by a
            // role method.
            BaseSDKHttpRequest.updateIpInfo(activity, userId, roleId, serverId, countryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
