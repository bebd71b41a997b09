package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a clean process, a stored config, the app's start and the day's counter keys. */
final class App {
    static final String FIRST = "5,0,5,0,1,11,admob,unit-1";

    static Object statics(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bottle", 0);
    }

    /**
     * Forgets the statics that earlier tests left: AdManager's, Unity's, the database's and the paths
     * that FileProvider keeps of an earlier test's cache folder.
     */
    static void reset() throws Exception {
        for (Field field : AdManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == int.class ? (Object) 0 : field.getType() == boolean.class ? false : null);
            }
        }
        ((Set<?>) statics(UnityAds.class, "asked")).clear();
        ((Set<?>) statics(UnityAds.class, "ready")).clear();
        ((Map<?, ?>) statics(FileProvider.class, "sCache")).clear();
        AdManager.unityPreloadGameId = AdManager.unityPreloadPlacement = AdManager.unityGameId = AdManager.unityPlacement = "";
        FirebaseDatabase.getInstance().getReference("apps").setValue(null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The default config, as the app stores it on its first launch. */
    static RemoteConfig config() {
        RemoteConfig c = new RemoteConfig();
        c.huge = 10;
        c.swapping = 3;
        c.handouts = 5;
        c.gossip = 1;
        c.principe = "standard";
        c.lakshmigopal = "classic";
        c.math = "wallpapers";
        c.growth = "live";
        return c;
    }

    static void store(RemoteConfig config, long scheme) {
        prefs().edit().putString("osborne", new Gson().toJson(config)).putLong("merchants", scheme).commit();
    }

    static ActivityController<illusions> launch() {
        ActivityController<illusions> controller = Robolectric.buildActivity(illusions.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The key of today's "album" or "replay" counter of a placement. */
    static String today(String counter, String placement) {
        return counter + new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "") + placement;
    }
}
