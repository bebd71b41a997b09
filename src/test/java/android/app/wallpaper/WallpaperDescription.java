// A gap of the test host, not of the app: Robolectric 4.18.1's wallpaper shadow refers to this
// SDK 36 class, which SDK 35 lacks.
package android.app.wallpaper;

public class WallpaperDescription {
}
