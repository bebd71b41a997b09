/*
 * Drives the gallery under Robolectric to check the interstitial flow. Each test stores a config
 * with App.store before launching, then lets AdManager's static slots preload and show ads. The
 * day's "album" and "replay" counters under App.today keys record what was shown and which Unity
 * ads finished. App.reset clears AdManager's statics before each test, so a slot from one test
 * cannot leak into the next. Some tests call AdManager's helpers directly to pin down its cadence,
 * counter and error rules.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interstitials: the scroll trigger, the reload on return, and AdManager's rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A second-slot rule with a limit of 5, a 1000 ms gate before the ad, AdMob as the network and
     * "unit-2" as the unit.
     */
    static final String SECOND = "5,1000,5,0,1,11,admob,unit-2";

    @Before
    public void setUp() throws Exception {
        App.reset();
    }

    @Test
    public void scrollingPastTheCountShowsTheSecondInterstitialAfterTheGate() {
        RemoteConfig config = App.config();
        // Set to 0 from the default 3; the loop below expects the gate within nine selections.
        config.swapping = 0;
        config.comparing22 = SECOND;
        App.store(config, 10);
        illusions activity = App.launch().get();
        InterstitialAd preloaded = AdManager.admobPreload;
        assertTrue(preloaded.isLoaded());

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gate = null;
        // Stops at the first selection that starts the gate; if none of the nine does, gate stays
        // null and the next assertion fails.
        for (int i = 1; gate == null && i < 10; i++) {
            // i % 3 cycles positions 1, 2, 0, so each step moves to a different one of the three
            // items and fires a new selection.
            LaunchTest.select(activity, i % 3);
            gate = shadow.getNextStartedActivityForResult();
        }
        assertEquals(CountdownActivity.class.getName(), gate.intent.getComponent().getClassName());
        // The show is counted as soon as the gate opens, before the ad itself appears.
        assertEquals(1, App.prefs().getLong(App.today("album", "gallery_second"), 0));

        Activity countdown = Robolectric.buildActivity(CountdownActivity.class, gate.intent).setup().get();
        shadowOf(countdown.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertTrue(countdown.isFinishing());
        // The gate finished after its 1000 ms; its result is handed back by hand, since
        // Robolectric does not route results between separately built activities.
        shadow.callOnActivityResult(gate.requestCode, shadowOf(countdown).getResultCode(), shadowOf(countdown).getResultIntent());
        // No longer loaded means the preloaded ad was shown when the gate's result came back.
        assertFalse(preloaded.isLoaded());
        assertEquals("advert", App.prefs().getString("bulldog", ""));
    }

    @Test
    public void backOnTheGalleryTheSecondSlotIsReloaded() {
        RemoteConfig config = App.config();
        config.comparing22 = SECOND;
        config.comparing32 = SECOND;
        App.store(config, 10);
        ActivityController<illusions> gallery = App.launch();
        gallery.get().findViewById(R.id.musician).performClick();
        // The gallery is paused and stopped first so that it can later be restarted in the normal
        // lifecycle order.
        gallery.pause().stop();
        ActivityController<worthy> thanks = Robolectric.buildActivity(worthy.class, shadowOf(gallery.get()).getNextStartedActivity()).setup();
        assertEquals("thanks_second", AdManager.preloadPlacement);
        thanks.pause();
        gallery.restart().start().resume();
        App.idle();
        assertEquals("gallery_second", AdManager.preloadPlacement);
        assertTrue(AdManager.isPreloaded(gallery.get()));
    }

    @Test
    public void theNetworkIsChosenByNameAndUnityCountsAFinishedAd() {
        RemoteConfig config = App.config();
        config.comparing21 = "5,0,5,0,1,11,unity,game-1#video";
        // The mode is lowercased when parsed, so this upper-case name still selects a network, and
        // the second slot then holds no AdMob ad.
        config.comparing22 = "5,0,5,0,1,11,FACEBOOK,fb-2";
        App.store(config, 10);
        illusions activity = App.launch().get();
        SharedPreferences prefs = App.prefs();
        // "replay" counts a finished Unity ad, both for its placement and under "daily_total".
        assertEquals(1, prefs.getLong(App.today("replay", "gallery_first"), 0));
        assertEquals(1, prefs.getLong(App.today("replay", "daily_total"), 0));
        assertTrue(AdManager.isPreloaded(activity));
        assertNull(AdManager.admobPreload);
    }

    @Test
    public void unityShowsTheFirstSlotWhenReadyAgainAndAfterTheSecondIsChecked() {
        Activity activity = App.launch().get();
        AdManager.setNetwork("unity");
        AdManager.loadAndShow("game-1#video", activity, 0L, "x");
        AdManager.isPreloaded(activity);
        App.idle();
        assertEquals(1, App.prefs().getLong(App.today("replay", "x"), 0));
        AdManager.loadAndShow("game-1#video", activity, 0L, "x");
        App.idle();
        assertEquals(2, App.prefs().getLong(App.today("replay", "x"), 0));
    }

    @Test
    public void singlesCountsEveryCallAndPassesOnTheCadenceBelowTheShowLimit() {
        Activity activity = App.launch().get();
        StringBuilder passed = new StringBuilder();
        // Every call raises "drawingkey"; with these arguments the test expects only calls 3, 6
        // and 9 to pass.
        for (int call = 1; call <= 9; call++) {
            if (AdManager.isDue(activity, "key", 2L, 3L, 5L)) {
                passed.append(call).append(' ');
            }
        }
        assertEquals("3 6 9 ", passed.toString());
        assertEquals(9, App.prefs().getLong("drawingkey", 0));
        // Once the shows under "auditskey" reach 5, matching the last argument, no call passes.
        App.prefs().edit().putLong("auditskey", 5).commit();
        assertFalse(AdManager.isDue(activity, "key", 2L, 3L, 5L));
        assertFalse(AdManager.isDue(activity, "key", 20L, 3L, 5L));
    }

    @Test
    public void theDailyCountersAreReadUnderTodaysKeys() {
        Activity activity = App.launch().get();
        // A key from another day holds 9 and must be ignored; only today's dated keys are read.
        App.prefs().edit().putLong(App.today("album", "x"), 4).putLong(App.today("replay", "x"), 2)
                .putLong("album19700101x", 9).commit();
        assertEquals(4, AdManager.showsToday(activity, "x"));
        assertEquals(2, AdManager.replaysToday(activity, "x"));
    }

    @Test
    public void errorsAreToastedOnlyWhenCertain() {
        Activity activity = App.launch().get();
        AdManager.setNetwork("admob");
        // An empty unit makes the load fail; while "certain" is false the error stays silent.
        AdManager.loadAndShow("", activity, 0L, "x");
        App.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        App.prefs().edit().putBoolean("certain", true).commit();
        AdManager.loadAndShow("", activity, 0L, "x");
        App.idle();
        assertEquals("1 error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyingTheGalleryReleasesTheAdMobSlots() {
        RemoteConfig config = App.config();
        config.comparing22 = SECOND;
        App.store(config, 10);
        ActivityController<illusions> gallery = App.launch();
        InterstitialAd preloaded = AdManager.admobPreload;
        assertTrue(preloaded.isLoaded());
        // Destroying the gallery releases the preloaded AdMob ad, so the static slot does not
        // outlive the screen.
        gallery.pause().stop().destroy();
        assertNull(AdManager.admobPreload);
    }
}
