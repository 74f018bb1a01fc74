/*
 * Feeds the theme list into a RecyclerView, one theme_item row per Theme. Each bind shows the name
 * and the primary and accent swatches. It then compares the stored theme key with the row's key to
 * show either a disabled "selected" button or an enabled "select" button. Pressing select saves
 * the theme through ThemeManager, marks a theme change as waiting and restarts the app so the new
 * colors take effect.
 */
package com.zennolix.appsecure.app.engine.theme.themeviews;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.data.DatabaseManager;
import com.zennolix.appsecure.app.engine.theme.ThemeManager;
import com.zennolix.appsecure.app.utils.Helper;

import java.util.List;

public class ThemesAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

    private List<Theme> themes;
    /**
     * Passed to Helper.restartApp when a theme is picked.
     */
    private Activity activity;

    public ThemesAdapter(Activity activity, List<Theme> themes) {
        this.activity = activity;
        this.themes = themes;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row gets layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_item, viewGroup, false);
        return new ThemeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, final int position) {

        holder.themeName.setText(themes.get(position).themeName);

        holder.previewColorPrimary.setBackgroundColor(
                Color.parseColor(themes.get(position).primaryColor));
        holder.previewColorAccent.setBackgroundColor(
                Color.parseColor(themes.get(position).accentColor));

        // Both branches set the text and enabled state because a recycled holder keeps the state
        // of the row it showed before.
        if (DatabaseManager.getTheme().equals(themes.get(position).themeKey)) {
            holder.selectButton.setText(R.string.selected);
            holder.selectButton.setEnabled(false);
        } else {
            holder.selectButton.setText(R.string.select);
            holder.selectButton.setEnabled(true);
        }

        // A new listener is set on each bind, replacing the one from the holder's previous
        // position.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The theme is saved before the restart so the restarted app reads the new values.
                ThemeManager.setTheme(themes.get(position).themeKey, themes.get(position).primaryColor,
                        themes.get(position).primaryColorDark, themes.get(position).accentColor,
                        themes.get(position).isThemeDark);

                DatabaseManager.setThemeChangeWaiting(true);

                Helper.restartApp(activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
