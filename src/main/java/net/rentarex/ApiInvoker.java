package net.rentarex;

import com.lannorio.android.sdk.AppSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.CryptoUtil;

/** Posts a request to the account API, whose base URL is the manifest meta-data "qg_api_url". */
public abstract class ApiInvoker {

    /** The reply, or null when the server can't be reached or answers no JSON. Null values are left out. */
    public static JSONObject request(String path, Map<String, Object> params) {
        Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) form.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return HttpHelper.doPost(CryptoUtil.getResourceString(AppSdk.getInstance().getContext(), "qg_api_url") + path, form);
    }
}
