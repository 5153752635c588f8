/*
 * Shows a full-screen popup that plays the swipe animation, centered over the window of the view
 * passed in. Tapping the popup closes it. When it closes by any route, it broadcasts
 * "ACTION_UNHIDE" through AppUtils, and MainActivity uses that broadcast to show its native ad
 * card again. Each call inflates a fresh layout and reassigns animGif, so one instance can be
 * shown more than once.
 */
package com.zentelin.controlcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.zentelin.controlcenter.utils.AppUtils;

public class HelpPopup {
  /**
   * Used for the Glide request and the dismiss broadcast; the layout inflater comes from the
   * anchor view's context instead.
   */
  Context context;
    ImageView animGif;

    HelpPopup(Context context){
        this.context=context;
    }

    public void showHelpPopupWindow(final View view) {

        // Inflate the help popup layout
         LayoutInflater layoutInflater = (LayoutInflater) view.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.help_popup_layout, null);

        // Creating the PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // The popup is MATCH_PARENT in both directions and focusable, so it covers the screen and
        // takes the back key. Zero offsets with CENTER fill the anchor's window.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        animGif = popupView.findViewById(R.id.animGif);
        // The same drawable is used as placeholder, so the image shows while Glide loads it;
        // centerCrop scales it to fill animGif.
        Glide.with(context).load(R.drawable.swipe_animation).centerCrop().placeholder(R.drawable.swipe_animation).into(animGif);

        // Tapping anywhere dismisses the popup, and every dismissal, the back key's too, shows
        // the ad card again
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.generateBroadcast("ACTION_UNHIDE",context);
            }
        });


    }


}
