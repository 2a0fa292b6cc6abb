/*
 * Builds a map of the user id and a game role's identity and stats, sends it through
 * ApiRequests.setGameRoleInfo, and logs whether the response reports success. Every failure,
 * including a null roleInfo, is caught and only logged, so callers get no result or error.
 */
package com.lannorio.android.sdk.model;

import android.content.Context;
import android.util.Log;

import com.lannorio.android.sdk.bean.QGRoleInfo;

import net.rentarex.ApiRequests;
import net.rentarex.RequestBuilder;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class GameRoleInfoSubmitter {

    public static void submitGameRoleInfo(Context context, String uid, QGRoleInfo roleInfo) {
        try {

            Log.d("QGUserToken", "setGameRoleInfo");
            HashMap params = new HashMap<>();
            params.put("uid", uid);


            params.put("gameRoleId", roleInfo.getRoleId());
            params.put("gameRoleName", roleInfo.getRoleName());
            params.put("serverName", roleInfo.getServerName());

            Log.d("QGUserToken", "uid、gameRoleId、gameRoleName、serverName为必传参数！");

            // These fields are added whatever their values; HashMap keeps a null getter result as
            // a null value.
            params.put("gameRoleLevel", roleInfo.getRoleLevel());
            params.put("vipLevel", roleInfo.getVipLevel());
            params.put("partyName", roleInfo.getRolePartyName());
            params.put("gameRoleBalance", roleInfo.getRoleBalance());

            JSONObject response = ApiRequests.setGameRoleInfo(RequestBuilder.build(context, params));
            // A response without a boolean "result" throws JSONException, which ends in the
            // exception log.
            if (response.getBoolean("result")) {
                Log.d("QGUserToken", "submit success!");
            } else {
                // If "error" is absent, getString throws, and the exception log replaces this one.
                Log.d("QGUserToken", "submit fail :" + response.getString("error"));
            }

        } catch (Exception e) {
            Log.d("QGUserToken", "submit exception!");
        }
    }
}
