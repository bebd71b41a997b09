/*
 * Shows a full-screen, untitled screen with a centred white message and, given a positive timeout,
 * closes itself after that many milliseconds with RESULT_OK. The timeout and message come from
 * intent extras. The key of the single result extra comes from shared preferences "bottle", which
 * onCreate also updates by copying one stored string to another key. onDestroy cancels the timer
 * so it cannot finish the activity afterwards.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CountdownActivity extends Activity {
    /**
     * Milliseconds before the screen closes itself; 0 or less means no timer, and the screen stays
     * until the user leaves it.
     */
    long timeoutMillis;
    String message;
    Bundle extras;
    SharedPreferences prefs;
    String extraKey;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        if (extras == null) {
            timeoutMillis = 0;
            message = "";
        } else {
            timeoutMillis = extras.getLong("enclosures");
            message = extras.getString("enrolled");
        }
        prefs = getSharedPreferences("bottle", Context.MODE_PRIVATE);
        extraKey = prefs.getString("spectrum", "");

        // Copies the value under "boring" into "bulldog"; an absent source writes an empty string.
        String marker = prefs.getString("boring", "");
        prefs.edit().putString("bulldog", marker).apply();

        // Window features must be requested before setContentView, which is why this comes before
        // the layout is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout rootLayout = new RelativeLayout(this);
        TextView textView = new TextView(this);

        //set the properties for rootLayout
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //set the properties for textView
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);

        //set the position of textView at the center of rootLayout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        //add textView into rootLayout
        rootLayout.addView(textView, params);

        //set rootLayout into the current activity
        setContentView(rootLayout);

            if (timeoutMillis > 0) {
                // The tick interval equals the total time, so onTick does no useful work and only
                // onFinish matters.
                timer = new CountDownTimer(timeoutMillis, timeoutMillis) {

                    @Override
                    public void onFinish() {

                        // The result carries one extra whose key is the stored string and whose
                        // value is empty, so the caller learns only that the wait completed.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(extraKey, "");
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                };
                timer.start();
            }
    }


    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from setting a result on an activity that is
        // already being destroyed.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
