/*
 * Holds the views of one theme_item row so ThemesAdapter can fill them without repeated lookups:
 * the name text, two color swatches and the select button.
 */
package com.zennolix.appsecure.app.engine.theme.themeviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.appsecure.app.R;

public class ThemeViewHolder extends RecyclerView.ViewHolder {

    TextView  themeName;
    ImageView icon;

    /**
     * Plain Views used as color swatches; only their background color is set.
     */
    View      previewColorPrimary;
    View      previewColorAccent;

    Button    selectButton;

    /**
     * Each view is looked up once by id in the inflated row, when the holder is created.
     */
    public ThemeViewHolder(View itemView) {
        super(itemView);

        themeName           = (TextView) itemView.findViewById(R.id.theme_item_name);
        selectButton        = (Button) itemView.findViewById(R.id.theme_item_select_button);
        previewColorAccent  = itemView.findViewById(R.id.theme_item_preview_color_accent);
        previewColorPrimary = itemView.findViewById(R.id.theme_item_preview_color_primary);
    }
}
