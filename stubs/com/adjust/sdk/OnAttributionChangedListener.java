/* Stand-in for com.adjust.sdk.OnAttributionChangedListener of the Adjust SDK (see AdjustStandIn). */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
