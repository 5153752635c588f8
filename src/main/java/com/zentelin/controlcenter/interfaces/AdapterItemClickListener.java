package com.zentelin.controlcenter.interfaces;

import android.view.View;

/**
 * Taps on the rows of the app adapters: onItemClick for a chosen app, onUnselectedItemClick for
 * one not chosen yet.
 */
public interface AdapterItemClickListener {

    void onItemClick(View view, int position, String packageName);

    void onUnselectedItemClick(View view, int position, String packageName);
}
