package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookStandIn;
import com.google.android.gms.games.PlayGamesStandIn;
import com.google.android.gms.games.achievement.Achievement;
import com.uservoice.uservoicesdk.UserVoice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The social and platform bridges as the settings and menu screens call them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class SocialTest {
    GameHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    /** A start through the first sync (Robolectric keeps statics from test to test: the stand-ins too). */
    void startSynced() throws Exception {
        FacebookStandIn.reset();
        PlayGamesStandIn.reset();
        UserVoice.launches.clear();
        Object staleSlots = AccountManager.trackList;
        h = new GameHarness().start();
        assertTrue(h.runUntil(() -> AccountManager.trackList != staleSlots
                && AccountManager.userId.length() != 0, 1200));
    }

    boolean shown(RaceNode screen) {
        for (int i = 0; i < Listeners.screenCount; i++) {
            if (Listeners.screens[i] == screen) {
                return true;
            }
        }
        return false;
    }

    FacebookLoginScreen connecting() {
        for (int i = 0; i < Listeners.screenCount; i++) {
            if (Listeners.screens[i] instanceof FacebookLoginScreen) {
                return (FacebookLoginScreen) Listeners.screens[i];
            }
        }
        return null;
    }

    /** The settings screen showing (it replaces itself when the Google Play state changes). */
    SettingsOverlay settings() {
        for (int i = Listeners.screenCount - 1; i >= 0; i--) {
            if (Listeners.screens[i] instanceof SettingsOverlay && !((SettingsOverlay) Listeners.screens[i]).closed) {
                return (SettingsOverlay) Listeners.screens[i];
            }
        }
        return null;
    }

    @Test
    public void facebookConnectSignsInAndDisconnectClears() throws Exception {
        startSynced();
        // From the menu, as the icon bar's SET opens them (the menu, once shown, is not taken over).
        assertTrue(h.runUntil(() -> RaceNode.getActiveNode() instanceof MenuScreen, 600));
        SettingsOverlay settings = new SettingsOverlay().showSettings(false);
        assertTrue(h.runUntil(() -> settings.facebookState == 3, 600));
        // Connect: the connecting overlay, then the stand-in's login fills the Facebook name.
        settings.handleEvent(111, null, null);
        assertTrue(connecting() != null);
        assertTrue(h.runUntil(() -> FacebookAccount.userName.length() != 0, 900));
        assertEquals(FacebookStandIn.testUserName, FacebookAccount.userName);
        assertEquals(FacebookStandIn.testUserId, FacebookAccount.userId);
        assertEquals(FacebookStandIn.testUserId, AccountManager.getAccountName());
        assertTrue(h.runUntil(() -> connecting() == null, 900));
        // The row reads the connect once the overlay has closed.
        assertTrue(h.runUntil(() -> settings.facebookState == 2, 60));
        // Disconnect, from the settings opened again (they show the connected account).
        settings.close(false);
        SettingsOverlay again = new SettingsOverlay().showSettings(false);
        assertTrue(h.runUntil(() -> again.facebookState == 2, 600));
        again.handleEvent(111, null, null);
        assertTrue(h.runUntil(() -> FacebookAccount.userName.length() == 0, 300));
        assertEquals("", FacebookAccount.userId);
        assertFalse(FacebookAccount.canSyncProfile());
        assertTrue(h.runUntil(() -> again.facebookState == 3, 600));
        // The menu's CONNECT: then the friends tab's balloon offers INVITE FRIENDS (state 1).
        again.close(true);
        assertTrue(h.runUntil(() -> RaceNode.getActiveNode() instanceof MenuScreen, 600));
        GarageStats.submitScores();
        assertTrue(h.runUntil(() -> FacebookAccount.canSyncProfile() && connecting() == null, 900));
        assertTrue(h.runUntil(() -> ((MenuScreen) RaceNode.getActiveNode()).friendsList.bonusMarker.state == 1, 60));
    }

    /** A Connect press shows the connecting status at once, in place of the button. */
    @Test
    public void facebookConnectPressShowsConnecting() throws Exception {
        startSynced();
        assertTrue(h.runUntil(() -> RaceNode.getActiveNode() instanceof MenuScreen, 600));
        SettingsOverlay settings = new SettingsOverlay().showSettings(false);
        assertTrue(h.runUntil(() -> settings.facebookState == 3, 600));
        settings.handleEvent(111, null, null);
        assertEquals("Connecting to Facebook...", settings.findTextLabel(110, true).getText());
        assertFalse(settings.findButton(111, true).isVisible());
    }

    @Test
    public void googleAchievementSupportAndDeviceId() throws Exception {
        startSynced();
        // Settings' Google sign-in; the screen then shows the signed-in state.
        new SettingsOverlay().showSettings(false);
        assertEquals(3, settings().googlePlayState);
        settings().handleEvent(131, null, null);
        assertTrue(h.runUntil(() -> GooglePlayAccount.canSyncProfile() && settings() != null
                && settings().googlePlayState == 2, 900));
        assertEquals(PlayGamesStandIn.testPlayerId, GooglePlayAccount.userName);
        assertEquals(PlayGamesStandIn.testDisplayName, GooglePlayAccount.userEmail);
        // Item 49 unlocks "master" (data/achievements.json, wired by the start).
        AccountManager.adjustItem(49, 1, true);
        assertTrue(h.runUntil(() -> PlayGamesStandIn.achievements.containsKey("ach_master")
                && PlayGamesStandIn.achievements.get("ach_master").getState() == Achievement.STATE_UNLOCKED, 300));
        // Settings' Support: the feedback portal with the player's fields.
        settings().handleEvent(60, null, null);
        h.frames(2);
        assertEquals(1, UserVoice.launches.size());
        String launch = UserVoice.launches.get(0);
        assertTrue(launch, launch.contains("user_id=" + AccountManager.getUserId())
                && launch.contains("current_username=" + PlayGamesStandIn.testDisplayName));
        // The device id the analytics carry.
        assertFalse(DeviceId.getDeviceId2().isEmpty());
    }

    @Test
    public void googleSignInClosedShowsTheFailure() throws Exception {
        startSynced();
        // Signed out (the start keeps an earlier test's sign-in); the player closes the chooser.
        PlayGamesStandIn.signOut();
        GameServices.apiClient.disconnect();
        PlayGamesStandIn.acceptSignIn = false;
        GameServices.requestExplicitSignIn();
        h.frames(30);
        PlayGamesStandIn.acceptSignIn = true;
        android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown != null && shown.isShowing());
        assertEquals(BBAndroidGame.androidGame().getActivity().getString(R.string.signin_failure),
                org.robolectric.Shadows.shadowOf(shown).getMessage().toString());
    }
}
