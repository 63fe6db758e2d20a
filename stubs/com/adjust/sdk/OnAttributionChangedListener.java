/* Stand-in for com.adjust.sdk.OnAttributionChangedListener of the Adjust SDK; a() = onAttributionChanged. */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void a(AdjustAttribution attribution);
}
