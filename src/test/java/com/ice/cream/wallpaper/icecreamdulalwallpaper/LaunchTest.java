/*
 * Launches the gallery under Robolectric and checks its first-launch setup and each user action:
 * selecting an item, setting it as wallpaper, downloading it, sharing it, and the
 * storage-permission round trip. Results are read from the shared preferences, the shadow
 * WallpaperManager, the files written and the intents the activity started. The select and
 * assertStarted helpers are reused by the ad tests.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery screen: launch, browse, set, download, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    /**
     * The expected colour of the strawberry wallpaper, item 1 of the gallery, at pixel (5, 5);
     * native graphics mode makes decoded bitmaps carry real pixels.
     */
    static final int STRAWBERRY = 0xFFEC608C;

    @Before
    public void setUp() throws Exception {
        App.reset();
    }

    @Test
    public void launchLoadsSettingsSeedsCountersAndStoresTheDefaultConfig() {
        illusions activity = App.launch().get();
        SharedPreferences prefs = App.prefs();
        // Values with spaces, colons and slashes come through the decoded lines whole.
        assertEquals("10", prefs.getString("jules", null));
        assertEquals("Share with", prefs.getString("madhusudan", null));
        assertEquals("https://play.google.com/store/apps/details?id=", prefs.getString("rameshwar", null));
        // "lexington" counts launches and is 1 after the first.
        assertEquals(1, prefs.getLong("lexington", 0));
        assertTrue(prefs.getBoolean("watch", false));
        assertFalse(prefs.getBoolean("certain", true));
        assertEquals("Please wait...", prefs.getString("enrolled", null));
        // 10 is the default scheme, stored beside the config, which is saved as JSON under
        // "osborne".
        assertEquals(10, prefs.getLong("merchants", 0));
        RemoteConfig stored = new Gson().fromJson(prefs.getString("osborne", ""), RemoteConfig.class);
        assertEquals(10, stored.huge);
        assertEquals("live", stored.growth);
        // The stored default has empty slot lines rather than null ones.
        assertEquals("", stored.comparing21);
        // Three items, at positions 0 to 2.
        assertEquals(3, ((Gallery) activity.findViewById(R.id.abhidi)).getCount());

        // A later launch keeps the stored config and counts itself.
        prefs.edit().putLong("merchants", 12).commit();
        App.launch();
        // The changed scheme survives a second launch, so a later launch does not overwrite the
        // stored config.
        assertEquals(12, prefs.getLong("merchants", 0));
        assertEquals(2, prefs.getLong("lexington", 0));
    }

    @Test
    public void selectingAnItemShowsItsWallpaperInThePreview() {
        illusions activity = App.launch().get();
        select(activity, 1);
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.absence)).getDrawable()).getBitmap();
        // The preview shows the decoded bitmap of the selected item, so its pixel matches the
        // strawberry colour.
        assertEquals(STRAWBERRY, preview.getPixel(5, 5));
    }

    @Test
    public void setWallpaperSetsTheSelectedImageCountsItAndOpensTheThanksScreen() {
        illusions activity = App.launch().get();
        select(activity, 1);
        activity.findViewById(R.id.musician).performClick();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(STRAWBERRY, wallpaper.getPixel(5, 5));
        SharedPreferences prefs = App.prefs();
        // "daytona" and "weighting" each count the set, and "skinner" holds the outcome message.
        assertEquals(1, prefs.getLong("daytona", 0));
        assertEquals(1, prefs.getLong("weighting", 0));
        assertEquals("Wallpaper set", prefs.getString("skinner", null));
        assertStarted(activity, worthy.class);
    }

    @Test
    public void downloadWithPermissionCopiesTheImageToDownloads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        illusions activity = App.launch().get();
        // Item 2 is the chocolate image, and the saved file is named after it.
        select(activity, 2);
        activity.findViewById(R.id.dollars).performClick();

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Wallpapers/chocolate_wallpaper.png");
        try (InputStream original = activity.getResources().openRawResource(R.drawable.chocolate)) {
            // Byte equality shows that the raw resource is copied as it is, not decoded and
            // re-encoded.
            assertArrayEquals(original.readAllBytes(), java.nio.file.Files.readAllBytes(saved.toPath()));
        }
        SharedPreferences prefs = App.prefs();
        assertEquals(1, prefs.getLong("strong", 0));
        assertEquals(1, prefs.getLong("fortran", 0));
        assertEquals("Saved to Wallpapers/chocolate_wallpaper.png", prefs.getString("skinner", null));
        assertStarted(activity, worthy.class);
    }

    @Test
    public void shareWithPermissionSendsThePngThroughTheFileProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        illusions activity = App.launch().get();
        select(activity, 1);
        activity.findViewById(R.id.nashville).performClick();

        // Sharing writes the image into the app cache, under the folder that the FileProvider
        // serves.
        File png = new File(activity.getCacheDir(), "shared/image_wallpaper.png");
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        // The shared file is checked by decoding it and sampling the strawberry pixel.
        assertEquals(STRAWBERRY, android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(5, 5));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title is the "madhusudan" setting stored at launch.
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from a FileProvider whose authority is the package name.
        assertEquals(activity.getPackageName(), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/image_wallpaper.png"));
    }

    @Test
    public void withoutPermissionDownloadAndShareAskAndResumeOnlyWhenGranted() {
        // No permission is granted and nothing is selected, so item 0, the mint image, is used.
        illusions activity = App.launch().get();
        ShadowActivity shadow = shadowOf(activity);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Wallpapers/mint_wallpaper.png");

        activity.findViewById(R.id.dollars).performClick();
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(saved.exists());
        // Robolectric records the permission request as a started activity; taking it off leaves
        // the queue empty for the checks below.
        shadow.getNextStartedActivity(); // the permission request
        // A denial must neither save the file nor start any screen.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved.exists());
        assertNull(shadow.getNextStartedActivity());
        // Granting resumes the download that was asked for, without a second click.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(saved.exists());
        assertStarted(activity, worthy.class);

        activity.findViewById(R.id.nashville).performClick();
        Intent next = shadow.getNextStartedActivity();
        // Without the permission, sharing must not reach the chooser yet.
        assertTrue(next == null || !Intent.ACTION_CHOOSER.equals(next.getAction()));
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
    }

    static void select(illusions activity, int position) {
        ((Gallery) activity.findViewById(R.id.abhidi)).setSelection(position);
        App.idle();
    }

    static void assertStarted(Activity from, Class<? extends Activity> screen) {
        // Takes the next started intent, so each call uses up one intent from the queue.
        assertEquals(new ComponentName(from, screen), shadowOf(from).getNextStartedActivity().getComponent());
    }
}
