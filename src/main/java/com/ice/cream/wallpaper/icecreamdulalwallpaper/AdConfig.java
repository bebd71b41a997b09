/*
 * Parses one comma-separated config string into eight ad settings: five counts and timings, a
 * threshold, a lower-cased mode and a target. Input with fewer than eight fields, or whose first
 * five fields are not whole numbers, leaves every number at 0 and both strings empty.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

public class AdConfig {

    long limitA;
    long delay;
    long limitB;
    long intervalA;
    long intervalB;
    long threshold;
    String mode;
    String target;

    public AdConfig(String raw) {
        String[] parts = raw.split(",");
        // More than seven pieces means at least eight fields, and anything past the eighth is
        // ignored; split drops trailing empty fields, so those do not count toward the eight.
        if (parts.length > 7) {

            // Spaces are stripped from each field before checking and parsing, so " 3" and "3 "
            // both read as 3.
            if (isNumeric(parts[0].replace(" ", "")) && isNumeric(parts[1].replace(" ", "")) && isNumeric(parts[2].replace(" ", "")) && isNumeric(parts[3].replace(" ", "")) && isNumeric(parts[4].replace(" ", ""))) {
                limitA = Long.parseLong(parts[0].replace(" ", ""));
                delay = Long.parseLong(parts[1].replace(" ", ""));
                limitB = Long.parseLong(parts[2].replace(" ", ""));
                intervalA = Long.parseLong(parts[3].replace(" ", ""));
                intervalB = Long.parseLong(parts[4].replace(" ", ""));
                // intervalB is kept at 1 or more, so a value of 0 or -4 becomes 1.
                if (intervalB < 1) intervalB = 1;
                threshold = Long.parseLong(parts[5].replace(" ", ""));
                // Example: "2, 0, 1, 60, 0, 5, ABC, t" gives limitA 2, delay 0, intervalB clamped
                // to 1, threshold 5, mode "abc" and target "t".
                mode = parts[6].replace(" ", "").toLowerCase();
                target = parts[7].replace(" ", "");

            } else {
                limitA = 0;
                delay = 0;
                limitB = 0;
                intervalA = 0;
                intervalB = 0;
                threshold = 0;
                mode = "";
                target = "";
            }
        } else {
            limitA = 0;
            delay = 0;
            limitB = 0;
            intervalA = 0;
            intervalB = 0;
            threshold = 0;
            mode = "";
            target = "";
        }
    }

    /**
     * Returns true only when the whole string parses as a long; a sign is accepted, but decimals,
     * blanks and out-of-range values are not.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
