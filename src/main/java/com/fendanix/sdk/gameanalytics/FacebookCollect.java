/*
 * Sends custom events and purchase events to Facebook App Events, catching and printing any
 * exception, so analytics failures never reach the caller.
 */
package com.fendanix.sdk.gameanalytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public class FacebookCollect {

    //发送自定义事件
    public static void collectCustomEvent(Context context, String eventName, Bundle bundle){
        try{
            // Creates a new logger on every call instead of keeping one.
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName, bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //发送充值支付事件
    public static void collectPurchase(Context context,String payMoney, Bundle bundle){
        try{
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // Purchases are always reported in US dollars, whatever currency the player paid in.
            Currency currency = Currency.getInstance(Locale.US);
            if (TextUtils.isEmpty(payMoney)){
                payMoney = "0";
            }
            // "4.99" becomes 4.99; a non-numeric string such as "4,99" makes BigDecimal throw, and
            // the catch below means no purchase is logged.
            BigDecimal paymentAmount = new BigDecimal(payMoney);
            logger.logPurchase(paymentAmount, currency, bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
	
}
