/*
 * Sends a custom Adjust event with each map entry as a callback parameter; a null value is passed
 * as null, not as the text "null".
 */
package com.fendanix.sdk.gameanalytics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Map;
import java.util.Objects;

/**
 * 此类用于collect adjust打点
 */
public class AdjustCollect {
	
	//adjust自定义事件
	public static void collectCustomEvent(String event,Map<String,Object> params){
		AdjustEvent adjustEvent = new AdjustEvent(event);
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			adjustEvent.addCallbackParameter(entry.getKey(),Objects.toString(entry.getValue(), null));
	    }
		Adjust.trackEvent(adjustEvent);
	}
}
