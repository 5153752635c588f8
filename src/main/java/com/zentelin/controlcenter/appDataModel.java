/*
 * Holds one launcher app as a label, icon and package name, set once in the constructor and read
 * back through getters, with no setters.
 */
package com.zentelin.controlcenter;

import android.graphics.drawable.Drawable;

/**
 * One launcher app: its label, icon and package name.
 */
public class appDataModel {

    private String title;
    private Drawable icon;
    private String pakage;

    public appDataModel(String title, Drawable icon, String pakage) {
        this.title = title;
        this.icon = icon;
        this.pakage = pakage;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPakage() {
        return pakage;
    }
}
