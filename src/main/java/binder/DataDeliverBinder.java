/*
 * Sends one event record, made of a numeric function code and a parameter string, through
 * ApiRequests.deliverData and only logs the outcome. It never returns a result and never throws to
 * the caller. The abstract class holds only this static method.
 */
package binder;

import android.content.Context;
import android.util.Log;

import com.lannorio.android.sdk.utils.log.QGLog;

import net.rentarex.ApiRequests;
import net.rentarex.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class DataDeliverBinder {

    /**
     * Unlike the account operations, it is not queued on an executor; the request runs on the
     * caller's thread. Map<String, Object> keeps func_code as an Integer.
     */
    public static void deliverEvent(Context context, int funcCode,  String evtParams) {
        try {

            Log.d("QGDataDeliverBinder", "dataDeliverEvent:Code=" + funcCode);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("func_code", funcCode);
            params.put("evtParams", evtParams);
            JSONObject response =
                    ApiRequests.deliverData(RequestBuilder.build(context, params));
            boolean isSuccess = response.getBoolean("result");
            if (isSuccess) {
                QGLog.d("QGQuickGame:QGDataDeliverBinder", "dataDeliverEvent success!");
            } else {
                // getString also yields the string form of an object-valued "error". When "error"
                // is missing it throws, and the catch logs that instead.
                QGLog.d("QGQuickGame:QGDataDeliverBinder", "dataDeliverEvent failed:" + response.getString("error"));
            }
        } catch (Exception e) {
            Log.d("QGDataDeliverBinder", "dataDeliverEvent exception!:" + e.getMessage());
        }
    }
}
