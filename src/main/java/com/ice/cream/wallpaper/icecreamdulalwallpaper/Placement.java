/*
 * Holds a scheme number alongside a RemoteConfig, with no logic.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

public class Placement {
    public long scheme;
    public RemoteConfig config;
}
