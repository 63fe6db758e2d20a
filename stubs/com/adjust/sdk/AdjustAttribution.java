/*
 * Stand-in for com.adjust.sdk.AdjustAttribution of the Adjust SDK (install attribution), under the
 * shortened field names the game reads: a = trackerToken, b = creative, c = trackerName, d = network,
 * e = campaign, f = adgroup.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;

    @Override
    public String toString() {
        return "tracker=" + c + " network=" + d + " campaign=" + e + " adgroup=" + f + " creative=" + b
                + " token=" + a;
    }
}
