/*
 * Loads, gates and shows full-screen interstitial ads from whichever of three SDKs (AdMob,
 * Facebook Audience Network, Unity Ads) matches the lowercased name given to setNetwork, compared
 * with names that loadSettings reads from preferences, so both must run before any load or show.
 * loadAndShow fills the first slot and preload fills the second. showLoaded and showPreloaded add
 * one to daily "album" counters, then either call show at once or start CountdownActivity and
 * leave show to onActivityResult on RESULT_OK. All state is static: each call overwrites the
 * shared preferences handle, activities, contexts and placements, and pending callbacks read those
 * values when they fire. Click callbacks and completed or errored Unity finishes add to daily
 * "replay" counters, while isDue keeps a separate lifetime "drawing" counter.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Static-only helper holding one chosen ad network and two interstitial slots. The first
 * slot is shown with pendingShow true and the preload slot with pendingShow false. Daily counters
 * live in the "bottle" preferences.
 */
public class AdManager {
    /**
     * First-slot Facebook ad; loadAndShow destroys the previous one before creating its
     * replacement, and show uses it when pendingShow is true.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Preload-slot AdMob ad, replaced by each AdMob preload call and set to null by destroy.
     */
    public static InterstitialAd admobPreload;
    private static com.facebook.ads.InterstitialAd facebookPreload;
    /**
     * Rebuilt by every AdMob load in either slot from the default builder.
     */
    private static AdRequest adRequest;
    /**
     * Request code for the CountdownActivity gate; onActivityResult ignores results carrying any
     * other code. Stays 0 until loadSettings parses it.
     */
    private static int requestCode = 0;
    /**
     * Fallback text for requestCode when "slowed" is absent, read from "costa".
     */
    private static String intervalDefault;
    /**
     * Counts calls to loadAndShow and preload; isPreloaded treats 0 as nothing requested.
     */
    private static int loadCount = 0;
    /**
     * Shared "bottle" preferences handle. Nearly every method reassigns it from its own activity,
     * and show and the ad callbacks read whichever handle the latest call left.
     */
    private static SharedPreferences prefs = null;
    /**
     * Activity of the latest loadAndShow or preload call. isPreloaded and showPreloaded compare
     * class names against it, Unity shows run on it, and showLoaded starts its gate from it.
     */
    private static Activity currentActivity;
    /**
     * Activity of the latest showPreloaded call; it launches that method's gate, so its
     * onActivityResult receives the answer.
     */
    private static Activity ownerActivity;
    /**
     * Placement of the latest loadAndShow call. First-slot click callbacks and every Unity finish
     * callback read it when they fire, so they credit whichever placement is current then.
     */
    public static String loadedPlacement;
    /**
     * Placement of the latest preload call, credited by the AdMob and Facebook preload click
     * callbacks.
     */
    public static String preloadPlacement;

    /**
     * Set by both loadAndShow and preload, so it holds whichever placement was loaded most
     * recently.
     */
    public static String lastPlacement;

    /**
     * Application context taken in showPreloaded; isPreloaded and show use it for toasts, and it
     * stays null until showPreloaded runs.
     */
    private static Context context;

    /**
     * Name selecting the AdMob branches, read from "avalon"; the Unity and Facebook names come
     * from "atkinson" and "highland".
     */
    private static String admobNetwork;
    private static String unityNetwork;
    private static String facebookNetwork;
    /**
     * Separator stripped when building every daily "album" and "replay" key; the empty string
     * below is the default for every preferences read.
     */
    private static String dash;
    private static String empty;
    /**
     * Suffix read from "upside" and appended to AdMob error codes and to several logged error
     * messages.
     */
    private static String errorSuffix;


    /**
     * Lowercased choice from setNetwork, compared with equals in every load, check, show and
     * destroy. It is null until setNetwork runs; destroy returns early then, while the other
     * methods throw NullPointerException inside their try blocks.
     */
    private static String network;

    /**
     * True after showLoaded and false after showPreloaded; show reads it to choose which slot to show.
     */
    private static boolean pendingShow = false;

    /**
     * First-slot AdMob ad, recreated on each AdMob loadAndShow call and shown by show when
     * pendingShow is true.
     */
    private static InterstitialAd admobInterstitial;
    /**
     * Placement named by the latest showLoaded or showPreloaded call.
     */
    public static String shownPlacement;

