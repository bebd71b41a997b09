/*
 * Starts the countdown gate directly, both with and without its extras. With them, it must show
 * the given message and finish with an OK result once exactly the given time has passed. Without
 * them, it must never finish.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gate before an interstitial. */
@RunWith(RobolectricTestRunner.class)
public class CountdownActivityTest {
    @Before
    public void setUp() throws Exception {
        App.reset();
    }

    @Test
    public void theGateShowsItsMessageAndReturnsOkAfterItsTime() {
        // The gallery launch seeds the preferences first, as in the other screens' tests.
        App.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountdownActivity.class)
                .putExtra("enclosures", 800L).putExtra("enrolled", "Please wait...");
        Activity gate = Robolectric.buildActivity(CountdownActivity.class, intent).setup().get();
        assertEquals("gate", App.prefs().getString("bulldog", ""));
        ViewGroup root = (ViewGroup) ((ViewGroup) gate.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Please wait...", ((TextView) root.getChildAt(0)).getText().toString());

        // At 700 ms the gate is still open; the last 100 ms reach 800 and it finishes.
        shadowOf(gate.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(gate.isFinishing());
        shadowOf(gate.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        assertTrue(shadowOf(gate).getResultIntent().hasExtra("gate_result"));
    }

    @Test
    public void withoutExtrasTheGateStartsNoTimer() {
        App.launch();
        Activity gate = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        // Even ten minutes of idle time finish nothing when no time was given.
        shadowOf(gate.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(gate.isFinishing());
    }
}
