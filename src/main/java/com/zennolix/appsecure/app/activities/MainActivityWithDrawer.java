/*
 * Home screen of the app. On creation it colours the status bar and toolbar from ThemeManager and
 * loads a banner ad. If the static AdData lists are still empty, it starts DownloadAdTask to fill
 * them from a JSON array read over HTTP. newLayout wires image buttons that either swap
 * AppListFragment into the content area or start other activities and web addresses.
 * Util.onBackValue records which state is showing: onCreate sets 10, the app-list button sets 0,
 * and onBackPressed reads it to either relaunch this activity or go to ExitActivity.
 */
package com.zennolix.appsecure.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Util;
import com.zennolix.appsecure.app.AdData;
import com.zennolix.appsecure.app.ExitActivity;
import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.engine.lock.ForegroundMonitor;
import com.zennolix.appsecure.app.engine.theme.ThemeManager;
import com.zennolix.appsecure.app.fragments.AboutFragment;
import com.zennolix.appsecure.app.fragments.AppListFragment;
import com.zennolix.appsecure.app.fragments.ExtraSecurityFragment;
import com.zennolix.appsecure.app.fragments.SettingsFragment;
import com.zennolix.appsecure.app.fragments.ThemesFragment;
import com.zennolix.appsecure.app.permissionhelper.PermissionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.crossfader.Crossfader;
import com.mikepenz.crossfader.util.UIUtils;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.MiniDrawer;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityWithDrawer extends AppCompatActivity {

    /**
     * Request code that ties onRequestPermissionsResult to the permission request made through
     * PermissionManager.
     */
    private final int REQ_CODE_GET_ACCOUNTS = 22;


    private Activity activity;
    /**
     * Index of the selected section; the app-list button sets it to 0 and DrawerItemClickListener
     * sets it to the clicked position.
     */
    private int currentTab = 0;
    private FragmentManager fragmentManager;
    @Nullable
    private Bundle savedInstanceState;
    private AccountHeader headerResult = null;
    private MiniDrawer miniResult = null;
    private Drawer result = null;
    private Crossfader crossFader;
    private Toolbar toolbar;
    private AdView mAdView;
    private AdRequest re;
    /**
     * Progress dialog for DownloadAdTask. It is created in onPreExecute, so it stays null until a
     * download starts, which is why onDestroy checks for null.
     */
    ProgressDialog pd;
    ImageView app_list,extra_security,more_app,setting,theme_color,about_version,privacy;
    RelativeLayout main_image;
    /**
     * Declared static, so it can be reached through the class without an instance; it is hidden
     * when the app list replaces the home buttons.
     */
    public static PercentFrameLayout bt_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // On API 21 and above the status bar takes the theme's dark primary colour. The
        // translucent flag must be cleared and the system-bar-backgrounds flag added for
        // setStatusBarColor to have any effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeManager.getColorPrimaryDark());
        }

        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_main);
        // 10 marks the home-button state; onBackPressed treats only 0, set when the app list is
        // shown, differently.
        Util.onBackValue=10;
        bt_layout=(PercentFrameLayout)findViewById(R.id.bt_layout);
        main_image=(RelativeLayout)findViewById(R.id.main_image);
        mAdView  = (AdView) findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad view is made visible up front and set visible again once an ad has loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // The lists are static, so they last as long as the process. A relaunch of this activity,
        // as onBackPressed does, skips the download once at least one link is stored. An empty or
        // failed download leaves them empty, so the next onCreate tries again.
        if(AdData.data_more_app_link.size()<=0)
        {
            new DownloadAdTask().execute("http://adserver.example/www%5CSampleApps/index.php");
        }

        // Order matters: setNavigationDrawer assigns toolbar and setFragments assigns
        // fragmentManager, and the app-list listener that newLayout installs uses both.
        setHelpers();
        setNavigationDrawer();
        setFragments();
        newLayout();
        setThemeColors();
    }
    private void setThemeColors(){

    }
    private void requestReqPermissions(){
        PermissionManager.requestAllManifestPermissions(activity,REQ_CODE_GET_ACCOUNTS);
    }
    private void setFragments() {
        // Assigned on a fresh start and when restoring saved state alike.
        fragmentManager = getSupportFragmentManager();
    }
    private void setHelpers(){

    }

    /**
     * Makes the toolbar the action bar and paints it with the theme's primary colour. The themes
     * drawer item gets a NEW badge only while DatabaseManager reports the rate-to-unlock step as
     * not completed.
     */
    private void setNavigationDrawer() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ThemeManager.getPrimaryColor());

        PrimaryDrawerItem theme_item;
        if (DatabaseManager.getRateToUnlockCompleted() == true) {
           theme_item = new PrimaryDrawerItem().withName(R.string.themes).withIcon(FontAwesome.Icon.faw_magic).withIdentifier(3)
                    .withSelectedIconColor(ThemeManager.getAccentColor())
                    .withSelectedTextColor(ThemeManager.getAccentColor());
        } else {
            theme_item = new PrimaryDrawerItem().withName(R.string.themes).withIcon(FontAwesome.Icon.faw_magic).withIdentifier(3)
                    .withSelectedIconColor(ThemeManager.getAccentColor())
                    .withSelectedTextColor(ThemeManager.getAccentColor())
                    .withBadgeStyle(new BadgeStyle(ThemeManager.getAccentColor(), ThemeManager.getAccentColor())).withBadge(R.string.NEW);
        }

        int avatarWidth = (int) UIUtils.convertDpToPixel(72, this);
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download may still be running: its dialog goes with this window.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Calling startService on a service that is already running does not
        // create a second instance; it delivers another start request to the same one.
        startService(new Intent(this, ForegroundMonitor.class));
        // Clears the pending theme-change flag once this screen is back in front.
        if(DatabaseManager.getThemeChangeWaiting()) {
            DatabaseManager.setThemeChangeWaiting(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_GET_ACCOUNTS: {
                // A grant needs no action. A denial, or an empty result array such as after an
                // interrupted request, asks for all manifest permissions again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {
                    PermissionManager.requestAllManifestPermissions(activity, REQ_CODE_GET_ACCOUNTS);
                }
                return;
            }
        }
    }



    /**
     * Only the app-list button keeps the user in this activity. The other buttons start separate
     * screens or hand a web address to whichever app handles ACTION_VIEW.
     */
    public void newLayout()
    {

        app_list=(ImageView)findViewById(R.id.app_list);
        app_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdView.setVisibility(View.INVISIBLE);
                // Setting 0 makes the next Back press relaunch this activity instead of exiting.
                // The relaunch restores the home buttons, the ad and an onBackValue of 10.
                Util.onBackValue=0;
                // replace removes whatever fragment_content already holds before adding the list,
                // so repeated taps do not stack fragments.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_content, new AppListFragment())
                        .commit();
                currentTab=0;
                main_image.setBackgroundColor(ContextCompat.getColor(MainActivityWithDrawer.this, R.color.color_back));
                toolbar.setVisibility(View.VISIBLE);
                // Hides the home button grid, leaving only the toolbar and the list.
                bt_layout.setVisibility(View.INVISIBLE);

            }
        });

        extra_security=(ImageView)findViewById(R.id.extra_security);
        extra_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of these buttons opens its screen as a separate activity, so Back from that
                // screen returns here with onBackValue unchanged.
                Intent i=new Intent(MainActivityWithDrawer.this,ExtraSecurityFragment.class);
                startActivity(i);

            }
        });

        theme_color=(ImageView)findViewById(R.id.theme_color);
        theme_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(MainActivityWithDrawer.this,ThemesFragment.class);
                startActivity(i);
            }
        });

        setting=(ImageView)findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(MainActivityWithDrawer.this,SettingsFragment.class);
                startActivity(i);
            }
        });

        about_version=(ImageView)findViewById(R.id.about_version);
        about_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(MainActivityWithDrawer.this,AboutFragment.class);
                startActivity(i);
            }
        });

        more_app=(ImageView)findViewById(R.id.more_app);
        more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no app installed that can open the address, startActivity throws; the
                    // exception is caught and a toast is shown instead of a crash.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }

            }
        });


        privacy=(ImageView)findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same guard as the store button, and the same toast text.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://sampledeveloper.example/2017/08/privacy-policy.html")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    @Override
    public void onBackPressed() {

        // 0 means the app list is showing. The activity then finishes and starts a fresh copy of
        // itself, whose onCreate resets onBackValue to 10 and shows the home buttons again. Any
        // other value leaves for ExitActivity.
        if(Util.onBackValue==0) {
            mAdView.setVisibility(View.VISIBLE);
            Util.onBackValue=10;
            finish();
            Intent i = new Intent(MainActivityWithDrawer.this, MainActivityWithDrawer.class);
            startActivity(i);
        }
        else {
            finish();
            Intent i = new Intent(MainActivityWithDrawer.this, ExitActivity.class);
            startActivity(i);
        }
    }




    /**
     * Records the clicked position as currentTab, but only for items that have a name and only for
     * positions 0 to 4; any other position leaves it unchanged. The value returned by
     * miniResult.onItemClick becomes the click result.
     */
    class DrawerItemClickListener implements Drawer.OnDrawerItemClickListener{

        @Override
        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
            if (drawerItem instanceof Nameable) {


                switch (position) {
                    case 0:
                        currentTab = 0;
                        break;
                    case 1:

                        currentTab = 1;
                        break;
                    case 2:


                        if (DatabaseManager.getRateToUnlockCompleted()) {

                        }
                        currentTab = 2;
                        break;
                    case 3:

                        currentTab = 3;
                        break;
                    case 4:

                        currentTab = 4;
                        break;

                }
            }
            return miniResult.onItemClick(drawerItem);
        }
    }

    /**
     * Fetches the list of other apps. onPreExecute runs on the UI thread before the download,
     * doInBackground does the HTTP read off the UI thread, and onPostExecute parses the text back
     * on the UI thread.
     */
    private class DownloadAdTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists replace the old ones, so a repeat run does not append to earlier
            // entries.
            AdData.data_more_app_link = new ArrayList<>();
            AdData.data_more_app_name = new ArrayList<>();
            AdData.data_more_app_icon = new ArrayList<>();
            pd = new ProgressDialog(MainActivityWithDrawer.this);
            pd.setMessage("Please wait");
            // Cannot be dismissed by the user; onPostExecute or onDestroy dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        /**
         * Returns the whole response body with a newline after each line. It returns null if the
         * URL is malformed or the connection or the read fails.
         */
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                Log.w("msg",""+url);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                    Log.d("Response: ", "> " + line);

                }

                return buffer.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on both the return and the error paths, so the connection
                // is released and the reader closed either way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed before parsing, so it goes away even when the parse fails.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // A null or non-array result throws here and lands in one of the catch blocks
                // below, leaving the lists as empty as onPreExecute made them.
                JSONArray jsonArray = new JSONArray(result);
                // For an array of three complete objects, each list grows to three entries;
                // onCreate later sees a size of 3 and skips the download.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Values go into the three lists in the same order. A missing key throws, and
                    // the inner catch moves on to the next object; any values added before that
                    // key stay in their lists.
                    try {
                        AdData.data_more_app_link.add(jsonObject.get("pkg_name").toString());
                        AdData.data_more_app_name.add(jsonObject.get("app_name").toString());
                        AdData.data_more_app_icon.add(jsonObject.get("icon_url").toString());
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }
}