    /**
     * Latest loading activity, held as a Context for load-callback toasts and for the intent that
     * showLoaded builds.
     */
    private static Context appContext;

    /**
     * Must run before any load, check or show; a null name throws NullPointerException here.
     */
    public static void setNetwork(String name)
    {


        // Only this side is lowercased: the names loadSettings stores are compared as read, so a
        // stored name containing capitals never matches.
        network = name.toLowerCase();


    }



    /**
     * Unity ids for the preload slot, split from preload's key and reset to empty at each Unity
     * preload call; isPreloaded and show read the placement.
     */
    public static String unityPreloadGameId = "";
    public static String unityPreloadPlacement = "";
    /**
     * Unity ids for the first slot, split from loadAndShow's key; the ready callback and show read
     * unityPlacement when they run.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";

    // Reads the network names and settings once
    public static void loadSettings(Activity activity)

    {

        // Runs once per process. getString returns "" rather than null when "highland" is absent,
        // so the guard stays closed after the first call. This must run before showsToday, replaysToday,
        // showPreloaded and showLoaded, which all need dash.
        if (facebookNetwork == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = activity.getSharedPreferences("bottle", 0);
            loadCount = 0;
            empty = "";
            errorSuffix = prefs.getString("upside", empty);
            intervalDefault = prefs.getString("costa", empty);
            facebookNetwork = prefs.getString("highland", empty);
            admobNetwork = prefs.getString("avalon", empty);
            unityNetwork = prefs.getString("atkinson", empty);

            // Example: "slowed" holding "7" gives requestCode 7. When "slowed" is absent the
            // "costa" text is parsed instead, and text that is not a decimal int makes parseInt
            // throw NumberFormatException out of this method.
            requestCode = Integer.parseInt(prefs.getString("slowed", intervalDefault));
            dash = "-";

        }
    }

    public static long showsToday(Activity activity, String adName) {
        // The key is "album" + the local date as yyyy-mm-dd with dashes removed (yyyymmdd) +
        // adName, so counts start again each day. loadSettings must have set dash first. Returns 0
        // before the first write.
        String albumCount = "album" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + adName;
        prefs = activity.getSharedPreferences("bottle", 0);
        return prefs.getLong(albumCount, 0);
    }

    /**
     * Daily replay count for adName, with the same key layout as showsToday under "replay". The click
     * and Unity finish callbacks write it.
     */
    public static long replaysToday(Activity activity, String adName) {


        String replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + adName;

        prefs = activity.getSharedPreferences("bottle", 0);

        return prefs.getLong(replayCount, 0);

    }

    /**
     * Counts one call under "drawing"+adKey, a lifetime total with no day in its key. Returns true
     * only when that count is past startFrom, falls on a multiple of modulo counted from there,
     * and the stored "audits"+adKey count is below maxShows. Example with startFrom 2 and modulo
     * 3: calls 1 and 2 return false, call 3 gives sinceStart 0 and true, calls 4 and 5 return
     * false, and call 6 returns true again. Once the count passes startFrom, a modulo of 0 throws
     * ArithmeticException after the new count is already stored.
     */
    public static Boolean isDue(Activity activity, String adKey, Long startFrom, Long modulo, Long maxShows) {
        boolean retval = false;

        prefs = activity.getSharedPreferences("bottle", 0);

        SharedPreferences.Editor editor = prefs.edit();
        Long drawingCount = 0L;
        String drawingCountKey = "drawing" + adKey;
        drawingCount = prefs.getLong(drawingCountKey, 0);
        drawingCount++;
        editor.putLong(drawingCountKey, drawingCount);


        editor.apply();

        prefs = activity.getSharedPreferences("bottle", 0);


        // This class only reads "audits" and never writes it; with nothing stored it is 0, so only
        // a maxShows of 0 or less blocks.
        Long audits = prefs.getLong("audits" + adKey, 0);

        Long sinceStart = drawingCount - startFrom - 1;


        if (drawingCount > startFrom)
            if (sinceStart % modulo == 0)
                if (audits < maxShows)
                    retval = true;
                else
                    retval = false;
            else
                retval = false;
        else
            retval = false;

        return retval;

    }

