package net.rentarex;

import android.content.Context;

import com.lannorio.android.sdk.AppSdk;
import com.lannorio.android.sdk.QuickGameManager;
import com.lannorio.android.sdk.model.AuthToken;

import java.util.HashMap;
import java.util.Map;

import account.AccountManager;

/** The parameters of one account API request: the caller's, plus the product, the device and the session token. */
public class RequestBuilder extends HashMap<String, Object> {

    public static RequestBuilder build(Context context, Map<String, ?> params) {
        RequestBuilder request = new RequestBuilder();
        if (params != null) request.putAll(params);
        request.put("productCode", AppSdk.getInstance().getProductCode());
        request.put("deviceId", QuickGameManager.getInstance().getDeviceId(context));
        AuthToken session = AccountManager.getInstance().getAuthToken();
        if (session != null) request.putIfAbsent("authToken", session.getToken());
        return request;
    }
}
