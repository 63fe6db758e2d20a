/*
 * Receives attribution updates from the Adjust SDK and passes the tracker name, network, campaign,
 * ad group, creative and tracker token to RaceSession.startSession, with the final flag set to
 * true. Each missing field is replaced by an empty string.
 */
package com.solvelix.racetime;

final class AdjustAttributionListener implements com.adjust.sdk.OnAttributionChangedListener
{
	@Override
	public void onAttributionChanged(com.adjust.sdk.AdjustAttribution attribution)
	{
		// A null attribution is ignored, so no session is started for it.
		if (attribution != null)
		{
			String tracker = attribution.trackerName != null ? attribution.trackerName : "";
			String network = attribution.network != null ? attribution.network : "";
			String campaign = attribution.campaign != null ? attribution.campaign : "";
			String adgroup = attribution.adgroup != null ? attribution.adgroup : "";
			String creative = attribution.creative != null ? attribution.creative : "";
			String trackerToken = attribution.trackerToken != null ? attribution.trackerToken : "";
			RaceSession.startSession(tracker, network, campaign, adgroup, creative, trackerToken, true);
		}
	}
}
