/*
 * Runs the launch-time config sync against the Firebase node "apps/wallpaper" and checks which
 * config ends up applied, as shown by the "certain" preference. The stored scheme in "merchants"
 * is compared with the remote one. With no remote scheme the default holder is uploaded, an equal
 * scheme keeps the stored config, and a different one fetches and stores the remote holder.
 * Offline or without Play services, the stored config applies only if its scheme is not below the
 * default 10. The last two tests check what applying a config does to the gallery's interstitials.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remote config's branches and what applying a config does. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    static final String PATH = "apps/wallpaper";

    @Before
    public void setUp() throws Exception {
        App.reset();
    }

    static void playServices() {
        // Installing a package with the Play services name is what makes the app treat them as
        // present.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    static Placement remote() {
        // A one-slot array lets the anonymous listener hand the value out.
        final Placement[] read = new Placement[1];
        FirebaseDatabase.getInstance().getReference(PATH).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(Placement.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The value is read only after the main looper is idled, which is where the listener's
        // callback runs here.
        App.idle();
        return read[0];
    }

    static void upload(RemoteConfig config, long scheme) {
        Placement holder = new Placement();
        holder.config = config;
        holder.scheme = scheme;
        FirebaseDatabase.getInstance().getReference(PATH).setValue(holder);
    }

    static RemoteConfig debug() {
        RemoteConfig config = App.config();
        config.growth = "debug";
        return config;
    }

    /**
     * Reads the growth field of the config stored as JSON under "osborne".
     */
    static String storedGrowth() {
        return new Gson().fromJson(App.prefs().getString("osborne", ""), RemoteConfig.class).growth;
    }

    @Test
    public void noRemoteSchemeUploadsTheDefaultHolderAndAppliesTheStoredConfig() {
        playServices();
        // The stored config has growth "debug" so it can be told apart from the default "live"
        // one.
        App.store(debug(), 10);
        App.launch();

        Placement uploaded = remote();
        assertEquals(10, uploaded.scheme);
        assertEquals("live", uploaded.config.growth);
        assertEquals(3, uploaded.config.swapping);
        assertTrue(App.prefs().getBoolean("certain", false));
        // Applying the stored config does not replace it with the uploaded default.
        assertEquals("debug", storedGrowth());
    }

    @Test
    public void theSameRemoteSchemeAppliesTheStoredConfig() {
        playServices();
        upload(App.config(), 10);
        App.store(debug(), 10);
        App.launch();

        assertTrue(App.prefs().getBoolean("certain", false));
        assertEquals("debug", storedGrowth());
    }

    @Test
    public void anotherRemoteSchemeFetchesStoresAndAppliesTheRemoteHolder() {
        playServices();
        RemoteConfig fetched = debug();
        // A huge of 0 in the fetched config shows up below as "watch" being false.
        fetched.huge = 0;
        upload(fetched, 11);
        App.launch();

        SharedPreferences prefs = App.prefs();
        assertEquals(11, prefs.getLong("merchants", 0));
        assertEquals("debug", storedGrowth());
        assertTrue(prefs.getBoolean("certain", false));
        assertFalse(prefs.getBoolean("watch", true));
    }

    @Test
    public void offlineOrWithoutPlayServicesTheStoredConfigAppliesUnlessOlderThanTheDefault() {
        // Play services are not installed yet, so the remote scheme 11 is not fetched.
        upload(App.config(), 11);
        App.store(debug(), 10);
        App.launch();
        assertTrue(App.prefs().getBoolean("certain", false));

        App.store(debug(), 9);
        App.launch();
        // Scheme 9 is older than the default 10, so no config is applied.
        assertFalse(App.prefs().getBoolean("certain", true));

        playServices();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Play services are present but there is no active network, so there is still no fetch and
        // the stored scheme stays 9.
        shadowOf(cm).setActiveNetworkInfo(null);
        App.launch();
        assertFalse(App.prefs().getBoolean("certain", true));
        assertEquals(9, App.prefs().getLong("merchants", 0));
        App.store(debug(), 10);
        App.launch();
        assertTrue(App.prefs().getBoolean("certain", false));
    }

    @Test
    public void applyingAConfigShowsTheFirstInterstitialAndPreloadsTheSecond() {
        RemoteConfig config = App.config();
        config.comparing21 = App.FIRST;
        config.comparing22 = "5,0,5,0,1,11,admob,unit-2";
        App.store(config, 10);
        illusions activity = App.launch().get();

        SharedPreferences prefs = App.prefs();
        // The first slot is shown at launch and counted both for its placement and under
        // "daily_total".
        assertEquals(1, prefs.getLong(App.today("album", "gallery_first"), 0));
        assertEquals(1, prefs.getLong(App.today("album", "daily_total"), 0));
        assertEquals("advert", prefs.getString("bulldog", ""));
        assertTrue(AdManager.isPreloaded(activity));
        // The second slot is then preloaded for "gallery_second".
        assertEquals("gallery_second", AdManager.preloadPlacement);
    }

    @Test
    public void theFirstInterstitialWaitsForTheGateAndEachRuleBlocksIt() {
        RemoteConfig config = App.config();
        // A 1000 ms delay makes the first ad wait behind the gate.
        config.comparing21 = "5,1000,5,0,1,11,admob,unit-1";
        App.store(config, 10);
        ShadowActivity shadow = shadowOf(App.launch().get());
        ShadowActivity.IntentForResult gate = shadow.getNextStartedActivityForResult();
        assertEquals(CountdownActivity.class.getName(), gate.intent.getComponent().getClassName());
        // The gate is started for a result with request code 7, and its time comes from the rule's
        // second field.
        assertEquals(7, gate.requestCode);
        assertEquals(1000, gate.intent.getLongExtra("enclosures", 0));
        assertEquals("gate", App.prefs().getString("bulldog", ""));

        // After a rating, at the daily limit, or with "watch" off, no ad is asked for.
        App.prefs().edit().putLong("stole", 1).commit();
        assertNull(shadowOf(App.launch().get()).getNextStartedActivityForResult());
        // Five shows today equal the rule's limit of 5, so the day's quota is spent.
        App.prefs().edit().putLong("stole", 0).putLong(App.today("album", "gallery_first"), 5).commit();
        assertNull(shadowOf(App.launch().get()).getNextStartedActivityForResult());
        App.prefs().edit().putLong(App.today("album", "gallery_first"), 0).commit();
        // A huge of 0 is what switches "watch" off here.
        config.huge = 0;
        App.store(config, 10);
        assertNull(shadowOf(App.launch().get()).getNextStartedActivityForResult());
        config.huge = 10;
        App.store(config, 10);
        // Restoring huge to 10 brings the gate back, so none of the blocks persisted.
        assertEquals(gate.intent.getComponent(), shadowOf(App.launch().get()).getNextStartedActivityForResult().intent.getComponent());
    }
}
