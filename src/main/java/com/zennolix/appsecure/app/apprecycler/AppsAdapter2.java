/*
 * Same row behaviour as AppsAdapter, but driven by a list of PackageInfo: each row's name and icon
 * are looked up through AppInfoManager from its package name at bind time instead of being stored
 * in advance. The locked icon takes its colour from ThemeManager.getAccentColor() rather than a
 * fixed resource colour. Tapping a row flips the indicator out and waits 200 ms. It then toggles
 * the lock in DatabaseManager, redraws the icon, broadcasts APP_LOCKED or APP_UNLOCKED and flips
 * the indicator back in.
 */
package com.zennolix.appsecure.app.apprecycler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.engine.theme.ThemeManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

public class AppsAdapter2 extends RecyclerView.Adapter<AppsViewHolder> {

    private List<PackageInfo> apps;
    private Context c;
    PackageManager pm;
    private Drawable lockedIcon, unlockedIcon;
private static int pos;
    public AppsAdapter2(List<PackageInfo> apps, Context c) {
        this.apps = apps;
        this.c = c;
        pm = c.getPackageManager();
        lockedIcon = new IconicsDrawable(c, FontAwesome.Icon.faw_lock)
                .color(ThemeManager.getAccentColor())
                .sizeDp(20);
        unlockedIcon = new IconicsDrawable(c, FontAwesome.Icon.faw_unlock)
                .color(ContextCompat.getColor(c, R.color.lock_disabled_dark))
                .sizeDp(20);
    }

    @Override
    public AppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_row, viewGroup, false);
        return new AppsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppsViewHolder appsViewHolder, final int position) {
        // Looking up the label and icon on each bind means every row that scrolls into view
        // queries the package manager again, but the list entries never need to carry them.
        final String pkgName = apps.get(position).packageName;
        appsViewHolder.appIcon.setImageDrawable(AppInfoManager.getIconFromPkg(pkgName));
        appsViewHolder.appName.setText(AppInfoManager.getStringFromPkg(pkgName));

        // Lock state comes from DatabaseManager on every bind, so the indicator reflects the
        // stored value after rows are recycled.
        if (DatabaseManager.isAppLocked(pkgName)) {
            appsViewHolder.lockSwitch.setImageDrawable(lockedIcon);
        } else {
            appsViewHolder.lockSwitch.setImageDrawable(unlockedIcon);
        }
        appsViewHolder.appRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.FlipOutX).duration(200).playOn(appsViewHolder.lockSwitch);
                // The delay equals the 200 ms flip-out, so the drawable changes only after the old
                // one has turned away.
                new Handler().postDelayed(new ToggleLockRunnable(), 200);
            }

            class ToggleLockRunnable implements Runnable {

                @Override
                public void run() {

                    // Re-reading the state after switchLock ties the icon and the broadcast to the
                    // stored value. For example, an unlocked package becomes locked, shows
                    // lockedIcon and sends APP_LOCKED.
                    DatabaseManager.switchLock(apps.get(position).packageName);
                    if (DatabaseManager.isAppLocked(apps.get(position).packageName)) {
                        appsViewHolder.lockSwitch.setImageDrawable(lockedIcon);
                        c.sendBroadcast(new Intent("APP_LOCKED"));
                    } else {
                        appsViewHolder.lockSwitch.setImageDrawable(unlockedIcon);
                        c.sendBroadcast(new Intent("APP_UNLOCKED"));
                    }
                    YoYo.with(Techniques.FlipInX).duration(500).playOn(appsViewHolder.lockSwitch);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
