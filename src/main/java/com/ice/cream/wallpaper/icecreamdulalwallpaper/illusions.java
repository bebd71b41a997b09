/*
 * Runs a wallpaper gallery that loads its settings from a bundled encoded file into the "bottle"
 * preferences, syncs a versioned ad configuration with Firebase, and shows or preloads ads through
 * AdManager. onCreate first calls loadPreferences, then reads many preference strings, then
 * resolves the cached scheme against the remote "scheme" value; applyConfig, showAdIfNeeded and
 * onResume all reread the config JSON stored under "osborne". The gallery's adapter counts built
 * thumbnails to time interstitials, and selecting a thumbnail decodes the full image on a
 * background LoadTask. Buttons set the wallpaper, copy the image to Downloads or share it through
 * a FileProvider, asking for storage permission first on API 23 and above.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own gallery selection and button click listener, so the item-selection and click
 * callbacks below are wired to this instance in setupViews.
 */
public class illusions extends Activity implements
    AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Scheme number of the cached config: read from "merchants", or defaultScheme when nothing was
     * cached.
     */
    Long localScheme;
    /**
     * Scheme number read from the database's "scheme" child; null until that read returns.
     */
    Long remoteScheme;
    /**
     * Scheme number bundled with the app, parsed from the "jules" setting; cached or remote
     * configs older than it are not applied offline.
     */
    long defaultScheme;
    String animal;
    String tone;
    String finale;
    String antitrust;
    /**
     * Every key this class reads and writes lives in the "bottle" preferences file; after each
     * apply() the handle is fetched again before later reads.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    boolean suppressLoad;
    boolean knife;
    private ImageView wallpaperView;
    private LoadTask loadTask;
    private Bitmap currentBitmap;
    RemoteConfig mLocalConfig;
    String chuck;
    /**
     * Per-launch roll in 1..quality compared with config.huge in applyConfig to decide whether ad
     * gates stay open.
     */
    long randomTrial;
    /**
     * Thumbnail ids shown by the gallery; position i here is used to index resIds, so both lists
     * must resolve the same number of names in the same order.
     */
    private  ArrayList<Integer> thumbIds;
    String palestine;
    String morality;
    String town;
    String sandbox;
    String jolly;
    String mitigation;
    String faded;
    String diversity;
    /**
     * Full-size image resource ids, indexed by gallery position for decoding, setting, saving and
     * sharing.
     */
    private  ArrayList<Integer> resIds;
    String zdnet;
    String talented;
    String devang;
    String advise;
    String family;
    boolean remoteChecked;
    FirebaseDatabase database;
    DatabaseReference schemeReference;
    Placement holder;
    private Gallery gallery;
    String shareFolder;
    String shubhang;
    String sanchez;
    String ciara;
    String defaultGrowth;
    Placement remoteHolder;
    String clothes;
    String mundo;
    String debugGrowth;
    String tubes;
    String resourceType;
    String nabhas;
    RemoteConfig newConfig;
    RemoteConfig config;
    String manasi;
    String chooserTitle;
    /**
     * Request code passed to requestPermissions; the result handler ignores the code and branches
     * on pendingAction.
     */
    int permissionRequestCode;
    /**
     * Which button asked for permission, REQUEST_PERMISSION_DOWNLOAD or REQUEST_PERMISSION_SHARE,
     * so the granted result can finish that action.
     */
    int pendingAction;
    String decrease;
    /**
     * Counts onResume calls for this instance; the first comes right after onCreate, so ad
     * preloading in onResume starts on the second.
     */
    long resumeCount;
    /**
     * Number of interstitial attempts triggered from the gallery; zero selects the first-ad
     * threshold, anything else the repeat threshold.
     */
    long interstitialCount;
    String genuine;
    long timestamp;
    String defining;
    String hotels;
    /**
     * Parsed from the same "jules" setting as defaultScheme; it bounds every random roll and is
     * also passed as the PNG compression quality.
     */
    int quality;
    String alice;

    private static final int REQUEST_PERMISSION_DOWNLOAD = 1;
    private static final int REQUEST_PERMISSION_SHARE = 2;

    /**
     * Incremented once per thumbnail view the adapter builds and reset after each interstitial
     * attempt.
     */
    int scrollCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;
        interstitialCount = 0;
        // Mode 0 is MODE_PRIVATE; the same "bottle" file is reopened throughout the class.
        prefs = getSharedPreferences("bottle", 0);
        prefsEditor = prefs.edit();
        // Must run before the reads below, because it fills the preferences from the bundled file;
        // every later lookup defaults to chuck, the empty string.
        loadPreferences();

        chuck = "";
        tubes = prefs.getString("costa", chuck);
        manasi = prefs.getString("regain", chuck);
        defining = prefs.getString("fantasy", chuck);
        finale = prefs.getString("awaiting", chuck);
        animal = prefs.getString("silica", chuck);
        tone = prefs.getString("fitzgerald", chuck);
        antitrust = prefs.getString("salarjung", chuck);
        palestine = prefs.getString("resumed", chuck);
        morality = prefs.getString("rajarshirajrishi", chuck);
        mitigation = prefs.getString("casual", chuck);
        faded = prefs.getString("sparks", chuck);
        diversity = prefs.getString("disney", chuck);
        zdnet = prefs.getString("kensington", chuck);
        talented = prefs.getString("edwards", chuck);
        devang = prefs.getString("tunnels", chuck);
        advise = prefs.getString("ranjit", chuck);
        family = prefs.getString("boring", chuck);
        debugGrowth = prefs.getString("disruption", chuck);
        defaultGrowth = prefs.getString("worried", chuck);
        genuine = prefs.getString("upside", chuck);
        ciara = prefs.getString("ether", chuck);
        shareFolder = prefs.getString("attended", chuck);
        sanchez = prefs.getString("palanikumar", chuck);
        clothes = prefs.getString("spam", chuck);
        decrease = prefs.getString("persuade", chuck);
        mundo = prefs.getString("ashland", chuck);
        shubhang = prefs.getString("bayer", chuck);
        nabhas = prefs.getString("drink", chuck);
        town = prefs.getString("molded", chuck);
        sandbox = prefs.getString("autographs", chuck);
        jolly = prefs.getString("embedded", chuck);
        hotels = prefs.getString("gaps", chuck);
        resourceType = prefs.getString("clarence", chuck);
        chooserTitle = prefs.getString("madhusudan", chuck);

        // Both values must be decimal strings: if the key is missing the default is tubes, and
        // Long.parseLong throws NumberFormatException on an empty or non-numeric string.
        defaultScheme = Long.parseLong(prefs.getString("jules", tubes));
        timestamp = Long.parseLong(prefs.getString("timestamp", tubes));

        quality = Integer.parseInt(prefs.getString("jules", tubes));

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        scrollCount = 0;

        AdManager.loadSettings(illusions.this);

        // Random.nextInt needs quality greater than zero; with quality 100 the roll is uniform
        // over 1..100.
        randomTrial = (long)(1 + new Random().nextInt(quality));

        prefsEditor = prefs.edit();
        prefsEditor.putString("bulldog", tone);
        // "lexington" counts launches across runs, while "daytona", "strong" and "equally" are
        // reset to zero on every launch.
        prefsEditor.putLong("lexington", prefs.getLong("lexington", 0) + 1);
        prefsEditor.putLong("daytona", 0);
        prefsEditor.putLong("strong", 0);
        prefsEditor.putLong("equally", 0);

        // Each placement name gets its own fresh roll in 1..quality, stored under "audits"
        // followed by that name.
        int random = 1 + new Random().nextInt(quality);
        prefsEditor.putLong("audits" + finale, random);

        random = 1 + new Random().nextInt(quality);
        prefsEditor.putLong("audits" + animal, random);

        random = 1 + new Random().nextInt(quality);
        prefsEditor.putLong("audits" + antitrust, random);

        random = 1 + new Random().nextInt(quality);
        prefsEditor.putLong("audits" + palestine, random);

        random = 1 + new Random().nextInt(quality);
        prefsEditor.putLong("audits" + mitigation, random);

        random = 1 + new Random().nextInt(quality);
        prefsEditor.putLong("audits" + faded, random);

        random = 1 + new Random().nextInt(quality);
        prefsEditor.putLong("audits" + zdnet, random);

        random = 1 + new Random().nextInt(quality);
        prefsEditor.putLong("audits" + talented, random);

        // "watch" reopens the ad gates and "certain" turns error toasts off at the start of each
        // launch; applyConfig may flip either one.
        prefsEditor.putBoolean("watch", true);
        prefsEditor.putBoolean("certain", false);

        prefsEditor.putString("enrolled", prefs.getString("heels", chuck));
        prefsEditor.apply();
        // The edits go out with apply(); the preferences handle is reread before the config lookup
        // below.
        prefs = getSharedPreferences("bottle", 0);

        setupViews();

        Gson gson = new Gson();

        // "osborne" holds the RemoteConfig as JSON and "merchants" its scheme number; both are
        // written together in saveConfigToPrefs and fetchRemoteConfig.
        String serializedConfig = prefs.getString("osborne", chuck);
        holder = new Placement();
        localScheme = 0L;

        if(!serializedConfig.equals(chuck)) {
            holder.config = gson.fromJson(serializedConfig, RemoteConfig.class);
            localScheme = prefs.getLong("merchants",0);
            holder.scheme = localScheme;
        }

        // Covers a first launch and a stored scheme of 0 alike: the bundled defaults are cached
        // and treated as scheme defaultScheme.
        if(localScheme == 0) {
            saveConfigToPrefs();
            localScheme = defaultScheme;
        }

        // Offline, the cached config is applied only when its scheme is at least the bundled one;
        // for example, cached 2 against bundled 3 applies nothing.
        if(!isOnline()) {
            if(localScheme >= defaultScheme)
                applyConfig();
        } else {
            try {
                if(isPlayServicesAvailable(illusions.this)) {
                    remoteScheme = null;
                    database = FirebaseDatabase.getInstance();
                    // The database node path is devang followed by the "geile" setting; the
                    // one-shot listener reads only its "scheme" child.
                    schemeReference = database.getReference(devang + prefs.getString("geile", chuck)).child("scheme");
                    remoteChecked = false;
                    String s = devang + prefs.getString("geile", chuck);
                    Query query = database.getReference(s).child("scheme");
                    query.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // The listener fires once; a missing scheme node means nothing has
                            // been published, so the bundled config is uploaded and the remote
                            // scheme is taken as defaultScheme.
                            remoteChecked = true;
                            remoteScheme = dataSnapshot.getValue(Long.class);

                            if(remoteScheme == null) {
                                uploadNewConfig();
                                remoteScheme = defaultScheme;
                            }

                            // Matching schemes mean the cache is current; 999 keeps any cache at
                            // or above the bundled scheme, and any other mismatch downloads the
                            // full node. With bundled 3 and cached 3, remote 5 fetches, while
                            // remote 999 applies the cache.
                            if (remoteScheme.longValue() == localScheme.longValue()) {
                                applyConfig();
                            } else if(remoteScheme == 999 && localScheme >= defaultScheme) {
                                applyConfig();
                            } else {
                                fetchRemoteConfig();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            remoteChecked = true;
                            // Error toasts are only shown when "certain" is true. applyConfig sets
                            // it when config.growth equals debugGrowth.
                            boolean foggy = illusions.this.getSharedPreferences("bottle", Context.MODE_PRIVATE).getBoolean("certain", false);
                            if(foggy) {
                                Toast.makeText(illusions.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            // On a failed read the same offline rule applies: use the cache only
                            // if it is not older than the bundled scheme.
                            if(localScheme >= defaultScheme)
                                applyConfig();

                        }
                    });
                } else {
                    // Without Play Services the database is not touched at all and the offline
                    // rule decides.
                    boolean foggy = illusions.this.getSharedPreferences("bottle", Context.MODE_PRIVATE).getBoolean("certain", false);
                    if(foggy) {
                        Toast.makeText(illusions.this, "incorrect", Toast.LENGTH_LONG).show();
                    }

                    if(localScheme >= defaultScheme)
                        applyConfig();
                }

            } catch (Exception e) {
                // Any exception while setting up the database read also falls back to the offline
                // rule.
                boolean foggy = illusions.this.getSharedPreferences("bottle", Context.MODE_PRIVATE).getBoolean("certain", false);
                if(foggy) {
                    Toast.makeText(illusions.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                if(localScheme >= defaultScheme)
                    applyConfig();
            }
        }
    }

    private void requestStoragePermission() {
        // Android shows one dialog for the storage group; the result arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                permissionRequestCode);
    }

    /**
     * Builds the bundled default config and publishes it with scheme defaultScheme, so the next
     * launch's scheme read finds a value equal to the bundled one.
     */
    private void uploadNewConfig() {
        newConfig = new RemoteConfig();
        // The "metabolism", "harris", "sweeping" and "chords" settings must be numeric strings, or
        // parseLong throws inside the database callback.
        newConfig.huge = Long.parseLong(prefs.getString("metabolism", chuck));
        newConfig.michel = 0L;
        newConfig.swapping = Long.parseLong(prefs.getString("harris", chuck));
        newConfig.handouts = Long.parseLong(prefs.getString("sweeping", chuck));
        newConfig.gossip = Long.parseLong(prefs.getString("chords", chuck));
        newConfig.principe = prefs.getString("ahijit", chuck);
        newConfig.lakshmigopal = prefs.getString("realm", chuck);
        newConfig.math = prefs.getString("diversion", chuck);
        newConfig.growth = defaultGrowth;

        // The comparing fields start empty; applyConfig hands empty rule strings to AdConfig.
        newConfig.comparing11 = chuck;
        newConfig.comparing12 = chuck;
        newConfig.comparing21 = chuck;
        newConfig.comparing22 = chuck;
        newConfig.comparing31 = chuck;
        newConfig.comparing32 = chuck;
        newConfig.comparing41 = chuck;
        newConfig.comparing42 = chuck;

        Placement spareHolder = new Placement();
        spareHolder.scheme = defaultScheme;
        spareHolder.config = newConfig;
        String s = devang + prefs.getString("geile", chuck);
        // Only called from the scheme listener, after database has been assigned in onCreate; the
        // whole node is overwritten with the scheme and config pair.
        DatabaseReference reference = database.getReference(s);
        reference.setValue(spareHolder);
    }

    /**
     * Builds the same default config as uploadNewConfig but caches it locally as JSON together
     * with defaultScheme instead of writing to the database.
     */
    private void saveConfigToPrefs() {
        newConfig = new RemoteConfig();
        newConfig.huge = Long.parseLong(prefs.getString("metabolism", chuck));
        newConfig.michel = 0L;
        newConfig.swapping = Long.parseLong(prefs.getString("harris", chuck));
        newConfig.handouts = Long.parseLong(prefs.getString("sweeping", chuck));
        newConfig.gossip = Long.parseLong(prefs.getString("chords", chuck));
        newConfig.principe = prefs.getString("ahijit", chuck);
        newConfig.lakshmigopal = prefs.getString("realm", chuck);
        newConfig.math = prefs.getString("diversion", chuck);
        newConfig.growth = defaultGrowth;

        newConfig.comparing11 = chuck;
        newConfig.comparing12 = chuck;
        newConfig.comparing21 = chuck;
        newConfig.comparing22 = chuck;
        newConfig.comparing31 = chuck;
        newConfig.comparing32 = chuck;
        newConfig.comparing41 = chuck;
        newConfig.comparing42 = chuck;

        Gson gson = new Gson();

        String serializedConfig = gson.toJson(newConfig);
        // Storing defaultScheme here keeps the cached scheme and cached JSON consistent for the
        // next launch's comparison.
        prefsEditor.putLong("merchants", defaultScheme);
        prefsEditor.putString("osborne", serializedConfig);
        prefsEditor.apply();
        prefs = getSharedPreferences("bottle", 0);
    }

    /**
     * Downloads the whole node (scheme and config) because the scheme check found a different
     * version.
     */
    private void fetchRemoteConfig() {
        String s = devang + prefs.getString("geile", chuck);
        Query query = database.getReference(s);
        query.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                remoteHolder = null;
                remoteHolder = dataSnapshot.getValue(Placement.class);

                // When the node cannot be read as a Placement, nothing is cached or applied for
                // this launch.
                if(remoteHolder != null) {

                    prefsEditor = prefs.edit();

                    Gson gson = new Gson();

                    String serializedConfig = gson.toJson(remoteHolder.config);

                    prefsEditor.putString("osborne", serializedConfig);
                    // Config and scheme are cached in one apply() so the next launch compares
                    // against the version actually stored.
                    prefsEditor.putLong("merchants", remoteHolder.scheme);
                    prefsEditor.apply();
                    prefs = getSharedPreferences("bottle", 0);

                    // applyConfig reads the JSON back from preferences, so it must run after the
                    // cache write above.
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Unlike the other failure paths, this toast is shown whether or not "certain" is
                // set.
                Toast.makeText(illusions.this, "game", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Reads the cached config and opens or closes the ad paths for this launch: the placement
     * antitrust is loaded and shown right away, and palestine is only preloaded for later.
     */
    private void applyConfig() {

        Gson gson = new Gson();

        config = gson.fromJson(prefs.getString("osborne", chuck), RemoteConfig.class);

        // Turns off "watch" for this launch when the roll exceeds huge, so huge acts as an
        // out-of-quality share. With quality 100 and huge 30, rolls 31..100 (70 of 100) close the
        // gates.
        if(randomTrial > config.huge) {
            prefsEditor.putBoolean("watch", false);
            prefsEditor.apply();
            prefs = getSharedPreferences("bottle", 0);
        }

        // When growth equals debugGrowth, "certain" is set and both rule blocks below are skipped.
        if(config.growth.equals(debugGrowth)) {
            prefsEditor.putBoolean("certain", true);
            prefsEditor.apply();
            prefs = getSharedPreferences("bottle", 0);
        } else {

            // A null rule string becomes empty before it is handed to AdConfig.
            if(config.comparing21 == null) {
                config.comparing21 = chuck;
            }

            // AdConfig parses the rule string into the limits, intervals, threshold, mode, target
            // and delay used below.
            AdConfig splRules = new AdConfig(config.comparing21);

            // All four gates must pass: both counters are below the AdConfig thresholds, "stole" is
            // below 1, and "watch" is still true for this launch.
            if (AdManager.showsToday(illusions.this, antitrust) < splRules.limitA && AdManager.replaysToday(illusions.this, antitrust) < splRules.limitB) {
                if (prefs.getLong("stole", 0) < 1) {
                    if (prefs.getBoolean("watch", false)) {
                        if (AdManager.isDue(illusions.this,
                                antitrust,
                                splRules.intervalA,
                                splRules.intervalB,
                                splRules.threshold)) {
                            AdManager.setNetwork(splRules.mode);
                            AdManager.loadAndShow(splRules.target,
                                    illusions.this,
                                    splRules.delay, antitrust);
                        }
                    }
                }
            }

            // The second rule string, comparing22, drives the palestine placement here, in
            // showAdIfNeeded and in onResume.
            if(config.comparing22 == null) {
                config.comparing22 = chuck;
            }

            splRules = new AdConfig(config.comparing22);

            // Same first three gates as above, but without the isDue check, because this block
            // only preloads; showing happens later in showAdIfNeeded.
            if (AdManager.showsToday(illusions.this, palestine) < splRules.limitA && AdManager.replaysToday(illusions.this, palestine) < splRules.limitB) {
                if (prefs.getLong("stole", 0) < 1) {
                    if (prefs.getBoolean("watch", false)) {
                        AdManager.setNetwork(splRules.mode);
                        AdManager.preload(splRules.target,
                                illusions.this,
                                palestine);
                    }
                }
            }

        }
    }

    /**
     * Only write access is checked; a grant for the storage group covers the read permission too.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decodes one full-size image off the main thread and hands it to the activity's ImageView;
     * one task runs per gallery selection.
     */
    class LoadTask extends AsyncTask<Integer, Void, Bitmap> {
        BitmapFactory.Options options;
        illusions owner;

        LoadTask(illusions activity) {
            this.owner = activity;
            // ARGB_8888 keeps full colour, and the shared options object lets cancelDecode stop a
            // decode already in progress.
            this.options = new BitmapFactory.Options();
            this.options.inDither = false;
            this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Stops the native decode through the options and also marks the task cancelled, so
         * onPostExecute drops the result.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }

            // An image too large for memory yields null instead of crashing; onPostExecute then
            // leaves the current wallpaper preview untouched.
            try {
                return BitmapFactory.decodeResource(owner.getResources(), owner.resIds.get(params[0]), options);
            }  catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap wallpaper) {
            if (wallpaper == null) {
                return;
            }

            // A bitmap finished after cancellation is recycled at once, because nothing else will
            // hold it.
            if (isCancelled() || options.mCancel) {
                wallpaper.recycle();
                return;
            }

            // The previous preview bitmap is recycled before the new one replaces it, so only one
            // full-size bitmap stays referenced.
            if (owner.currentBitmap != null) {
                owner.currentBitmap.recycle();
            }

            ImageView view = owner.wallpaperView;
            view.setImageBitmap(wallpaper);
            setCurrentBitmap(owner, wallpaper);

            Drawable drawable = view.getDrawable();
            // Filtering and dithering smooth the scaled preview.
            drawable.setFilterBitmap(true);
            drawable.setDither(true);

            view.postInvalidate();

            // Clearing the reference lets onItemSelected skip cancelling a task that has already
            // finished.
            setLoadTask(owner, null);
        }
    }
    /**
     * Static helpers let the inner task write the outer activity's private fields through its
     * owner reference.
     */
    static void setCurrentBitmap(illusions wallpaperPicker, Bitmap bitmap) {
        wallpaperPicker.currentBitmap = bitmap;
    }

    static void setLoadTask(illusions wallpaperPicker, LoadTask task) {
        wallpaperPicker.loadTask = task;
    }

    private void setWallpaperFromRes(int position) {
        // Streams the raw resource straight to the system wallpaper; try-with-resources closes the
        // stream even when setWallpaper throws.
        try (InputStream is = getResources().openRawResource(resIds.get(position))) {
            setWallpaper(is);
            illusions.this.setResult(RESULT_OK);
            // Runs only when no IOException was thrown, so counters record only successful
            // wallpaper changes.
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("dusk", e.getMessage());
        }
    }

    /**
     * This uses the same gates as the second block of applyConfig, plus the AdManager.isPreloaded check.
     */
    private void showAdIfNeeded() {

        Gson gson = new Gson();

        // The config is reread from preferences on every call, so a cache written by
        // fetchRemoteConfig during this launch is picked up.
        config = gson.fromJson(prefs.getString("osborne", chuck), RemoteConfig.class);

        if(config.comparing22 == null) {
            config.comparing22 = chuck;
        }

        AdConfig splRules = new AdConfig(config.comparing22);

        if (AdManager.showsToday(illusions.this, palestine) < splRules.limitA && AdManager.replaysToday(illusions.this, palestine) < splRules.limitB) {
            if (prefs.getLong("stole", 0) < 1) {
                if (prefs.getBoolean("watch", false)) {
                    if (AdManager.isDue(illusions.this,
                            palestine,
                            splRules.intervalA,
                            splRules.intervalB,
                            splRules.threshold)) {

                        // Nothing is loaded here; if the earlier preload is not ready the chance
                        // is skipped until the next trigger.
                        if (AdManager.isPreloaded(illusions.this)) {
                            AdManager.showPreloaded(illusions.this, splRules.delay, palestine);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns two string arrays of resource names into id lists, using resourceType from the
     * settings as the resource type for the lookup.
     */
    private void collectResources(Resources res, String res_pkg, int resARR, int thumbARR) {
        String[] resources = res.getStringArray(resARR);
        final int size = resources.length;
        for (int i=0; i<size; i++) {
            int resId = res.getIdentifier(resources[i], resourceType, res_pkg);
            // getIdentifier returns 0 for a name it cannot find; such names are skipped, which
            // shifts later positions. If the third name is missing in only one array, position 2
            // points at different images in the two lists.
            if (resId != 0) {
                resIds.add(resId);
            }
        }
        String[] thumbs = res.getStringArray(thumbARR);
        final int thumbsSize = thumbs.length;
        for (int i=0; i<thumbsSize; i++) {
            int thumbId = res.getIdentifier(thumbs[i], resourceType, res_pkg);
            if (thumbId != 0) {
                thumbIds.add(thumbId);
            }
        }
    }

    private void initResources() {
        // Both lists are rebuilt from scratch; 24 is only the starting capacity and they grow as
        // needed.
        thumbIds = new ArrayList<Integer>(24);
        resIds = new ArrayList<Integer>(24);

        final Resources res = getResources();
        final String resPkg = getApplication().getPackageName();
        collectResources(res, resPkg, R.array.limb, R.array.activist);
    }

    private void setupViews() {

        scrollCount = 0;
        setContentView(R.layout.shantiprakash);

        // The id lists must exist before the adapter is attached, since getCount reads
        // thumbIds.size().
        initResources();
        setContentView(R.layout.shantiprakash);

        gallery = (Gallery) findViewById(R.id.abhidi);
        gallery.setAdapter(new ImageAdapter(illusions.this));
        gallery.setOnItemSelectedListener(illusions.this);
        // With callbacks off during fling, onItemSelected fires only when the gallery settles, so
        // passed-over images are not decoded.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.musician).setOnClickListener(
                illusions.this);

        findViewById(R.id.dollars).setOnClickListener(
                illusions.this);

        findViewById(R.id.nashville)
                .setOnClickListener(illusions.this);

        wallpaperView = (ImageView) findViewById(R.id.absence);
    }

    /**
     * Supplies thumbnail views to the gallery; each built view also counts toward the interstitial
     * trigger.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        illusions owner;

        ImageAdapter(illusions activity) {
            owner = activity;
            inflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return owner.thumbIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Counts views built, not distinct items: scrolling back over the same thumbnails
            // counts again.
            scrollCount++;

            Gson gson = new Gson();

            // A missing or empty cache parses to null, and then no interstitial is attempted.
            config = gson.fromJson(prefs.getString("osborne", chuck), RemoteConfig.class);

            if(config != null) {
                if(interstitialCount == 0) {
                    // The first interstitial needs five extra views beyond swapping: with swapping
                    // 10 it fires on the 16th view. Later ones fire once scrollCount exceeds
                    // handouts, for example the 21st view after a reset when handouts is 20.
                    if(scrollCount - 5 > config.swapping) {
                        showAdIfNeeded();
                        scrollCount = 0;
                        interstitialCount +=1;
                    }
                } else {
                    if(scrollCount > config.handouts) {
                        showAdIfNeeded();
                        scrollCount = 0;
                        interstitialCount +=1;
                    }
                }
            }

            ImageView image;
            // Recycled views are reused, so only the image resource changes on scroll.
            if (convertView == null) {
                image = (ImageView) inflater.inflate(
                        R.layout.attorneys, parent, false);
            } else {
                image = (ImageView) convertView;
            }

            int thumbRes = owner.thumbIds.get(position);
            image.setImageResource(thumbRes);
            Drawable thumbDrawable = image.getDrawable();
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("population", String.format("dyutit", thumbRes, position));
            }
            return image;
        }
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // A decode still pending or running for an earlier selection is stopped before the new one
        // starts, so the previews cannot arrive out of order.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {

            loadTask.cancelDecode();
        }
        // With suppressLoad false, which is the field's default, every selection starts a new
        // decode.
        if (!suppressLoad) {
            loadTask = (LoadTask) new LoadTask(illusions.this).execute(position);
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.musician:
                // All three buttons act on the gallery's currently selected position.
                setWallpaperFromRes(gallery.getSelectedItemPosition());
                break;
            case R.id.dollars:
                // Below API 23 storage permission is granted at install, so the action runs at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        saveImageToDownloads(gallery.getSelectedItemPosition());
                        // saveImageToDownloads sets alice, which onImageDownloaded uses to build
                        // its stored string, so the two calls must stay in this order.
                        onImageDownloaded();
                    }  else {
                        // The action is remembered so the permission callback can finish it after
                        // the user answers.
                        pendingAction = REQUEST_PERMISSION_DOWNLOAD;
                        requestStoragePermission();
                    }
                } else {
                    saveImageToDownloads(gallery.getSelectedItemPosition());
                    onImageDownloaded();
                }
                break;
            case R.id.nashville:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    }  else {
                        pendingAction = REQUEST_PERMISSION_SHARE;
                        requestStoragePermission();
                    }
                } else {
                    shareImage(gallery.getSelectedItemPosition());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the selected image as a PNG into the app cache and sends it to a chooser through a
     * content URI.
     */
    private void shareImage(int position) {
        InputStream inputStream;
        // The resource is fully decoded to a bitmap before the stream is closed; a resource that
        // does not decode leaves bm null.
        inputStream = getResources().openRawResource(resIds.get(position));
        Bitmap bm = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
            File file = new File(this.getCacheDir(), shareFolder);
            file.mkdirs();
            // The path is built by plain concatenation after the directory, so mundo has to supply
            // the separator; the URI below assumes the same name under cacheDir/shareFolder.
            FileOutputStream fOut = new FileOutputStream(file + mundo + ciara + sanchez + shubhang);
            // PNG is lossless, so Android ignores the quality argument here.
            bm.compress(Bitmap.CompressFormat.PNG, quality, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File imagePath = new File(this.getCacheDir(), shareFolder);
        File newFile = new File(imagePath, ciara + sanchez + shubhang);
        // The authority string must match the FileProvider authority declared for the app, and the
        // file must lie in a path that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, "com.ice.cream.wallpaper.icecreamdulalwallpaper", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }


    /**
     * Records a successful wallpaper change: "skinner" takes the "dead" setting and the per-launch
     * "daytona" and lifetime "weighting" counters both go up by one before the follow-up activity
     * opens.
     */
    public void onWallpaperSet() {
        prefsEditor = prefs.edit();
        prefsEditor.putString("skinner", prefs.getString("dead", illusions.this.chuck));
        prefsEditor.putLong("daytona", prefs.getLong("daytona", 0) + 1);
        prefsEditor.putLong("weighting", prefs.getLong("weighting", 0) + 1);
        prefsEditor.apply();
        prefs = getSharedPreferences("bottle", 0);

        illusions.this.startActivity(new Intent(illusions.this, worthy.class));
    }

    /**
     * Records a download: "skinner" gets a path-like string built from the same pieces as the
     * saved file name, and the per-launch "strong" and lifetime "fortran" counters each go up by
     * one.
     */
    public void onImageDownloaded() {
        prefsEditor = prefs.edit();
        prefsEditor.putString("skinner", prefs.getString("joint", illusions.this.chuck) + prefs.getString("capacity", illusions.this.chuck) +
                clothes + alice + sanchez + nabhas);
        prefsEditor.putLong("strong", prefs.getLong("strong", 0) + 1);
        prefsEditor.putLong("fortran", prefs.getLong("fortran", 0) + 1);
        prefsEditor.apply();
        prefs = getSharedPreferences("bottle", 0);

        illusions.this.startActivity(new Intent(illusions.this, worthy.class));
    }

    @Override
    protected void onDestroy() {
        // Ad resources are released before the activity is torn down.
        AdManager.destroy(illusions.this);
        super.onDestroy();
        // A decode still pending or running is cancelled so it does not deliver a bitmap to a
        // destroyed activity.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        prefs = getSharedPreferences("bottle", 0);

        // The first resume follows onCreate directly, so resumeCount greater than 1 means the user
        // came back from elsewhere, such as the follow-up activity or an ad.
        resumeCount = resumeCount + 1;
        prefs.getString("bulldog", illusions.this.chuck).equals(defining);

        if(resumeCount > 1) {
            boolean enabled = false;
            if(resumeCount == 2) {
                if(!prefs.getString("bulldog", illusions.this.chuck).equals(family)) {
                    prefs.getString("bulldog", illusions.this.chuck).equals(family);
                }
                enabled = true;
            }
            if(resumeCount > 2) {
                enabled = true;
            }

            if(enabled) {

                // Relies on config having been set earlier by applyConfig or by the adapter's
                // getView in this instance.
                if(config.comparing22 == null) {
                    config.comparing22 = chuck;
                }

                AdConfig splRules = new AdConfig(config.comparing22);

                if (AdManager.showsToday(illusions.this, palestine) < splRules.limitA && AdManager.replaysToday(illusions.this, palestine) < splRules.limitB) {
                    if (prefs.getLong("stole", 0) < 1) {
                        if (prefs.getBoolean("watch", false)) {

                            // A ready preload for a different placement is discarded and replaced,
                            // so the next showAdIfNeeded call finds an ad for palestine; a ready
                            // one for palestine is kept.
                            if (AdManager.isPreloaded(illusions.this)) {
                                if (!AdManager.preloadPlacement.equals(palestine)) {
                                    AdManager.destroy(illusions.this);
                                    AdManager.setNetwork(splRules.mode);
                                    AdManager.preload(splRules.target,
                                            illusions.this,
                                            palestine);
                                }
                            } else {
                                AdManager.setNetwork(splRules.mode);
                                AdManager.preload(splRules.target,
                                        illusions.this,
                                        palestine);
                            }

                        }
                    }
                }
            }

            if(!enabled) {
                finish();
            }
        }
    }

    /**
     * Only the first result is checked, which is the write permission in the request array;
     * requestCode is not used and pendingAction picks the action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(pendingAction == REQUEST_PERMISSION_DOWNLOAD) {
                saveImageToDownloads(gallery.getSelectedItemPosition());
                onImageDownloaded();
            }
            if(pendingAction == REQUEST_PERMISSION_SHARE) {
                shareImage(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to AdManager.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Online means an active network that reports itself connected; no reachability test is made.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Copies the raw bytes of the selected image into a folder under the public Downloads
     * directory.
     */
    private void saveImageToDownloads(final int position) {
        try (InputStream raw = getResources().openRawResource(resIds.get(position))) {
            BitmapFactory.decodeStream(raw);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The name is taken from the limb array at the gallery position; this matches resIds only
        // while every name in that array resolves.
        alice = getResources().getStringArray(R.array.limb)[position];
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // Path pieces are concatenated without separators, so the separators must come from the
        // stored settings; the file is Downloads + mundo + "capacity" + clothes + alice + sanchez
        // + nabhas.
        String newDir = filePath + mundo + prefs.getString("capacity", illusions.this.chuck);

        String file = newDir + clothes + alice + sanchez + nabhas;

        File newFile = new File(file);

        int resID = getResources().getIdentifier(alice,
                resourceType, getPackageName());

        // The original resource bytes are copied unchanged, unlike shareImage, which re-encodes to
        // PNG.
        InputStream is = getResources().openRawResource(resID);

        try {
            copyStream(is, newFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent folders, then copies the stream in 1 KB chunks; the
     * try-with-resources closes the caller's input stream as well as the file.
     */
    public void copyStream(InputStream input, File file) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
        try (InputStream in = input; FileOutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at the end of the stream, which ends the loop; with a 1024-byte
            // buffer it never returns 0.
            while ((bytesRead = in.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
        }

    }

    private void insertMedia(File file) {
        ContentValues values = new ContentValues();
        values.put(clothes + town, file.getAbsolutePath());
        values.put(jolly, ciara + "/*");
        values.put(sandbox, System.currentTimeMillis());
        this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the folder already exists or was created, false only when mkdirs fails.
     */
    public static boolean makeDirs(final String PATH) {
        File file= new File(PATH);
        if (!file.exists()) {
            boolean ok = file.mkdirs();
            if(ok == false){
                Log.e("medina :: ","blade");
                return false;
            }
        }
        return true;
    }

    public boolean isPlayServicesAvailable(Context context){
        GoogleApiAvailability googleApiAvailability= GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, including one the user could fix by updating, counts as
        // unavailable.
        return result == ConnectionResult.SUCCESS;
    }

    // Decodes the bundled raw settings file and stores its key/value lines in the preferences.
    private String loadPreferences() {
        BufferedReader in = null;
        try{
            InputStream stream = getResources().openRawResource(R.raw.synopsis);
            in = new BufferedReader(new InputStreamReader(stream));
            // available() is used as the full length of the raw file and a single read fills the
            // buffer; the buffer's char count equals the byte count, which holds only for
            // single-byte characters.
            char[] buffer = new char[stream.available()];
            in.read(buffer);
            in.close();

            String jsonString = new String(buffer);

            // The XOR key is derived at run time from two fixed strings by xorHex, and the hex
            // text is then turned back into characters by decodeText.
            String key = xorHex("com.ice.cream.wallpaper.icecreamdulalwallpapergoogle",
                    "repapllawlaludmaerceci.repapllaw.maerc.eci.moc");
            String decryptedJson = decodeText(jsonString, key);

            prefsEditor = prefs.edit();

            String[] lines = decryptedJson.split("\n");

            for(int i = 0; i < lines.length; i++) {
                // Splitting on double quotes turns a line such as "a": "b", into five pieces, so
                // piece 1 is the key and piece 3 the value; lines with fewer than four pieces are
                // skipped.
                String[] keyVal = lines[i].split("\"");
                if(keyVal.length > 3) {
                    String k = keyVal[1];
                    String v = keyVal[3];
                    prefsEditor.putString(k, v);
                }
            }

            // All pairs are saved in one apply(); onCreate reads them right after this returns.
            prefsEditor.apply();
            prefs = getSharedPreferences("bottle", 0);

            // The return value is always the empty string, on success and on failure alike.
            return "";

        }
        catch (IOException e){
            android.util.Log.e("ContentValues", e.getMessage());
        }
        finally{
            if (in != null){
                try{
                    in.close();
                }
                catch (IOException e){
                    android.util.Log.e("ContentValues", e.getMessage());
                }
            }
        }
        return "";
    }

    /**
     * Reads the text as two-digit hex codes and XORs each with the matching key character; for
     * example the pair 41 is 65, and with a key character of code 3 it becomes 66. The input must
     * have an even number of hex digits, or substring or parseInt throws.
     */
    private static String decodeText(String encode, String key) {

        StringBuilder builder = new StringBuilder();

        // The key is doubled until it covers one character per hex pair; a key of length 4 against
        // 20 hex digits grows to 16 characters. An empty key would never grow.
        while(key.length() < encode.length() / 2) {
            key = key + key;
        }

        for(int i = 0, j = 0; i < encode.length(); i+=2, j++) {
            String subStr = encode.substring(i, i + 2);
            int charCode = Integer.parseInt(subStr, 16);
            String character = Character.toString((char)(charCode ^ key.charAt(j)));
            builder.append(character);
        }


        return builder.toString();
    }

    /**
     * XORs each character of a with the character at the same index of b and joins the results as
     * hex; 'a' XOR 'b' is 3, written as 03.
     */
    private static String xorHex(String a, String b) {
        String res = "";
        // b is doubled until it is at least as long as a, so every index in a has a partner.
        while(b.length() < a.length()) {
            b = b + b;
        }

        for(int i = 0; i < a.length(); i++) { //XOR each character to create hex string
            String xored = Integer.toHexString(Integer.valueOf(a.charAt(i)) ^ Integer.valueOf(b.charAt(i)));

            // Pads single-digit results to two digits so every character takes exactly two hex
            // digits, the layout decodeText reads; results above 0xFF would take more than two.
            if(xored.length() < 2) {
                xored = "0" + xored;
            }

            if(i == 0) {
                res = xored;
            } else {
                res = res + xored ;
            }

        }
        return res;
    }
}
