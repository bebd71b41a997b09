/*
 * Robolectric tests of the thanks screen, worthy, reached the way a user reaches it. thanks()
 * opens the gallery, illusions, through App.launch(), clicks R.id.musician once per wallpaper and
 * builds worthy from the last intent the gallery started. The tests then read its texts,
 * visibilities and layout rules, click its buttons, and check the started intents, the values in
 * App.prefs() and AdManager's static preload. Config set through App.config() and App.store()
 * before thanks() decides which interstitials show, and each test begins with App.reset().
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The thanks screen: its texts, the rating prompt, its buttons and its ad rules. */
@RunWith(RobolectricTestRunner.class)
public class WorthyTest {
    static final String PKG = "com.ice.cream.wallpaper.icecreamdulalwallpaper";

    @Before
    public void setUp() throws Exception {
        App.reset();
    }

    /** Sets a wallpaper on the gallery, as often as asked, and opens the thanks screen it starts. */
    static ActivityController<worthy> thanks(int wallpapers) {
        illusions gallery = App.launch().get();
        for (int i = 0; i < wallpapers; i++) {
            gallery.findViewById(R.id.musician).performClick();
        }
        Intent started = null;
        // Keeps only the last intent the gallery started, so after several clicks the thanks
        // screen is the one the final click opened; if nothing was started, started stays null.
        for (Intent next; (next = shadowOf(gallery).getNextStartedActivity()) != null; ) {
            started = next;
        }
        ActivityController<worthy> controller = Robolectric.buildActivity(worthy.class, started).setup();
        // Lets posted work run before the caller looks; the ad stubs, for example, report their
        // loads only through the main looper.
        App.idle();
        return controller;
    }

    static String text(worthy activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the store package answer the view intents that start with prefix. */
    static void storeHandles(String uri) {
        // Robolectric resolves a view intent only once it is registered, so this entry gives the
        // store's market link somewhere to go, which changes what the rate button opens.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "Store";
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void theRatingPromptShowsBothButtonsThenOneCentredThenNone() {
        worthy activity = thanks(1).get();
        assertEquals("Thank you! Please rate us", text(activity, R.id.purchase));
        assertEquals("Your wallpaper is ready.", text(activity, R.id.promises));
        assertEquals("Wallpaper set", text(activity, R.id.snow));
        assertEquals("Rate", text(activity, R.id.toll));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagine).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.solar).getVisibility());

        // A second wallpaper hides the close button and centres the rate button instead of pinning
        // it to the right; the "equally" count then reads 1.
        activity = thanks(2).get();
        assertEquals(View.GONE, activity.findViewById(R.id.solar).getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.toll).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(1, App.prefs().getLong("equally", 0));

        // Once "stole" is 1, as the first rate click leaves it, the prompt drops "Please rate us"
        // and R.id.imagine is hidden.
        App.prefs().edit().putLong("stole", 1).commit();
        activity = thanks(1).get();
        assertEquals("Thank you!", text(activity, R.id.purchase));
        assertEquals(View.GONE, activity.findViewById(R.id.imagine).getVisibility());
    }

    @Test
    public void itsOwnRulesShowTheFirstInterstitialAndPreloadTheSecond() {
        // Both placements get rules here: comparing31 makes the first interstitial show when the
        // screen opens, counted once for today under "thanks_first", and comparing32 makes the
        // second one only preload.
        RemoteConfig config = App.config();
        config.comparing31 = "5,0,5,0,1,11,admob,unit-3";
        config.comparing32 = "5,0,5,0,1,11,admob,unit-4";
        App.store(config, 10);
        worthy activity = thanks(1).get();
        assertEquals(1, App.prefs().getLong(App.today("album", "thanks_first"), 0));
        assertEquals("Thank you!", text(activity, R.id.purchase));
        assertEquals("thanks_second", AdManager.preloadPlacement);
        assertTrue(AdManager.isPreloaded(activity));
    }

    @Test
    public void rateOpensTheStoreFirstThenTheLinkOrTheMoreAppsScreen() {
        // With no store app, the first rate click opens the web store page and sets "stole" to 1.
        worthy activity = thanks(1).get();
        activity.findViewById(R.id.toll).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG,
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, App.prefs().getLong("stole", 0));

        // An odd count with the "classic" config opens the more-apps screen.
        activity.findViewById(R.id.toll).performClick();
        assertEquals(new ComponentName(activity, MainActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());

        // With "stole" back at 0 and a store app registered, the first click goes to
        // com.android.vending itself and the second opens the market search, leaving "bulldog" at
        // "away".
        App.prefs().edit().putLong("stole", 0).commit();
        storeHandles("market://details?id=" + PKG);
        activity = thanks(2).get();
        activity.findViewById(R.id.toll).performClick();
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        activity.findViewById(R.id.toll).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://search?q=wallpapers", link.getDataString());
        assertEquals("away", App.prefs().getString("bulldog", ""));
    }

    @Test
    public void closeShowsThePreloadedInterstitialOrCloses() {
        // With no rules for the second placement nothing is preloaded, so close just finishes.
        worthy activity = thanks(1).get();
        activity.findViewById(R.id.solar).performClick();
        assertTrue(activity.isFinishing());

        RemoteConfig config = App.config();
        config.comparing32 = "5,0,5,0,1,11,admob,unit-4";
        App.store(config, 10);
        activity = thanks(1).get();
        activity.findViewById(R.id.solar).performClick();
        // The preloaded interstitial shows instead of the screen finishing; showing uses up the
        // AdMob stub's load, and "bulldog" becomes "advert".
        assertFalse(activity.isFinishing());
        assertFalse(AdManager.admobPreload.isLoaded());
        assertEquals("advert", App.prefs().getString("bulldog", ""));

        activity = thanks(1).get();
        // R.id.compose finishes the screen even with a second placement configured.
        activity.findViewById(R.id.compose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void comingBackAfterLeavingClosesAndAfterTheGateReloads() {
        RemoteConfig config = App.config();
        config.comparing32 = "5,0,5,0,1,11,admob,unit-4";
        App.store(config, 10);
        ActivityController<worthy> controller = thanks(1);
        App.prefs().edit().putString("bulldog", "gate").commit();
        // Showing the preload directly uses it up, so isLoaded() being true after resume shows the
        // screen loaded it again.
        AdManager.admobPreload.show();
        controller.pause().resume();
        App.idle();
        assertFalse(controller.get().isFinishing());
        assertTrue(AdManager.admobPreload.isLoaded());
        assertEquals("thanks", App.prefs().getString("bulldog", ""));

        // After leaving with "bulldog" at "away", coming back finishes the screen.
        App.prefs().edit().putString("bulldog", "away").commit();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
