// Stand-in for the ad SDK's base of an ad source filter: the SDK asks doFilter about each source.
package com.velrilio.sdk.models;

import android.util.Log;

import com.velrilio.sdk.WindMillError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WMFilter {
    /**
     * The rules, one map each, checked in order. The filter's caller adds them.
     */
    public final List<Map<String, Object>> stack = new ArrayList<>();

    /**
     * The error that blocks data, or null to let it through.
     */
    public abstract WindMillError doFilter(WaterfallFilterData data);

    protected void printFilterInfo(WaterfallFilterData data, int ruleIndex, WindMillError error) {
        Log.d("WMFilter", "rule " + ruleIndex + " " + stack.get(ruleIndex) + " blocks source " + data.getAdnPlacementId()
                + " of channel " + data.getChannelId() + " on placement " + data.getPlacementId() + ": " + error);
    }
}
