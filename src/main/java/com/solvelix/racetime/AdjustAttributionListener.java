package com.solvelix.racetime;

final class AdjustAttributionListener implements com.adjust.sdk.OnAttributionChangedListener
{
	@Override
	public void a(com.adjust.sdk.AdjustAttribution attribution)
	{
		// A null attribution reports nothing.
		if (attribution != null)
		{
			// Each null field becomes an empty string, so report always gets six non-null strings.
			String tracker = attribution.c != null ? attribution.c : "";
			String network = attribution.d != null ? attribution.d : "";
			String campaign = attribution.e != null ? attribution.e : "";
			String adgroup = attribution.f != null ? attribution.f : "";
			String creative = attribution.b != null ? attribution.b : "";
			String trackerToken = attribution.a != null ? attribution.a : "";
			RaceSession.startSession(tracker, network, campaign, adgroup, creative, trackerToken, true);
		}
	}
}
