/*
 * Caches the four views of one app_row layout, so both adapters can set the icon, name and lock
 * indicator and attach the row click without repeated lookups.
 */
package com.zennolix.appsecure.app.apprecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.appsecure.app.R;

class AppsViewHolder extends RecyclerView.ViewHolder {

    TextView appName;
    ImageView appIcon;
    ImageView lockSwitch;
    RelativeLayout appRow;

    AppsViewHolder(View view) {
        super(view);
        appName = (TextView) view.findViewById(R.id.list_app_name_textview);
        appIcon = (ImageView) view.findViewById(R.id.list_app_icon_imageview);
        lockSwitch = (ImageView) view.findViewById(R.id.list_app_checkbox);
        // appRow is the whole clickable row, while lockSwitch is only the indicator image.
        appRow = (RelativeLayout) view.findViewById(R.id.app_row);
    }

}
