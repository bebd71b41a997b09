/*
 * Plain holder of public fields, eight strings in four numbered pairs, five longs and four more
 * strings, with no methods, so callers set and read fields directly.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

public class RemoteConfig {
    public String comparing11;
    public String comparing12;
    public String comparing21;
    public String comparing22;
    public String comparing31;
    public String comparing32;
    public String comparing41;
    public String comparing42;
    public long huge;
    public long michel;
    public long handouts;
    public long swapping;
    public long gossip;
    public String principe;
    public String growth;
    public String math;
    public String lakshmigopal;
}
