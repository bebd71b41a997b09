/*
 * Builds a black screen of eight tiles whose labels, captions and link targets all come from
 * string keys in shared preferences "bottle". Tapping a tile's image opens its link through
 * openUrl, which prefers an activity in one stored package and otherwise falls back to any handler
 * for a second URI prefix. After the tiles, onCreate parses a stored JSON document into
 * RemoteConfig, turns one of its fields into an AdConfig, and asks AdManager to load and show an
 * ad only when every counter and flag check passes. Activity results are passed on to AdManager.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class MainActivity extends Activity {

    /**
     * Prefix joined to a link for the first attempt in openUrl; fallbackPrefix serves the second
     * attempt.
     */
    String viewPrefix;
    String fallbackPrefix;
    String zoneId;
    String tyingValue;
    String beaversValue;
    String winnipegValue;
    String spamValue;
    /**
     * Package name whose activity openUrl prefers when it resolves a link.
     */
    String ownPackage;
    String empty;
    String savedValue;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Closes the activity, the same as tapping the roll button.
     */
    public void exits(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bearing);
        Button buttonSwipe = (Button) findViewById(R.id.roll);
        buttonSwipe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        prefs = getSharedPreferences("bottle", MODE_PRIVATE);

        empty = "";
        // Every read defaults to the empty string, so a missing key yields "" rather than null.
        savedValue = prefs.getString("disney", empty);
        zoneId = prefs.getString("kensington", empty);
        viewPrefix = prefs.getString("galore", empty);
        fallbackPrefix = prefs.getString("rameshwar", empty);
        tyingValue = prefs.getString("physiology", empty);
        beaversValue = prefs.getString("beavers", empty);
        ownPackage = prefs.getString("loaded", empty);
        winnipegValue = prefs.getString("winnipeg", empty);
        spamValue = prefs.getString("spam", empty);


        // Mirrors the "disney" value into "bulldog" on each creation; CountdownActivity also
        // writes that key, from a different source.
        getSharedPreferences("bottle", MODE_PRIVATE).edit().putString("bulldog", savedValue).apply();


        String iconLabel = prefs.getString("executable", empty);
        TextView iconLabelTextView = (TextView) findViewById(R.id.wild);
        iconLabelTextView.setText(iconLabel);

        String iconName = prefs.getString("samson", empty);
        TextView iconNameTextView = (TextView) findViewById(R.id.abroad);
        iconNameTextView.setText(iconName);

        // Every tile's caption reads the same "togo" key, so all eight captions show identical
        // text; only the labels and the link keys differ between tiles.
        String iconLink = prefs.getString("togo", empty);
        ImageView hoverImageView1 = findViewById(R.id.hiking);
        TextView hoverTextView1 = findViewById(R.id.sushobhan);
        hoverTextView1.setText(iconLink);
        hoverImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The link key is read at tap time rather than at creation, so a value stored
                // after the screen opens is still used.
                openUrl(MainActivity.this, prefs.getString("tried", empty));
            }
        });


        String iconLabel2 = prefs.getString("wetlands", empty);
        TextView iconLabelTextView2 = (TextView) findViewById(R.id.coli);
        iconLabelTextView2.setText(iconLabel2);

        String iconName2 = prefs.getString("togo", empty);
        ImageView hoverImageView2 = findViewById(R.id.runway);
        TextView hoverTextView2 = findViewById(R.id.residue);

        hoverTextView2.setText(iconName2);
        hoverImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openUrl(MainActivity.this, prefs.getString("speech", empty));
            }
        });


        String iconLabel3 = prefs.getString("memorial", empty);
        TextView iconLabelTextView3 = (TextView) findViewById(R.id.hoover);
        iconLabelTextView3.setText(iconLabel3);

        String iconName3 = prefs.getString("togo", empty);
        ImageView hoverImageView3 = findViewById(R.id.gulf);
        TextView hoverTextView3 = findViewById(R.id.prem);

        hoverTextView3.setText(iconName3);
        hoverImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openUrl(MainActivity.this, prefs.getString("ritchie", empty));
            }
        });


        String iconLabel4 = prefs.getString("brighter", empty);
        TextView iconLabelTextView4 = (TextView) findViewById(R.id.pcmcia);
        iconLabelTextView4.setText(iconLabel4);

        String iconName4 = prefs.getString("togo", empty);
        ImageView hoverImageView4 = findViewById(R.id.dubbed);
        TextView hoverTextView4 = findViewById(R.id.ordinary);

        hoverTextView4.setText(iconName4);
        hoverImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openUrl(MainActivity.this, prefs.getString("poets", empty));
            }
        });


        String iconLabel5 = prefs.getString("pulak", empty);
        TextView iconLabelTextView5 = (TextView) findViewById(R.id.obstacle);
        iconLabelTextView5.setText(iconLabel5);

        String iconName5 = prefs.getString("togo", empty);
        ImageView hoverImageView5 = findViewById(R.id.therapists);
        TextView hoverTextView5 = findViewById(R.id.snowboard);

        hoverTextView5.setText(iconName5);
        hoverImageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openUrl(MainActivity.this, prefs.getString("exploited", empty));
            }
        });

        String iconLabel6 = prefs.getString("abhicandra", empty);
        TextView iconLabelTextView6 = (TextView) findViewById(R.id.spouses);
        iconLabelTextView6.setText(iconLabel6);

        String iconName6 = prefs.getString("togo", empty);
        ImageView hoverImageView6 = findViewById(R.id.secure);
        TextView hoverTextView6 = findViewById(R.id.sahas);

        hoverTextView6.setText(iconName6);
        hoverImageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openUrl(MainActivity.this, prefs.getString("davis", empty));
            }
        });


        String iconLabel7 = prefs.getString("mukut", empty);
        TextView iconLabelTextView7 = (TextView) findViewById(R.id.auctions);
        iconLabelTextView7.setText(iconLabel7);

        String iconName7 = prefs.getString("togo", empty);
        ImageView hoverImageView7 = findViewById(R.id.prairie);
        TextView hoverTextView7 = findViewById(R.id.quizzes);

        hoverTextView7.setText(iconName7);
        hoverImageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openUrl(MainActivity.this, prefs.getString("cardio", empty));
            }
        });

        String iconLabel8 = prefs.getString("caution", empty);
        TextView iconLabelTextView8 = (TextView) findViewById(R.id.amazingly);
        iconLabelTextView8.setText(iconLabel8);

        String iconName8 = prefs.getString("togo", empty);
        ImageView hoverImageView8 = findViewById(R.id.enzymes);
        TextView hoverTextView8 = findViewById(R.id.topology);

        hoverTextView8.setText(iconName8);
        hoverImageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                openUrl(MainActivity.this, prefs.getString("arizona", empty));
            }
        });


        RelativeLayout main = (RelativeLayout) findViewById(R.id.mainLL);
        // All three channels at 0 give opaque black.
        int red = 0;
        int green = 0;
        int blue = 0;
        int backColor = Color.rgb(red, green, blue);
        main.setBackgroundColor(backColor);


        Gson gson = new Gson();
        // The whole remote configuration is stored as JSON under one key, and Gson maps it onto
        // RemoteConfig.
        RemoteConfig response = gson.fromJson(prefs.getString("osborne", empty), RemoteConfig.class);

        // A missing comparing41 field becomes "", which AdConfig treats as too few fields and
        // turns into zero limits.
        if (response.comparing41 == null) response.comparing41 = "";
        // Settings are loaded before the checks below query AdManager's counters.
        AdManager.loadSettings(this);

        AdConfig adConfig = new AdConfig(response.comparing41);

        // Checks run left to right and stop at the first failure: daily shows under limitA, daily
        // replays under limitB, the stored "stole" count below 1, the "watch" flag set, then the
        // interval check on intervalA, intervalB and threshold. With zero limits from a fallback
        // AdConfig, the first check passes only if the show count is negative.
        if (AdManager.showsToday(this, zoneId) < adConfig.limitA && AdManager.replaysToday(this, zoneId) < adConfig.limitB && prefs.getLong("stole", 0) < 1 && prefs.getBoolean("watch", false) && AdManager.isDue(this, zoneId, adConfig.intervalA, adConfig.intervalB, adConfig.threshold)) {
            // The mode string selects the network before loadAndShow uses the target, delay and
            // zone.
            AdManager.setNetwork(adConfig.mode);
            AdManager.loadAndShow(adConfig.target, this, adConfig.delay, zoneId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens url in one of two ways. Example: with viewPrefix "v:" and url "a", "v:a" is resolved,
     * and the first resolving activity from ownPackage is launched explicitly. If none matches,
     * fallbackPrefix + url is sent as an ordinary view intent, so the system chooses the handler.
     */
    public void openUrl(Context ctx, String url) {
        String uri = viewPrefix + url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        final PackageManager packageManager = ctx.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent, 0);

        boolean matchFound = false;
        // Only the first matching activity is launched; break skips any later match.
        for (ResolveInfo resolveInfo : list) {
            if (!resolveInfo.activityInfo.applicationInfo.packageName
                    .equals(ownPackage)) {
                continue;
            }

            final ActivityInfo activity = resolveInfo.activityInfo;
            final ComponentName name = new ComponentName(
                    activity.applicationInfo.packageName, activity.name);
            // These flags start the target in a new task, reset that task if needed and clear
            // activities above it; NEW_TASK matters because ctx is only a Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setComponent(name);

            ctx.startActivity(intent);
            matchFound = true;
            break;
        }
        // Falls back when no resolver belongs to ownPackage, including when the list is empty.
        if (!matchFound) {
            Intent intrnt = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackPrefix + url));
            ctx.startActivity(intrnt);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result, with its request and result codes, to AdManager unchanged.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }
}
