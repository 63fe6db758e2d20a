/*
 * Stand-in for com.adjust.sdk.AdjustAttribution of the Adjust SDK (install attribution), with the six
 * fields the game reads.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String creative;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;

    @Override
    public String toString() {
        return "tracker=" + trackerName + " network=" + network + " campaign=" + campaign + " adgroup=" + adgroup + " creative=" + creative
                + " token=" + trackerToken;
    }
}
