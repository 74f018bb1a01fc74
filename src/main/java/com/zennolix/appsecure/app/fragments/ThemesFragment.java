/*
 * Runs a theme picker as an AppCompatActivity. It has the same banner, interstitial, themed
 * toolbar and status bar, and back handling as the settings screen. onCreate finds the views, then
 * wires the rate button and the rate card to one rate() flow. It then fetches the theme list from
 * ThemeDataManager on a background thread, and the main thread wraps the result in a ThemesAdapter
 * for the RecyclerView. The rate card is hidden once DatabaseManager reports rating completed, and
 * rate() sets that flag along with a pending theme change.
 */
package com.zennolix.appsecure.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.activities.MainActivityWithDrawer;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.engine.theme.ThemeDataManager;
import com.zennolix.appsecure.app.engine.theme.ThemeManager;
import com.zennolix.appsecure.app.engine.theme.themeviews.Theme;
import com.zennolix.appsecure.app.engine.theme.themeviews.ThemesAdapter;
import com.zennolix.appsecure.app.utils.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class ThemesFragment extends AppCompatActivity {

    private LinearLayout toolbar_top;
    private View rootView;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    public static LinearLayout theme;
    private RecyclerView themesRecycler;
    /**
     * Written on the AsyncTask's worker thread and read only in onPostExecute on the main thread.
     */
    private List<Theme> themes;
    private ThemesAdapter themesAdapter;

    private Button rateButton;
    private Activity activity;

    private CardView mRateCv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_themes);

        mAdView = (AdView)findViewById(R.id.adView);
        // Starts the interstitial load early, so mInterstitialAd is non-null before onBackPressed
        // can run.
        loadInit();
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        toolbar_top = (LinearLayout)findViewById(R.id.toolbar_top);
        toolbar_top.setBackgroundColor(ThemeManager.getPrimaryColor());
        activity = this;

        // setStatusBarColor requires API 21. The translucent flag is cleared so the colour
        // actually shows.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){

            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeManager.getColorPrimaryDark());
        }


        initViews();

        setClickers();

        // Must come after initViews, because onPostExecute sets the adapter on themesRecycler,
        // which initViews assigns.
        new LoadThemesAsync().execute();
    }

    private void initViews() {
         LinearLayoutManager llm = new LinearLayoutManager(this);

        themesRecycler = (RecyclerView) findViewById(R.id.theme_recyclerview);
        themesRecycler.setLayoutManager(llm);
        // With nested scrolling off, the list does not take scroll gestures apart from an
        // enclosing scrolling parent.
        themesRecycler.setNestedScrollingEnabled(false);

        mRateCv = (CardView) findViewById(R.id.themes_cardview_rate_if_you_like);
        rateButton = (Button) findViewById(R.id.themes_rate_now_button);

        //If already rated, hide the rating card view
       if(DatabaseManager.getRateToUnlockCompleted()){
           mRateCv.setVisibility(View.GONE);
       }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Both the button and the whole card call the same rate() method.
     */
    private void setClickers() {
        rateButton.setOnClickListener(new RateButtonClickListener());

        mRateCv.setOnClickListener(new RateCardClickListener());
    }

    class RateButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            rate();
        }
    }

    /**
     * Records completion and a pending theme change as soon as the store is opened, without
     * checking any result from it.
     */
    private void rate() {

        //Open the app's page in the market
        Helper.openMarket("com.zennolix.appsecure.app",this);

        Toast.makeText(this, R.string.please_rate_us_fivestars_to_support, Toast.LENGTH_LONG).show();

        //Mark rating as done in the database
        DatabaseManager.setRateToUnlockCompleted();

        //Flag that a theme change is waiting
        DatabaseManager.setThemeChangeWaiting(true);

    }

    class RateCardClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            rate();
        }
    }

    /**
     * AsyncTask runs doInBackground on a worker thread, then onPostExecute on the main thread.
     * This ordering lets themes be read there after it is written.
     */
    class LoadThemesAsync extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            //Get the list of theme
            themes = ThemeDataManager.getThemeData();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            //Set the value of adapter
            themesAdapter = new ThemesAdapter(ThemesFragment.this, themes);

            //Set the adapter to the recyclerview
            themesRecycler.setAdapter(themesAdapter);
        }
    }
    @Override
    public void onBackPressed() {
        try{
            // A loaded interstitial is only shown; navigation to MainActivityWithDrawer happens
            // only when no ad is ready.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent in = new Intent(getApplicationContext(),MainActivityWithDrawer.class);
                startActivity(in);
                finish();
            }
        }catch (Exception e){

        }

    }
    /**
     * Loads asynchronously; isLoaded returns false until the ad has arrived.
     */
    public void loadInit(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
