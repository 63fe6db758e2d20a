/*
 * Connects the game to Google Play Games and keeps sign-in state in static fields that the game
 * can poll. start builds one GoogleApiClient with a single GameServices instance as both its
 * connection listener and its failure listener, and connects at once when auto sign-in is on. The
 * connection callbacks and onActivityResult move the flags signInRequested, resolvingError,
 * wasConnected and justSignedIn, while the static queries read them. The achievement, image and
 * message collections are read under lock. requestExplicitSignIn and signOut use apiClient without
 * a null check, so start must run first.
 */
package com.solvelix.racetime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class GameServices extends BaseActivityHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Request code handed to the resolution helper; onActivityResult acts only on results that
	 * carry it.
	 */
	static int signInRequestCode = 9001;
	/**
	 * Used when opening the achievements screen; onActivityResult does not act on results with
	 * this code.
	 */
	static int achievementsRequestCode = 1001;

	static GameServices instance = null;
	/**
	 * Set on every change of wasConnected, in either direction, and cleared once it is read by
	 * consumeJustSignedIn.
	 */
	static boolean justSignedIn = false;
	/**
	 * True from each connect() call until onConnected, onConnectionFailed or an unsuccessful
	 * sign-in result clears it.
	 */
	static boolean signInRequested = false;
	/**
	 * Last known connected state, so that each sign-in and each sign-out raises justSignedIn only
	 * once.
	 */
	static boolean wasConnected = false;

	static GoogleApiClient apiClient = null;
	/**
	 * Only while one of these is set may onConnectionFailed show resolution UI; the first failure
	 * clears autoSignIn, and explicitSignIn stays set until the resolution returns.
	 */
	static boolean autoSignIn = false;
	static boolean explicitSignIn = false;
	/**
	 * True while resolution UI is pending; it blocks a second resolution and keeps isSigningIn
	 * true.
	 */
	static boolean resolvingError = false;

	static Map achievementsById = new HashMap();
	static Map imagesByUrl = new HashMap();
	static ArrayList pendingMessages = new ArrayList();

	static ImageManager imageManager = null;

	/**
	 * Monitor object guarding the reads of achievementsById, imagesByUrl and pendingMessages
	 * below.
	 */
	static Boolean lock = new Boolean(true);

	static void start(boolean autoSignIn)
	{
		GameServices.autoSignIn = autoSignIn;

		instance = new GameServices();
		BBAndroidGame.androidGame().addActivityDelegate(instance);

		Activity activity = BBAndroidGame.androidGame().getActivity();

		apiClient = new GoogleApiClient.Builder(activity)
		.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks)instance)
		.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener)instance)
		.addApi(Games.API)
		.addScope(Games.SCOPE_GAMES)
		.setViewForPopups(activity.findViewById(android.R.id.content))
		.build();

		// Without auto sign-in, the client is built but stays unconnected until connectClient or
		// requestExplicitSignIn is called.
		if (autoSignIn) {
			signInRequested = true;
			apiClient.connect();
		}
	}

	@Override
	public void connectClient() 
	{
		// Does nothing until start has built the client.
		if (apiClient != null) {
			signInRequested = true;
			apiClient.connect();
		}
	}

	@Override
	public void disconnectClient() 
	{
		if (apiClient != null) {
			apiClient.disconnect();		
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) 
	{
		if (apiClient != null) 
		{
			if (requestCode == signInRequestCode)
			{
				// Captured before clearing, so only a sign-in the player asked for shows an error
				// when it fails or is cancelled.
				boolean wasExplicit = explicitSignIn;
				explicitSignIn = false;

				if (responseCode == android.app.Activity.RESULT_OK) 
				{
					// result OK => Connect the client!
					signInRequested = true;
					resolvingError = false;
					// A successful resolution needs a fresh connect to finish signing in.
					apiClient.connect();
				} else {

					// Sign-in did not succeed
					signInRequested = false;
					resolvingError = false;
					if (wasExplicit) {
						BaseGameUtils.showActivityResultError(
								BBAndroidGame.androidGame().getActivity(), requestCode, responseCode,
								R.string.signin_failure);
					}
				}
			}
		}
	}


	@Override
	public void onConnected(Bundle bundle) {
		resolvingError = false;
		signInRequested = false;

		// Only a change from signed out to signed in raises justSignedIn; a reconnect after
		// suspension, with wasConnected still true, does not.
		if (!wasConnected) {
			wasConnected = true;
			justSignedIn = true;
		}

		// Load the achievements
		Games.Achievements
		.load(apiClient, true).setResultCallback(new AchievementsLoadedCallback(this));
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) 
	{
		// A failure while a resolution is pending is ignored, so no second resolution screen
		// opens.
		if (resolvingError) {
			return;
		}

		if (explicitSignIn || autoSignIn) 
		{
			// Cleared here so automatic sign-in prompts the player at most once; after that, only
			// an explicit request can show UI.
			autoSignIn = false;
			
			resolvingError = true;

			Activity activity = BBAndroidGame.androidGame().getActivity();

			// When the helper does not start a resolution, both flags are dropped so a later
			// explicit request can try again.
			if (!BaseGameUtils.resolveConnectionFailure(activity, apiClient, connectionResult, signInRequestCode, activity.getString(R.string.signin_other_error)))
			{
				explicitSignIn = resolvingError = false;
			};
		}

		signInRequested = false;

		// A lost connection counts as a sign-out change for consumeJustSignedIn.
		if (wasConnected) {
			wasConnected = false;
			justSignedIn = true;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) 
	{
		// Reconnects right away and reports signing in until a callback settles the state.
		signInRequested = true;
		apiClient.connect();		
	}

	/**
	 * explicitSignIn lets the next connection failure open resolution UI, and a failed result show
	 * an error.
	 */
	static void requestExplicitSignIn()
	{
		explicitSignIn = true;
		signInRequested = true;
		apiClient.connect();
	}

	/**
	 * Raises justSignedIn only if the player was connected, then signs out through the Games API
	 * before disconnecting.
	 */
	static void signOut() 
	{
		explicitSignIn = false;
		signInRequested = false;

		if (wasConnected) {
			wasConnected = false;
			justSignedIn = true;
		}

		Games.signOut(apiClient).setResultCallback(new SignOutCallback());

		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
	}

	/**
	 * Returns true once per state change, then false until the next change.
	 */
	static boolean consumeJustSignedIn() 
	{
		boolean result = justSignedIn;
		
		if (result) justSignedIn = false;
		
		return result;
	}

	/**
	 * True while a connect is outstanding or a resolution screen is pending.
	 */
	static boolean isSigningIn() 
	{
		return signInRequested || resolvingError;
	}

	static boolean isSignedIn() 
	{
		// Needs both the recorded connected state and a live client connection.
		return wasConnected && apiClient != null && apiClient.isConnected();
	}

	/**
	 * Returns an empty string when not signed in or when no current player is available;
	 * getDisplayName follows the same rule.
	 */
	static String getPlayerId()
	{
		if (isSignedIn()) {
			Player player = Games.Players.getCurrentPlayer(apiClient);

			if (player != null) {
				return player.getPlayerId();
			}
		}

		return "";
	}

	static String getDisplayName()
	{
		if (isSignedIn()) {
			Player player = Games.Players.getCurrentPlayer(apiClient);

			if (player != null) {
				return player.getDisplayName();
			}
		}

		return "";
	}

	static void showAchievements() 
	{
		// Any exception is swallowed, so the call simply does nothing; unlockAchievement and
		// incrementAchievement behave the same way.
		try
		{
			if (isSignedIn() && Games.Players.getCurrentPlayer(apiClient) != null) {
				BBAndroidGame.androidGame().getActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), achievementsRequestCode);
			}			
		} catch (Exception e) {
		}
	}

	static void unlockAchievement(String achievementId)
	{
		try
		{
			if (isSignedIn() && Games.Players.getCurrentPlayer(apiClient) != null) {
				Games.Achievements.unlock(apiClient, achievementId);
			}			
		} catch (Exception e) {
		}
	}

	static void incrementAchievement(String achievementId, int steps)
	{
		try
		{
			if (isSignedIn() && Games.Players.getCurrentPlayer(apiClient) != null)
			{
			    Games.Achievements.increment(apiClient, achievementId, steps);
			}			
		} catch (Exception e) {
		}
	}

	static int getAchievementSteps(String achievementId)
	{
		// Stays 0 for an ID missing from achievementsById.
		int steps = 0;
		
		synchronized(lock)
		{
			Achievement achievement = (Achievement)achievementsById.get(achievementId);

			if (achievement != null) {
				steps = achievement.getCurrentSteps();
			}
		}
		
		return steps;
	}

	static boolean isAchievementUnlocked(String achievementId)
	{
		boolean unlocked = false;
		
		synchronized(lock)
		{
			Achievement achievement = (Achievement)achievementsById.get(achievementId);
	
			if (achievement != null) {
				// An ID missing from the map counts as locked.
				unlocked = achievement.getState() == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED;
			}
		}
		
		return unlocked;
	}

	static void loadPlayerIcons(String playerIdList)
	{		
		if (isSignedIn() && Games.Players.getCurrentPlayer(apiClient) != null)
		{
			String localPlayerId = "";
			Player localPlayer = Games.Players.getCurrentPlayer(apiClient);

			if (localPlayer != null) {
				localPlayerId = localPlayer.getPlayerId();
			}
			
			// IDs are split on commas without trimming, so "a, b" yields "a" and " b", and an
			// empty list yields one empty ID.
			String[] playerIds = playerIdList.split(",");
			
			for (int i = 0; i < playerIds.length; ++i)
			{
				String playerId = playerIds[i];
				
				// The local player's icon comes straight from the loaded Player; each other ID is
				// fetched on its own with its own callback.
				if (localPlayer != null && playerId.equals(localPlayerId))
				{		
					loadImage(localPlayerId, localPlayer.getIconImageUri());					
				} else {
											
					try
					{
						Games.Players.loadPlayer(apiClient, playerId).setResultCallback(new PlayerNameCallback(playerId));
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * url is the key handed to ImageLoadCallback, and loadPlayerIcons passes a player ID here; a
	 * null uri is ignored.
	 */
	static void loadImage(String url, Uri uri)
	{
		if (uri != null)
		{
			// Created lazily, only once, from the application context.
			if (imageManager == null) {
				imageManager = ImageManager.create(BBAndroidGame.androidGame().getActivity().getApplicationContext());
			}

			try
			{
				imageManager.loadImage(new ImageLoadCallback(url), uri);
			} catch (Exception e) {
			}
		}
	}

	static boolean hasPendingMessages()
	{
		boolean result = false;
		
		synchronized (lock)
		{
			result = pendingMessages.size() > 0;
		}
		
		return result;
	}

	static String popPendingMessage()
	{
		String message = "";

		synchronized (lock)
		{
			int size = pendingMessages.size();

			if (size > 0)
			{
				// Takes from the end, so the message added last comes out first; an empty string
				// means none were waiting.
				message = (String)pendingMessages.get(size - 1);
				pendingMessages.remove(size - 1);
			}
		}

		return message;
	}

	static Bitmap getCachedBitmap(String url)
	{
		Bitmap bitmap = null;
		
		synchronized (lock)
		{
			// Null when no bitmap is stored under url.
			bitmap = (Bitmap)imagesByUrl.get(url);
		}

		return bitmap;
	}

	static boolean hasCachedImage(String url)
	{
		boolean hasImage = false;
		
		synchronized (lock)
		{
			// True only for a non-null entry.
			hasImage = imagesByUrl.get(url) != null;
		}

		return hasImage;
	}
}
