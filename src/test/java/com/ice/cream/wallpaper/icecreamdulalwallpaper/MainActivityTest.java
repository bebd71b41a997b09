/*
 * Opens the more-apps screen after a gallery launch and checks its texts, the store links it
 * opens, how it closes, and that its own ad rule shows an interstitial.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more-apps screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        App.reset();
    }

    /**
     * Builds the screen and idles the main looper so that posted work has run before the checks.
     */
    static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.idle();
        return activity;
    }

    @Test
    public void showsTheAppsAndOpensEachOnesLink() {
        App.launch();
        MainActivity activity = open();
        assertEquals("Wallpapers", ((TextView) activity.findViewById(R.id.wild)).getText().toString());
        assertEquals("Puzzles", ((TextView) activity.findViewById(R.id.coli)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.topology)).getText().toString());
        // The same "bulldog" key reads "gate" while the gate is open and "advert" after an ad.
        assertEquals("more", App.prefs().getString("bulldog", ""));

        activity.findViewById(R.id.runway).performClick();
        // This link opens the Play Store web address for the app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.puzzles",
                shadowOf(activity).getNextStartedActivity().getDataString());
        WorthyTest.storeHandles("market://details?id=com.example.calendar");
        activity.findViewById(R.id.enzymes).performClick();
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void closeAndExitCloseTheScreen() {
        App.launch();
        MainActivity activity = open();
        activity.findViewById(R.id.roll).performClick();
        assertTrue(activity.isFinishing());

        activity = open();
        ArrayList<View> exit = new ArrayList<>();
        // The exit control is found by its visible "Exit" text.
        activity.getWindow().getDecorView().findViewsWithText(exit, "Exit", View.FIND_VIEWS_WITH_TEXT);
        exit.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itsRuleShowsAnInterstitial() {
        App.launch();
        RemoteConfig config = App.config();
        config.comparing41 = "5,0,5,0,1,11,admob,unit-5";
        // The config is stored after the first launch and read when the screen opens, so the rule
        // in comparing41 applies to the "more_apps" placement.
        App.store(config, 10);
        open();
        assertEquals(1, App.prefs().getLong(App.today("album", "more_apps"), 0));
    }
}
