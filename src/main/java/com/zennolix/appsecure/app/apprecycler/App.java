/*
 * Plain holder for one app row: display name, package name, icon and lock flag, all public and set
 * by the constructor.
 */
package com.zennolix.appsecure.app.apprecycler;

import android.graphics.drawable.Drawable;

public class App {

    public String name;
    public String pkgname;
    public Drawable icon;
    public Boolean isLocked;

    public App(String name, String pkgname, Drawable icon, Boolean isLocked) {

        this.name = name;
        this.pkgname = pkgname;
        this.icon = icon;
        this.isLocked = isLocked;
    }
}
