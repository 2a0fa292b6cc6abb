/*
 * A single callback that receives each changed Adjust attribution.
 */
package com.lannorio.android.sdk.listener;

import com.adjust.sdk.AdjustAttribution;

public interface IAdjustListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
