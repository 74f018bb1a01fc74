/*
 * Shows a list of App objects in a RecyclerView, one app_row per entry with an icon, a name and a
 * lock indicator. Lock state is read from DatabaseManager when a row is bound, not from
 * App.isLocked. Tapping a row plays a flip-out animation. After 200 ms it toggles the lock in
 * DatabaseManager, updates the icon, broadcasts APP_LOCKED or APP_UNLOCKED and flips the icon back
 * in.
 */
package com.zennolix.appsecure.app.apprecycler;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsViewHolder> {

    private List<App> apps;
    private Context c;
    /**
     * Built once per adapter and shared by all rows, so binding does not recreate the drawables.
     */
    private Drawable lockedIcon, unlockedIcon;

    public AppsAdapter(List<App> apps, Context c) {
        this.apps = apps;
        this.c = c;
        lockedIcon = new IconicsDrawable(c, FontAwesome.Icon.faw_lock)
                .color(ContextCompat.getColor(c, R.color.accent))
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
        appsViewHolder.appIcon.setImageDrawable(apps.get(position).icon);
        appsViewHolder.appName.setText(apps.get(position).name);

        // The row shows the stored lock state, so a toggle made elsewhere appears the next time
        // the row is bound.
        if (DatabaseManager.isAppLocked(apps.get(position).pkgname)) {
            appsViewHolder.lockSwitch.setImageDrawable(lockedIcon);
        } else {
            appsViewHolder.lockSwitch.setImageDrawable(unlockedIcon);
        }
        appsViewHolder.appRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.FlipOutX).duration(200).playOn(appsViewHolder.lockSwitch);
                // The 200 ms delay matches the flip-out duration, so the icon swap happens while
                // the indicator is turned away.
                new Handler().postDelayed(new ToggleLockRunnable(), 200);
            }

            class ToggleLockRunnable implements Runnable {

                @Override
                public void run() {

                    // The state is read back after switchLock rather than inverted locally, so the
                    // icon and the broadcast follow what DatabaseManager now holds.
                    DatabaseManager.switchLock(apps.get(position).pkgname);
                    if (DatabaseManager.isAppLocked(apps.get(position).pkgname)) {
                        appsViewHolder.lockSwitch.setImageDrawable(lockedIcon);
                        // These broadcasts carry no extras, so receivers learn that a lock changed
                        // but not which package.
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