    /**
     * Loads the first slot for the active network under appKey. AdMob hands off to showLoaded on
     * load, while Facebook and Unity show straight away. Errors are printed, and toasted only when
     * "certain" is true.
     */
    public static void loadAndShow(String appKey, Activity activity, Long maxShowsPerDay, String placement) {

        // Fetched before the try so the catch block can read the "certain" flag; it is also the
        // handle the callbacks below start from.
        prefs = activity.getSharedPreferences("bottle", 0);


        try {
            // Overwritten at every call, and listeners from earlier loads that are still pending
            // read these new values when they fire.
            currentActivity = activity;
            appContext = activity;

            loadedPlacement = placement;
            lastPlacement = placement;


            // Counted even when the network matches no branch or the load later fails.
            loadCount++;
            // With a name matching none of the three networks, nothing loads and nothing is
            // reported.
            if (network.equals(admobNetwork)) {
                // A new ad object per call. The listener reads the static field when it fires, so
                // it sees whichever AdMob first-slot ad was created last.
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(appKey);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (admobInterstitial != null) {
                            // Hands the loaded ad to showLoaded, which counts it and then either
                            // gates or shows it. currentActivity may by now belong to a later
                            // call.
                            showLoaded(currentActivity, maxShowsPerDay, placement);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {


                        // Prints the numeric AdMob error code followed by the "upside" suffix.
                        System.out.println(errorCode + errorSuffix);

                        // The "certain" flag gates every toast in this class; without it, failures
                        // only reach stdout or the log.
                        if (prefs.getBoolean("certain", false))
                            Toast.makeText(appContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        // Credits two daily counters in one apply: the placement read from loadedPlacement
                        // now, not at load time, and the shared total named by "newman". A later
                        // loadAndShow call changes which placement gets this click.
                        String replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + loadedPlacement;
                        Long dLong = prefs.getLong(replayCount, 0);
                        dLong++;
                        editor.putLong(replayCount, dLong);

                        // Second counter: "newman" names a shared total, and when "newman" is
                        // absent the key is "replay" plus the day alone.
                        replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
                        dLong = prefs.getLong(replayCount, 0);
                        dLong++;
                        editor.putLong(replayCount, dLong);

                        editor.apply();

                        // Re-fetches the handle from currentActivity, which may belong to a later
                        // caller.
                        prefs = currentActivity.getSharedPreferences("bottle", 0);


                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                // Asynchronous: the result arrives in the listener above after this method has
                // returned.
                admobInterstitial.loadAd(adRequest);

            } else if (network.equals(facebookNetwork)) {
                // Releases the earlier first-slot Facebook ad before its reference is replaced.
                if (facebookInterstitial != null) facebookInterstitial.destroy();
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, appKey);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {


                        // Prints only the SDK message, without the "upside" suffix used for AdMob.
                        System.out.println(adError.getErrorMessage());

                        if (prefs.getBoolean("certain", false))
                            Toast.makeText(appContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookInterstitial != null) {
                            // Shows as soon as it loads, bypassing showLoaded, so no "album" count is
                            // taken and no gate runs.
                            facebookInterstitial.show();
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Same two replay counters as the AdMob click: loadedPlacement as read
                        // now, plus the "newman" total.
                        SharedPreferences.Editor editor = prefs.edit();
                        String replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + loadedPlacement;
                        Long dLong = prefs.getLong(replayCount, 0);
                        dLong++;
                        editor.putLong(replayCount, dLong);

                        replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
                        dLong = prefs.getLong(replayCount, 0);
                        dLong++;
                        editor.putLong(replayCount, dLong);

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("bottle", 0);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {


                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                facebookInterstitial.loadAd();

            } else if (network.equals(unityNetwork)) {
                // The key holds "<game id>#<placement id>"
                String[] splits = appKey.split("#");
                // Reset first, so a malformed key leaves both empty and a later show passes that
                // empty placement to UnityAds.
                unityGameId = "";
                unityPlacement = "";
                // Example: "g1#p1" gives game "g1" and placement "p1". "g1", "g1#" (split drops
                // the trailing empty part) or "g1#p1#x" yield 1 or 3 parts, load nothing, and
                // toast the "incumbent" text when "certain" is set.
                if (splits.length == 2) {
                    unityGameId = splits[0];
                    unityPlacement = splits[1];

                    // When the placement is already ready, no ready callback comes, so it is
                    // shown at once.
                    if (!UnityAds.isReady(unityPlacement)) {
                        // Initializes with this listener each time the placement is not ready; the
                        // last argument, taken from "certain", is the SDK's test-mode flag.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Reads unityPlacement when the callback fires, not when it was
                                // registered, so a later loadAndShow call changes what matches.
                                if (s.equals(unityPlacement))
                                    UnityAds.show(currentActivity, unityPlacement);
                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("certain", false))
                                    Toast.makeText(appContext, s, Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both credit the two replay counters; SKIPPED
                                // credits nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + loadedPlacement;
                                    Long dLong = prefs.getLong(replayCount, 0);
                                    dLong++;
                                    editor.putLong(replayCount, dLong);
                                    replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
                                    dLong = prefs.getLong(replayCount, 0);
                                    dLong++;
                                    editor.putLong(replayCount, dLong);

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("bottle", 0);


                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    //skipped
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + loadedPlacement;
                                    Long dLong = prefs.getLong(replayCount, 0);
                                    dLong++;
                                    editor.putLong(replayCount, dLong);

                                    replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
                                    dLong = prefs.getLong(replayCount, 0);
                                    dLong++;
                                    editor.putLong(replayCount, dLong);

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("bottle", 0);
                                }
                            }
                        }, prefs.getBoolean("certain", false));

                    } else UnityAds.show(currentActivity, unityPlacement);
                } else if (prefs.getBoolean("certain", false))
                    Toast.makeText(appContext, prefs.getString("incumbent", empty), Toast.LENGTH_LONG).show();


            }

        } catch (Exception e) {
            // Any exception in the load setup, a null network included, is printed and optionally
            // toasted, and nothing is rethrown.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("certain", false))
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Loads the second slot but never shows it on load; showPreloaded shows it later through show.
     */
    public static void preload(String banner_id, Activity activity, String placement) {


        // Fetched before the try for the same reason as in loadAndShow.
        prefs = activity.getSharedPreferences("bottle", 0);


        try {

            // Shares currentActivity and appContext with loadAndShow, so whichever loader ran last
            // owns them.
            currentActivity = activity;

            appContext = activity;

            preloadPlacement = placement;
            lastPlacement = placement;
            // Lets isPreloaded go on to ask the SDK, even if this load later fails.
            loadCount++;

            if (network.equals(admobNetwork)) {
                // Replaces any earlier preload object, so only the newest one can be shown.
                admobPreload = new InterstitialAd(activity);
                admobPreload.setAdUnitId(banner_id);
                adRequest = new AdRequest.Builder().build();

                // Load success is ignored here; isPreloaded reports readiness and showPreloaded shows the ad.
                admobPreload.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Logged under tag "stochastic" with the "upside" suffix, while the first
                        // slot prints to stdout.
                        Log.e("stochastic", i + errorSuffix);
                        if (prefs.getBoolean("certain", false))
                            Toast.makeText(appContext, i + errorSuffix, Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        // Credits preloadPlacement as read at click time, plus the "newman" total.
                        String replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + preloadPlacement;
                        Long dLong = prefs.getLong(replayCount, 0);
                        dLong++;
                        editor.putLong(replayCount, dLong);

                        replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
                        dLong = prefs.getLong(replayCount, 0);
                        dLong++;
                        editor.putLong(replayCount, dLong);

                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("bottle", 0);

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                admobPreload.loadAd(adRequest);

            } else if (network.equals(facebookNetwork)) {
                // Releases the previous preload Facebook ad before replacing it.
                if (facebookPreload != null) facebookPreload.destroy();
                facebookPreload = new com.facebook.ads.InterstitialAd(activity, banner_id);
                facebookPreload.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {


                        Log.e("stochastic", adError.getErrorMessage() + errorSuffix);

                        if (prefs.getBoolean("certain", false))
                            Toast.makeText(appContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();

                    }

                    // Load success is ignored, as for AdMob; isPreloaded polls isAdLoaded instead.
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {


                        SharedPreferences.Editor editor = prefs.edit();
                        String replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + preloadPlacement;
                        Long dLong = prefs.getLong(replayCount, 0);
                        dLong++;
                        editor.putLong(replayCount, dLong);

                        replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
                        dLong = prefs.getLong(replayCount, 0);
                        dLong++;
                        editor.putLong(replayCount, dLong);


                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("bottle", 0);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                facebookPreload.loadAd();

            } else if (network.equals(unityNetwork)) {
                // The key holds "<game id>#<placement id>"
                String[] splits = banner_id.split("#");
                // Reset before parsing, so a malformed key leaves isPreloaded asking about an
                // empty placement.
                unityPreloadGameId = "";
                unityPreloadPlacement = "";
                // Unlike loadAndShow, a key that does not split into two parts is dropped without
                // any toast.
                if (splits.length == 2) {
                    unityPreloadGameId = splits[0];
                    unityPreloadPlacement = splits[1];

                    // An already ready placement needs nothing more, and isPreloaded will report
                    // it as ready.
                    if (!UnityAds.isReady(unityPreloadPlacement)) {
                        UnityAds.initialize(currentActivity, unityPreloadGameId, new IUnityAdsListener() {
                            // Readiness is not acted on here; isPreloaded polls UnityAds.isReady
                            // and show displays the ad.
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("certain", false))
                                    Toast.makeText(appContext, s, Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Credits loadedPlacement, the placement of the last loadAndShow call,
                                    // rather than preloadPlacement.
                                    String replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + loadedPlacement;
                                    Long dLong = prefs.getLong(replayCount, 0);
                                    dLong++;
                                    editor.putLong(replayCount, dLong);
                                    replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
                                    dLong = prefs.getLong(replayCount, 0);
                                    dLong++;
                                    editor.putLong(replayCount, dLong);

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("bottle", 0);


                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    //skipped
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    // Errored views are credited exactly like completed ones.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + loadedPlacement;
                                    Long dLong = prefs.getLong(replayCount, 0);
                                    dLong++;
                                    editor.putLong(replayCount, dLong);

                                    replayCount = "replay" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
                                    dLong = prefs.getLong(replayCount, 0);
                                    dLong++;
                                    editor.putLong(replayCount, dLong);

                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("bottle", 0);
                                }
                            }
                        }, prefs.getBoolean("certain", false));

                    }

                }

            } else if (prefs.getBoolean("certain", false))
                Toast.makeText(appContext, appContext.getSharedPreferences("bottle", 0).getString("incumbent", empty), Toast.LENGTH_LONG).show();

        } catch (
                Exception e) {
            // Both printed and logged; the toast again depends on "certain".
            System.out.println(e.getMessage());
            Log.e("stochastic", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("certain", false))
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * True only when the preload slot is loaded and the activity has the same local class name as
     * the last loader, so any instance of that class passes.
     */
    public static boolean isPreloaded(Activity activity) {

        // Null until a load call has run.
        if (currentActivity == null)
            return false;
        if (activity == null)
            return false;
        prefs = activity.getSharedPreferences("bottle", 0);
        // Compares getLocalClassName, the class name relative to the app package, so two instances
        // of the same activity class both pass.
        if (!(currentActivity.getLocalClassName()).equals(activity.getLocalClassName()))
            return false;

        try {

            // A loadAndShow call alone also passes this check; the null checks below then catch a
            // preload slot that was never created.
            if (loadCount == 0)
                return false;
            if (network.equals(admobNetwork)) {
                if (admobPreload == null)
                    return false;
                return admobPreload.isLoaded();

            } else if (network.equals(facebookNetwork)) {
                if (facebookPreload == null)
                    return false;
                return facebookPreload.isAdLoaded();

            } else if (network.equals(unityNetwork)) {
                // Unity keeps no slot object, so the SDK is asked directly whether
                // unityPreloadPlacement is ready.
                return UnityAds.isReady(unityPreloadPlacement);
            } else {
                // An unknown network toasts the "incumbent" text and then falls through to return
                // false.
                if (prefs.getBoolean("certain", false))
                    Toast.makeText(context, prefs.getString("incumbent", empty), Toast.LENGTH_LONG).show();


            }
        } catch (Exception e) {

            Log.e("stochastic", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("certain", false))
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();


        }


        return false;
    }

    /**
     * Shows the preload slot. The attempt is counted under adKey and the "newman" total before
     * gating, so a declined gate still counts. A nonzero maxShowsPerDay makes the show wait until
     * onActivityResult receives RESULT_OK; with 0 the ad shows at once.
     */
    public static void showPreloaded(Activity activity, long maxShowsPerDay, String adKey) {
        prefs = activity.getSharedPreferences("bottle", 0);

        // Cleared before the try, so even an early return leaves show selecting the preload slot.
        pendingShow = false;
        try {
            ownerActivity = activity;
            // Application context used for the class-name toast and the gate intent, and later by
            // show and isPreloaded for toasts.
            context = ownerActivity.getApplicationContext();


            // Refuses when the preloading activity's class differs, toasting the "kunal" text and
            // returning before any counting. A null currentActivity throws here and is only
            // logged.
            if (!(currentActivity.getLocalClassName()).equals(ownerActivity.getLocalClassName())) {

                if (prefs.getBoolean("certain", false))
                    Toast.makeText(context, prefs.getString("kunal", empty), Toast.LENGTH_LONG).show();
                return;
            }

            shownPlacement = adKey;

            SharedPreferences.Editor editor = prefs.edit();
            // Example: adKey "home" adds one to "album"+day+"home" and one to "album"+day+the
            // "newman" value, both saved by a single apply before the gate decides anything.
            String albumCount = "album" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + adKey;
            Long dlong = prefs.getLong(albumCount, 0);
            dlong++;
            editor.putLong(albumCount, dlong);
            albumCount = "album" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
            dlong = prefs.getLong(albumCount, 0);
            dlong++;
            editor.putLong(albumCount, dlong);


            editor.apply();

            prefs = activity.getSharedPreferences("bottle", 0);

            // Any nonzero value, negative ones included, goes through the gate, and the value
            // itself travels as the "enclosures" long extra.
            if (maxShowsPerDay != 0) {


                Intent intent = new Intent(context, CountdownActivity.class);
                intent.putExtra("enclosures", maxShowsPerDay);
                intent.putExtra("enrolled", prefs.getString("enrolled", empty));


                // The result reaches ownerActivity's onActivityResult, which must forward it to
                // AdManager.onActivityResult; pendingShow is false, so show then picks the preload
                // slot.
                ownerActivity.startActivityForResult(intent, requestCode);

            } else {
                // No gate: shows at once using the state just set.
                show();

            }
        } catch (Exception e) {

            Log.e("stochastic", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("certain", false))
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Shows the first slot. Unlike showPreloaded, it does not compare activities, and it starts the
     * gate from currentActivity.
     */
    public static void showLoaded(Activity activity, long maxShowsPerDay, String adKey) {
        prefs = activity.getSharedPreferences("bottle", 0);

        // Set before the try, so show picks the first slot even if the counting below throws.
        pendingShow = true;

        try {
            shownPlacement = adKey;

            SharedPreferences.Editor editor = prefs.edit();
            // Counts the attempt under adKey and the "newman" total in one apply, as showPreloaded
            // does, before any gate.
            String albumCount = "album" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + adKey;
            Long dlong = prefs.getLong(albumCount, 0);
            dlong++;
            editor.putLong(albumCount, dlong);

            albumCount = "album" + new Date(System.currentTimeMillis()).toString().replace(dash, empty) + prefs.getString("newman", empty);
            dlong = prefs.getLong(albumCount, 0);
            dlong++;
            editor.putLong(albumCount, dlong);

            editor.apply();
            prefs = activity.getSharedPreferences("bottle", 0);

            if (maxShowsPerDay != 0) {

                // Set here from "boring" before the gate. show overwrites it with the "ranjit"
                // value only when it shows, so a declined gate leaves the "boring" value.
                prefs.edit().putString("bulldog", prefs.getString("boring", empty)).apply();

                // Built from appContext, the latest loader's activity, rather than from this
                // method's argument.
                Intent intent = new Intent(appContext, CountdownActivity.class);
                intent.putExtra("enclosures", maxShowsPerDay);
                intent.putExtra("enrolled", prefs.getString("enrolled", empty));

                // The result goes to currentActivity's onActivityResult, which must forward it to
                // onActivityResult for the show to happen.
                currentActivity.startActivityForResult(intent, requestCode);

                return;

            } else {

                // No gate: "bulldog" is not preset here, and show writes the "ranjit" value only
                // when it shows.
                show();
            }

        } catch (Exception e) {

            // Failures here are toasted at most and never logged.
            if (prefs.getBoolean("certain", false))
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();

        }


    }


    /**
     * Releases the current network's objects: AdMob references are only set to null, Facebook ads
     * are destroyed but their references kept, and Unity needs nothing. The activity serves only
     * as the toast context.
     */
    public static void destroy(Activity activity) {
        try {


            // No network was ever chosen, so there is nothing to release.
            if (network == null)
                return;

            if (network.equals(admobNetwork)) {

                if (admobPreload != null) {

                    admobPreload = null;
                }
                if (admobInterstitial != null) {
                    admobInterstitial = null;
                }
            } else if (network.equals(facebookNetwork)) {
                if (facebookPreload != null)
                    facebookPreload.destroy();
                if (facebookInterstitial != null)
                    facebookInterstitial.destroy();

            } else if (network.equals(unityNetwork)) {
            } else if (prefs.getBoolean("certain", false))
                Toast.makeText(activity, prefs.getString("incumbent", empty), Toast.LENGTH_LONG).show();

        } catch (Exception e) {

            Log.e("stochastic", e.getMessage());
            if (prefs.getBoolean("certain", false))
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();


        }
    }


    /**
     * Must be forwarded from the activity that started the CountdownActivity gate. Only a matching
     * request code with RESULT_OK calls show; any other result drops this show, though its "album"
     * counts were already added. Example: with requestCode 7 and RESULT_OK, the slot chosen by
     * pendingShow is shown.
     */
    static void onActivityResult(int requestCode0, int resultCode, Intent data) {

        if (requestCode0 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                show();

            }

        }
    }

    /**
     * Uses whatever prefs, context and slots the last caller left. pendingShow picks the
     * first slot (true) or the preload slot (false).
     */
    static void show() {

        try {

            // Read once up front; each branch copies it into "bulldog" just before showing, so
            // "bulldog" changes only when a show is attempted.
            String lastValue = prefs.getString("ranjit", empty);
            if (network.equals(admobNetwork)) {

                if (pendingShow) {
                    // A null slot shows nothing and leaves "bulldog" unchanged.
                    if (admobInterstitial != null) {
                        prefs.edit().putString("bulldog", lastValue).apply();
                        admobInterstitial.show();
                    }

                } else {
                    if (admobPreload != null) {
                        prefs.edit().putString("bulldog", lastValue).apply();
                        admobPreload.show();
                    }
                }
            } else if (network.equals(facebookNetwork)) {
                if (pendingShow) {

                    if (facebookInterstitial != null) {
                        prefs.edit().putString("bulldog", lastValue).apply();
                        facebookInterstitial.show();
                    }
                } else {

                    if (facebookPreload != null) {
                        prefs.edit().putString("bulldog", lastValue).apply();
                        facebookPreload.show();
                    }
                }

            } else if (network.equals(unityNetwork)) {
                // Unity has no slot object, so "bulldog" is always written and the SDK is asked to
                // show the placement without a readiness check.
                if (pendingShow) {

                    prefs.edit().putString("bulldog", lastValue).apply();
                    UnityAds.show(currentActivity, unityPlacement);


                } else {

                    prefs.edit().putString("bulldog", lastValue).apply();
                    UnityAds.show(currentActivity, unityPreloadPlacement);


                }
            } else {
                // An unknown network toasts the "incumbent" text through context, which is null
                // until showPreloaded has run.
                if (prefs.getBoolean("certain", false))
                    Toast.makeText(context, prefs.getString("incumbent", empty), Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {

            Log.e("stochastic", e.getMessage());
            if (prefs.getBoolean("certain", false))
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }
}
