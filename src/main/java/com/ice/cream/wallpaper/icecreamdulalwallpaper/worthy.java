/*
 * Shows a rate-or-continue screen whose texts, URLs, package names and counters all come from the
 * "bottle" preferences. It gates interstitial ads through AdManager using per-placement daily
 * counts and a RemoteConfig stored as JSON under "osborne". onCreate loads those values into
 * fields, wires three buttons, and picks the prompt text and button layout. It may also
 * load-and-show one ad and preload another. From its second call on, onResume compares the
 * "bulldog" marker with stored strings to keep or finish the activity, then resets the marker to
 * morality. The inner listeners read the same fields, so they rely on onCreate having filled them.
 */
package com.ice.cream.wallpaper.icecreamdulalwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class worthy extends Activity {

    Button rateButton, secondButton;

    /**
     * Filled from preference keys in onCreate. mitigation, faded and accessed serve as AdManager
     * placement names; family, advise, morality and stark are values for the "bulldog" marker;
     * tying, macros and vertically are URL prefixes.
     */
    String family,chuck,genuine,ciara,accessed, morality, faded, advise, dhipin,sent,bonding, tying,sanchez,mitigation,
            decrease, mundo,shubhang,nabhas,macros,vertically,kalapriya,manasi,hotels;
    String stark;
    int salts;
    SharedPreferences jane;
    SharedPreferences.Editor travelers;
    /**
     * Copied from long preferences in onCreate. inhalation mirrors "stole" and quartz mirrors
     * "equally"; both are bumped in memory together with their stored values, so later checks in
     * this instance see the change without re-reading.
     */
    long heroin,sharadsarat , thrown,omaha=0,waterproof=0,outlines=0,inhalation=0,quartz=0;
    private InterstitialAd activex;
    RemoteConfig k;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        // thrown counts onResume calls; resetting it here makes the first resume after creation
        // skip the marker checks.
        thrown=0;
        k=new RemoteConfig();
        jane=getSharedPreferences("bottle", Context.MODE_PRIVATE);
        morality=jane.getString("rajarshirajrishi", "");
        mitigation =jane.getString("casual","");
        faded=jane.getString("sparks", "");
        family=jane.getString("boring", "");
        advise=jane.getString("ranjit", "");
        stark=jane.getString("analyzer","");
        accessed=jane.getString("newman", "");
        dhipin=jane.getString("chakradev", "");
        sent=jane.getString("badger", "");
        bonding =jane.getString("loaded","");
        chuck="";
        genuine=jane.getString("upside","");
        ciara=jane.getString("ether","");
        sanchez=jane.getString("palanikumar","");
        decrease=jane.getString("persuade","");
        mundo=jane.getString("ashland","");
        shubhang=jane.getString("bayer","");
        nabhas=jane.getString("drink","");
        macros=jane.getString("galore","");
        vertically=jane.getString("rameshwar","");
        tying=jane.getString("physiology","");
        kalapriya=jane.getString("beavers","");
        manasi=jane.getString("regain","");
        hotels=jane.getString("gaps","");
        // salts is later passed as Intent flags. If "turns" is absent the "regain" string is
        // parsed instead, so one of them must hold a decimal integer or parseInt throws
        // NumberFormatException.
        salts=Integer.parseInt(jane.getString("turns",manasi));




        getSharedPreferences("bottle", Context.MODE_PRIVATE).edit().putString("bulldog", morality).apply();
        Gson gson2=new Gson();
        RemoteConfig k= gson2.fromJson(jane.getString("osborne", ""), RemoteConfig.class);


        waterproof=jane.getLong("daytona",0);
        outlines=jane.getLong("strong",0);
        heroin=jane.getLong("weighting",0);
        sharadsarat=jane.getLong("fortran",0);
        omaha=jane.getLong("lexington",0);
        inhalation=jane.getLong("stole",0);
        quartz=jane.getLong("equally",0);

        setContentView(R.layout.renewal);
        rateButton =(Button)findViewById(R.id.toll);


        rateButton.setText(jane.getString("sits", ""));
        secondButton =(Button)findViewById(R.id.solar);
        secondButton.setText(jane.getString("several", ""));

        rateButton.setOnClickListener(new RateClickListener(this));

        secondButton.setOnClickListener(new SecondClickListener(this));


        final Button backButton=(Button) findViewById(R.id.compose); // back btn

        backButton.setOnClickListener(new BackClickListener(this));

        final RatingBar ratingBar=(RatingBar) findViewById(R.id.imagine);
        // Hidden by default; only the prompt branch below makes it visible.
        ratingBar.setVisibility(View.GONE);

        // Here k is the local config parsed from "osborne", which hides the field. The null guard
        // keeps AdConfig from receiving null.
        if(k.comparing31==null){
            k.comparing31="";
        }
        boolean allowed=true;

        AdManager.loadSettings(this);
        AdConfig rules=  new AdConfig(k.comparing31);
        // Any limit reached in the rules, any earlier rating click (the "stole" counter), or the
        // "watch" flag being off disables this path. Otherwise isDue makes the final decision.
        if(AdManager.showsToday(this, mitigation)>=rules.limitA || AdManager.replaysToday(this, mitigation)>=rules.limitB || jane.getLong("stole",0)>=1 || !jane.getBoolean("watch", false)) {
            allowed=false;
        } else  allowed= AdManager.isDue(this, mitigation, rules.intervalA, rules.intervalB, rules.threshold);


        // The prompt text "cockpit" and the rating bar appear only when accessed has no show
        // counted today, no interstitial is allowed, inhalation is 0 and quartz is below 5. Any
        // one of these failing selects the "pitambar" text instead.
        if(AdManager.showsToday(this,accessed)!=0L || allowed || inhalation>=1 || quartz>=5) {
            ((TextView) findViewById(R.id.purchase)).setText(jane.getString("pitambar", ""));
        }else{

            ((TextView)findViewById(R.id.purchase)).setText(jane.getString("cockpit",""));
            ratingBar.setVisibility(View.VISIBLE);

            Gson gson3 =new Gson();
            k= gson3.fromJson(jane.getString("osborne", ""), RemoteConfig.class);

            if(k.comparing32==null){
                k.comparing32="";
            }
            rules= new AdConfig(k.comparing32);
            // Inside this branch showsToday(accessed) is 0, so the first term is always false
            // here. con11 then holds only when waterproof+outlines is at most k.gossip or
            // k.principe differs from hotels.
            boolean con11=!(!jane.getBoolean("watch", false) || AdManager.showsToday(this, accessed)==0) || waterproof+outlines<=k.gossip || !k.principe.equals(hotels);
            // con12 is false only when heroin+sharadsarat exceeds 15 and waterproof+outlines
            // exceeds 1, for example 10+6=16 with 1+1=2.
            boolean con12= !(heroin+sharadsarat > 15 && waterproof+outlines>1);


            // Both conditions true keeps the two-button layout; otherwise the second button is
            // removed and the collapse is counted.
            if(con11 && con12)  {
            }else   {
                // hide the second button and center the remaining one
                ((Button)findViewById(R.id.solar)).setVisibility(View.GONE);
                Button showIt= (Button)findViewById(R.id.toll);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showIt.getLayoutParams();

                // Passing 0 clears ALIGN_PARENT_RIGHT so that CENTER_IN_PARENT alone positions the
                // remaining button.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                showIt.setLayoutParams(params);

                travelers=jane.edit();
                // Each collapse adds one to "equally"; once it reaches 5, later onCreate calls
                // take the "pitambar" branch at the test above.
                travelers.putLong("equally", jane.getLong("equally",0)+1);
                travelers.apply();
                jane=getSharedPreferences("bottle", Context.MODE_PRIVATE);
                quartz++;
            }
        }


        ((TextView)findViewById(R.id.promises)).setText(jane.getString("vikesh", ""));
        ((TextView)findViewById(R.id.snow)).setText(jane.getString("skinner", ""));




        // allowed can only be true if the first branch above ran, so rules here still holds the
        // comparing31 settings for the mitigation placement.
        if(allowed) {
            AdManager.setNetwork(rules.mode);
            AdManager.loadAndShow(rules.target, this,rules.delay,mitigation);

        }



        if(k.comparing32==null){
            k.comparing32="";
        }

        // The faded placement is preloaded for the second button under the comparing32 settings,
        // but only when all four gates pass; the empty branch means any reached limit, a recorded
        // rating or an off "watch" flag skips it.
        rules= new AdConfig(k.comparing32);
		if(AdManager.showsToday(this,faded)>=rules.limitA  || AdManager.replaysToday(this,faded)>=rules.limitB   || jane.getLong("stole",0)>=1 || !jane.getBoolean("watch", false))  {
		}else {

            AdManager.setNetwork(rules.mode);
            AdManager.preload(rules.target,this,faded);

		}



    }




    @Override
    protected void onDestroy() {
        // Leaves the marker at morality so a later instance starts from the same baseline.
        getSharedPreferences("bottle", Context.MODE_PRIVATE).edit().putString("bulldog", morality).apply();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

        thrown++;

        boolean allowed=true;



        // Only returns to an already created activity run the checks; the resume that follows
        // onCreate does nothing.
        if(thrown>1) {



            if(thrown>1){
                // A stored marker other than family, advise or morality finishes the activity. The
                // advise marker also requires AdManager.shownPlacement to equal mitigation.
                if(!getSharedPreferences("bottle", Context.MODE_PRIVATE).getString("bulldog", "").equals(family)){
                    if(getSharedPreferences("bottle", Context.MODE_PRIVATE).getString("bulldog", "").equals(advise))  {
                        if(AdManager.shownPlacement.equals(mitigation)){
                        }else allowed=false;
                    }else if(!getSharedPreferences("bottle", Context.MODE_PRIVATE).getString("bulldog", "").equals(morality)) allowed=false;
                }
            }else allowed=false;


            if(allowed) {
                Gson gson3 = new Gson();
                RemoteConfig k = gson3.fromJson(jane.getString("osborne", ""), RemoteConfig.class);

                if(k.comparing32==null){
                    k.comparing32="";
                }

                AdConfig rules= new AdConfig(k.comparing32);
                if(AdManager.showsToday(this,faded)>=rules.limitA  || AdManager.replaysToday(this,faded)>=rules.limitB   || jane.getLong("stole",0)>=1 || !jane.getBoolean("watch", false))  {
                }else {

                    // A preloaded ad is kept only if AdManager recorded faded as its placement;
                    // otherwise it is destroyed and faded is preloaded afresh.
                    if(AdManager.isPreloaded(this)){

                        if(AdManager.preloadPlacement.equals(faded)){

                        } else {
                            AdManager.destroy(this);
                            AdManager.setNetwork(rules.mode);
                            AdManager.preload(rules.target, this, faded);
                        }

                    }
                    else{
                        AdManager.setNetwork(rules.mode);
                        AdManager.preload(rules.target, this, faded);
                    }

                }


            }



            // The marker is reset to morality on both paths, so the next resume judges only what
            // was written since.
            if (!allowed) {

                getSharedPreferences("bottle", Context.MODE_PRIVATE).edit().putString("bulldog", morality).apply();
                this.finish();
            }else getSharedPreferences("bottle", Context.MODE_PRIVATE).edit().putString("bulldog", morality).apply();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to AdManager as received.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }






    /**
     * Closes the activity when the back button is pressed.
     */
    class BackClickListener implements View.OnClickListener {

        final worthy licenses;

        BackClickListener(worthy activity) {
            licenses=activity;

        }

         @Override
        public void onClick(View v){


            licenses.finish(); // back

        }
    }

    /**
     * Shows the preloaded faded interstitial when the limits, rating and "watch" gates pass, isDue
     * agrees and an ad is preloaded. In every other case it finishes the activity.
     */
    class SecondClickListener implements View.OnClickListener {
        final worthy licenses;

        SecondClickListener(worthy activity) {
            licenses=activity;
        }

        /**
         * Called when a view has been clicked.
         */
        @Override
        public void onClick(View v) {

            boolean allowed = true;

            Gson gson3 = new Gson();
            RemoteConfig k = gson3.fromJson(jane.getString("osborne", ""), RemoteConfig.class);
            if (k.comparing32 == null) {
                k.comparing32 = "";
            }
            AdConfig rules = new AdConfig(k.comparing32);
            if (AdManager.showsToday(licenses, faded) >= rules.limitA || AdManager.replaysToday(licenses, faded) >= rules.limitB || jane.getLong("stole", 0) >= 1 || !jane.getBoolean("watch", false)) {
                allowed = false;
            }


            if (allowed) {
                {
                     // isDue is consulted only after the limit checks pass, so it never runs once
                     // a limit is reached.
                     allowed = AdManager.isDue(licenses, faded, rules.intervalA, rules.intervalB, rules.threshold);
                }
            }


            if (allowed) {

                if(AdManager.isPreloaded(licenses))
                {
                    // The activity is not finished on this path.
                    AdManager.showPreloaded(licenses,rules.delay,faded);

                }  else{
                    licenses.finish();
                }

            } else {

                licenses.finish();
            }


        }
    }


    /**
     * records is parsed once, when the listener is built in onCreate, so later changes to
     * "osborne" are not seen by clicks.
     */
    class RateClickListener implements View.OnClickListener {

        final worthy exec;
        RemoteConfig records=new Gson().fromJson(jane.getString("osborne", ""), RemoteConfig.class);
        RateClickListener(worthy activity) {
            exec=activity;

        }
        @Override
        public void onClick(View v) {


            // The store path is taken only under the same three conditions that showed the prompt
            // text in onCreate; otherwise the click leads to a link or to MainActivity.
            if(AdManager.showsToday(exec,accessed)==0L && inhalation<1 && quartz<5) {

            try
            {
               // If openStorePage throws, the counters are not incremented, so the prompt can appear
               // again.
               openStorePage(exec,exec.getPackageName());
                    travelers = exec.jane.edit();
                    // Raising "stole" to 1 or more closes every ad gate in this class on later
                    // checks.
                    travelers.putLong("stole", exec.jane.getLong("stole", 0) + 1);
                    travelers.apply();
                    jane = getSharedPreferences("bottle", Context.MODE_PRIVATE);
                    inhalation++;


            }
            catch(ActivityNotFoundException enfe)
            {

                exec.finish();

            }


        }else{


            // Because && binds tighter than ||, the parity test applies only to the dhipin
            // comparison. A match with sent opens the link whatever waterproof+outlines is, while
            // with a sum of 3 a dhipin match falls through to MainActivity.
            if( (waterproof+outlines) %2 ==0 && records.lakshmigopal.toLowerCase().equals(dhipin) || records.lakshmigopal.toLowerCase().equals(sent)) {


                String uri= new StringBuilder(tying).append(jane.getString("diversion","")).toString();

                Intent intent1=new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
                intent1.addFlags(salts);
                try {
                    // The marker is set to stark before leaving, so onResume on return compares
                    // stark against family, advise and morality.
                    getSharedPreferences("bottle", Context.MODE_PRIVATE).edit().putString("bulldog", stark).apply();
                    exec.startActivity(intent1);

                }catch (ActivityNotFoundException e1){

                    exec.finish();
                }




            }else{

                // This activity stays on the back stack under MainActivity.
                Intent almonds=new Intent(exec, MainActivity.class);
                exec.startActivity(almonds);
            }



        }






        }




    }
    /**
     * Builds a VIEW intent for macros+note and launches the first resolving activity whose package
     * equals bonding, as an explicit component with task flags. If none matches, it opens
     * vertically+note instead. ActivityNotFoundException from either start reaches the caller,
     * which RateClickListener catches.
     */
    public void openStorePage(Context exec, String note) {
        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(macros+note));
        PackageManager packageManager = exec.getPackageManager();
        boolean dairy=false;
        List<ResolveInfo> matches=packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            String jay=info.activityInfo.applicationInfo.packageName;
            if (jay.equals(bonding)) {
                ActivityInfo bond=info.activityInfo;
                ComponentName outright = new ComponentName(bond.applicationInfo.packageName, bond.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(outright);

                exec.startActivity(intent);

                dairy=true;
                // Stopping at the first match ensures only one activity is started.
                break;
            }
        }
        if (!dairy) {
            Intent diverted=new Intent(Intent.ACTION_VIEW, Uri.parse(vertically+ note));
            exec.startActivity(diverted);

        }
    }


}
