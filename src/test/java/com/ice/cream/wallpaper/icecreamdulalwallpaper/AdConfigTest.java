/*
 * Checks how an AdConfig is built from one comma-separated line of eight fields, read back in
 * field order through fields(): spaces inside and around numbers are dropped, the seventh field is
 * lowercased, and a line that fails early leaves all zeros and empty strings.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The eight-field ad rule line. */
public class AdConfigTest {
    static String fields(AdConfig c) {
        return c.limitA + "," + c.delay + "," + c.limitB + "," + c.intervalA + "," + c.intervalB + ","
                + c.threshold + "," + c.mode + "," + c.target;
    }

    @Test
    public void parsesTheEightFieldsWithoutSpacesAndWithTheModeLowercased() {
        assertEquals("3,500,2,10,4,5,full,game#video", fields(new AdConfig(" 3, 5 00,2,10,4 ,5,Full ,game#video")));
        // A negative first field is kept as it is, while the test expects the negative fifth
        // field, -7, to come out as 1.
        assertEquals("-1,0,2,3,1,5,x,y", fields(new AdConfig("-1,0,2,3,-7,5,x,y")));
    }

    @Test
    public void aShortLineOrABadNumberBeforeTheSixthFieldLeavesEverythingEmpty() {
        for (String line : new String[] {"", "1,0,1,0,1,5,admob", "1,0,1,0,1,5,admob,", "a,0,1,0,1,5,m,t",
                "1,0,99999999999999999999,0,1,5,m,t", "1,0,1,,1,5,m,t", "1,0,1,0,x,5,m,t"}) {
            assertEquals(line, "0,0,0,0,0,0,,", fields(new AdConfig(line)));
        }
    }
}
