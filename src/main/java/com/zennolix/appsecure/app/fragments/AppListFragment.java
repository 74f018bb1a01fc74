/*
 * Shows the launchable installed apps in a list with two filter tabs, all apps and locked apps,
 * plus a search box that matches on package name. LoadAppsAsync reads DataBuilder2.getAppList()
 * off the main thread, keeps apps that have a launch intent, sorts them by label and stores the
 * result in apps. onPostExecute then shows the list and tabs, registers the lock-change receiver
 * and turns on the options menu. Tabs and search never change apps; each builds a filtered list
 * and a fresh AppsAdapter2. Lock state lives in DatabaseManager, and while its recommend flag is
 * unset a dialog offers to lock a preset list of packages.
 */
package com.zennolix.appsecure.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.apprecycler.AppsAdapter2;
import com.zennolix.appsecure.app.data.DataBuilder2;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.engine.preventuninstall.PreventUninstallManager;
import com.zennolix.appsecure.app.engine.theme.ThemeManager;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListFragment extends Fragment
        implements SearchView.OnQueryTextListener {

    private RecyclerView appListRecycler;
    /**
     * Sorted launchable apps from the last finished load. It is replaced whole and never edited in
     * place, so the filters read it as a snapshot; it stays empty until the first load ends.
     */
    private List<PackageInfo> apps = new ArrayList<>();
    private AppsAdapter2 appsAdapter;
    private CircleProgressBar appLoadingProgressBar;
    private LinearLayout filterTab;
    private RelativeLayout filterTabAllApps, filterTabLockedApps;
    private TextView filterTabAllAppsText, filterTabLockedAppsText;
    private int currentTab = 0; // 0->all apps | 1->locked apps
    private BroadcastReceiver lockChangedReceiver;
    private int lockedAppCount = 0;
    private View rootView;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    /**
     * The current load. It is replaced on each restart and cancelled in onPause, in onDestroy and
     * before the reload that follows the dialog; it is never null after onCreateView.
     */
    private LoadAppsAsync loadAppsTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_applist, container, false);
        initViews();
        setFilterTabActions();
        // The load starts before the dialog may appear, so the list fills in behind it.
        loadAppsTask = new LoadAppsAsync();
        loadAppsTask.execute();

        // Either dialog button sets this flag, so the dialog stops appearing once the user
        // answers; until then PreventUninstallManager.setEnabled runs on every view creation.
        if (DatabaseManager.getLockRecommendApps() == false) {
            askForRecommendLock();
            PreventUninstallManager.setEnabled();
        }
        return rootView;
    }

    private void askForRecommendLock() {
        // Not cancelable, so the dialog closes only through yes or no, and both buttons record the
        // answer.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.lock_recommended_apps)
                .setMessage(R.string.lock_recommended_apps_detail)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> lockList = new ArrayList<>();

                        lockList.add("com.android.vending");//play store
                        lockList.add("com.facebook.katana");//facebook
                        lockList.add("com.instagram.android");//instagram
                        lockList.add("com.snapchat.android");//snapchat
                        lockList.add("com.facebook.orca");//messenger
                        lockList.add("com.whatsapp");//whatsapp

                        lockList.add("com.google.android.talk");
                        lockList.add("com.viber.voip");
                        lockList.add("com.skype.raider");
                        lockList.add("com.turkcell.bip");
                        lockList.add("com.twitter.android");

                        lockList.add("com.google.android.apps.photos");
                        lockList.add("com.android.settings");
                        lockList.add("com.turkcell.bip");
                        lockList.add("com.estrongs.android.pop");
                        lockList.add("com.google.android.apps.plus");
                        lockList.add("tv.periscope.android");
                        lockList.add("com.google.android.apps.messaging");
                        lockList.add("com.tencent.mm");
                        lockList.add("jp.naver.line.android");
                        lockList.add("com.android.mms");
                        lockList.add("com.sec.android.gallery3d");
                        lockList.add("com.sec.android.app.myfiles");
                        lockList.add("org.telegram.messenger");
                        lockList.add("com.google.android.gm");
                        lockList.add("com.google.android.apps.tachyon");
                        lockList.add("com.google.android.apps.fireball");

                        // Each name is locked as listed; the loop does not check whether the
                        // package is installed.
                        for (String pkg : lockList) {
                            DatabaseManager.lockApp(pkg);
                        }
                        // Restarting the load makes onPostExecute rebuild the adapter and refresh
                        // the locked count, so the new locks appear; cancelling first stops the
                        // older task from posting as well.
                        loadAppsTask.cancel(true);
                        loadAppsTask = new LoadAppsAsync();
                        loadAppsTask.execute();
                        Toast.makeText(getActivity(), R.string.recommended_apps_locked, Toast.LENGTH_SHORT).show();
                        DatabaseManager.setLockRecommendApps();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DatabaseManager.setLockRecommendApps();
                    }})
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        // searchView is set only here, and this runs only after onPostExecute calls
        // setHasOptionsMenu(true); switchTabLockedApps uses it.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_apps));
        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening search jumps to the all-apps tab, so matches come from every app and not
                // only locked ones.
                switchTabAllApps();
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Filters the whole of apps whatever tab is shown, and swaps in a new adapter instead of
        // updating the old one.
        final List<PackageInfo> filteredModelList = filter(apps, query);
        appListRecycler.scrollToPosition(0);
        appsAdapter = new AppsAdapter2(filteredModelList,getActivity());
        appListRecycler.setAdapter(appsAdapter);
        return true;
    }

    private List<PackageInfo> filter(List<PackageInfo> models, String query) {
            // Matching ignores case and uses the package name, not the label: the query "NOTES"
            // becomes "notes" and keeps "com.example.notes". An empty query matches every package,
            // which switchTabAllApps relies on to copy the full list.
            query = query.toLowerCase();

            final List<PackageInfo> filteredModelList = new ArrayList<>();
            for (PackageInfo model : models) {
                final String text = model.packageName.toLowerCase();
                if (text.contains(query)) {
                    filteredModelList.add(model);
                }
            }
            return filteredModelList;
    }

    private List<PackageInfo> lockFilter(List<PackageInfo> models) {
            List<PackageInfo> filteredModelList = new ArrayList<>();
            for (PackageInfo model : models) {
                // Lock state is read from DatabaseManager at call time, so the locked tab also
                // shows locks made after the load.
                if (DatabaseManager.isAppLocked(model.packageName)) {
                    filteredModelList.add(model);
                }
            }
            return filteredModelList;
    }

    private void setFilterTabActions() {
        filterTabAllApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTabAllApps();
            }
        });
        filterTabLockedApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTabLockedApps();
            }
        });
    }

    private void switchTabAllApps() {
        currentTab = 0;
        filterTabAllApps.setBackgroundColor(Color.parseColor("#202020"));
        filterTabLockedApps.setBackgroundColor(Color.parseColor("#FF262626"));

        filterTabAllAppsText.setTextColor(ThemeManager.getAccentColor());
        filterTabLockedAppsText.setTextColor(Color.parseColor("#A0A0A0"));

        // An empty query returns a new list that holds every loaded app.
        List<PackageInfo> filteredModelList = filter(apps, "");
        appsAdapter.notifyDataSetChanged();
        appsAdapter = new AppsAdapter2(filteredModelList,getActivity());
        appListRecycler.setAdapter(appsAdapter);
    }

    private void switchTabLockedApps() {
        currentTab = 1;
        // Search is collapsed because the locked tab ignores any typed query.
        MenuItemCompat.collapseActionView(searchMenuItem);
        searchView.setIconified(true);
        MenuItemCompat.collapseActionView(searchMenuItem);
        searchView.setIconified(true);
        filterTabLockedApps.setBackgroundColor(Color.parseColor("#202020"));
        filterTabAllApps.setBackgroundColor(Color.parseColor("#FF262626"));
        filterTabLockedAppsText.setTextColor(ThemeManager.getAccentColor());
        filterTabAllAppsText.setTextColor(Color.parseColor("#A0A0A0"));
        // The locked tab is built from all of apps, not from the current search result.
        appsAdapter = new AppsAdapter2(lockFilter(apps),getActivity());
        appListRecycler.setAdapter(appsAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts the load, and a cancelled AsyncTask skips onPostExecute(). A
        // load cancelled before the list was shown starts again in onResume().
        loadAppsTask.cancel(true);
    }

    private void initViews() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        appListRecycler = (RecyclerView) rootView.findViewById(R.id.app_recyclerview);
        appListRecycler.setLayoutManager(llm);
        appLoadingProgressBar = (CircleProgressBar) rootView.findViewById(R.id.AppLoadingProgressBar);
        appLoadingProgressBar.setColorSchemeColors(ThemeManager.getAccentColor());
        filterTabAllApps = (RelativeLayout) rootView.findViewById(R.id.filter_tab_allapps);
        filterTabLockedApps = (RelativeLayout) rootView.findViewById(R.id.filter_tab_lockedapps);
        filterTabAllAppsText = (TextView) rootView.findViewById(R.id.filter_tab_allapps_text);
        filterTabLockedAppsText = (TextView) rootView.findViewById(R.id.filter_tab_lockedapps_text);
        filterTab = (LinearLayout) rootView.findViewById(R.id.filter_tab);
    }

    /**
     * The count comes from DatabaseManager, not from the shown list. The isAdded check matters
     * because the receiver can fire while the fragment is detached, and getResources needs an
     * attached fragment.
     */
    public void updateLockedAppCount() {
        lockedAppCount = DatabaseManager.getLockedAppCount();
        if(this.isAdded()) {
            // With lockedAppCount 3, the text reads the locked_apps string followed by " (3)".
            filterTabLockedAppsText.setText(getResources().getText(R.string.locked_apps) + " (" + lockedAppCount + ")");
        }
    }

    private void registerAppLockedBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Any broadcast with either action refreshes the count; the intent's contents are never
        // read.
        filter.addAction("APP_LOCKED");
        filter.addAction("APP_UNLOCKED");

        // A reload replaces the receiver of the load before it.
        if (lockChangedReceiver != null) {
            getActivity().unregisterReceiver(lockChangedReceiver);
        }
        lockChangedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateLockedAppCount();
            }
        };

        try {
            getActivity().registerReceiver(lockChangedReceiver, filter);
        } catch(Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel has no effect on a task that has already finished.
        loadAppsTask.cancel(true);
        // The receiver stays null until a load reaches onPostExecute, because only that path
        // registers it.
        if (lockChangedReceiver != null) {
            getActivity().unregisterReceiver(lockChangedReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up again and the accent colour is re-read on every resume.
        initViews();
        filterTabAllAppsText.setTextColor(ThemeManager.getAccentColor());
        // filterTab is GONE only while a load has not reached onPostExecute, since onPreExecute
        // hides it and onPostExecute shows it. This check keeps a load that already finished from
        // being repeated.
        if (loadAppsTask.isCancelled() && filterTab.getVisibility() != View.VISIBLE) {
            loadAppsTask = new LoadAppsAsync();
            loadAppsTask.execute();
        }
    }

    // ======================================================
    // ====================ASYNCTASK CLASSES=================
    // ======================================================

    class LoadAppsAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the tabs during a load means no tab click can reach a list that is still
            // empty.
            appListRecycler.setVisibility(View.GONE);
            filterTab.setVisibility(View.GONE);
            appLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // pm is taken once, while the activity is attached, and the comparator reuses this
            // same reference.
            final PackageManager pm = getActivity().getPackageManager();
            List<PackageInfo> allApps = DataBuilder2.getAppList();
            // Built apart and published when sorted, so search never walks a list being filled.
            List<PackageInfo> loadedApps = new ArrayList<>();
            for (PackageInfo pkg : allApps) {
                // Only packages with a launch intent are kept. The app's own package is skipped,
                // so it is never offered for locking.
                if (pm.getLaunchIntentForPackage(pkg.packageName) != null) {
                    if (pkg.packageName.equals("com.zennolix.appsecure.app"))
                        continue;
                    loadedApps.add(pkg);
                }
            }
            Collections.sort(loadedApps, new Comparator<PackageInfo>() {

                @Override
                public int compare(PackageInfo p1, PackageInfo p2) {

                    // Sorts by lower-cased label, so "camera" and "Calendar" order as if both were
                    // lower case. Labels are fetched on every comparison, through pm, which stays
                    // valid if the fragment detaches meanwhile.
                    return pm.getApplicationLabel(p1.applicationInfo).toString().toLowerCase().compareTo(
                            pm.getApplicationLabel(p2.applicationInfo).toString().toLowerCase());

                }
            });
            apps = loadedApps;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            appListRecycler.setVisibility(View.VISIBLE);
            filterTab.setVisibility(View.VISIBLE);
            appLoadingProgressBar.setVisibility(View.GONE);
            appsAdapter = new AppsAdapter2(apps,getActivity());
            appListRecycler.setAdapter(appsAdapter);
            // A receiver is registered after every load; registerAppLockedBroadcast unregisters
            // the one from the previous load first.
            registerAppLockedBroadcast();
            updateLockedAppCount();
            // The menu, and with it search, turns on only after a load. Before that
            // onCreateOptionsMenu does not run and searchView stays null.
            setHasOptionsMenu(true);
        }

    }
}
