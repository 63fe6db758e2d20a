/*
 * Static session state. open stores a view and starts the native session, startSession saves the
 * user and locale details and counts each update, and notifyIfChanged acts once for each new
 * count. pause and resume go straight to the native session.
 */
package com.solvelix.racetime;

class RaceSession {
	static Sized view;
	/**
	 * Set while startSession writes its fields, so notifyIfChanged skips a half-written update.
	 */
	static boolean busy;
	static String userId;
	static String playerName;
	static String clientId;
	static String authToken;
	static String locale;
	static String region;
	/**
	 * Goes up by one for each active startSession call; notifyIfChanged compares it with
	 * lastEventCount.
	 */
	static int eventCount;
	static int lastEventCount;
	
	public static int startSession(String userId, String playerName, String clientId, String authToken, String locale, String region, boolean active) {
		// All six values are replaced together before the count goes up.
		if (active) {
			busy = true;
			RaceSession.userId = userId;
			RaceSession.playerName = playerName;
			RaceSession.clientId = clientId;
			RaceSession.authToken = authToken;
			RaceSession.locale = locale;
			RaceSession.region = region;
			eventCount++;
			busy = false;
		}
		return 0;
	}
	
	public static int open(String url, boolean flag, Sized view) {
		RaceSession.view = view;
		NativeSession.start(url, flag);
		// An inactive session call keeps the stored values; the attribution arrives later (AdjustAttributionListener).
		startSession("", "", "", "", "", "", false);
		return 0;
	}
	
	public static String getUserId() {
		return userId;
	}
	
	public static String getPlayerName() {
		return playerName;
	}
	
	public static String getClientId() {
		return clientId;
	}
	
	public static String getAuthToken() {
		return authToken;
	}
	
	public static String getLocale() {
		return locale;
	}
	
	public static String getRegion() {
		return region;
	}
	
	/**
	 * Acts at most once per change: after two active calls since the last check, one call here
	 * catches up and the next returns early.
	 */
	public static int notifyIfChanged() {
		if (busy) {
			return 0;
		}
		if (eventCount == lastEventCount) {
			return 0;
		}
		lastEventCount = eventCount;
		if (view != null) {
			view.getWidth();
		}
		return 0;
	}
	
	public static int pause() {
		NativeSession.pause();
		return 0;
	}
	
	public static int resume() {
		NativeSession.resume();
		return 0;
	}
}
