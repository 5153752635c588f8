/*
 * Shows a full-screen, focusable popup for choosing the main view background, with one radio
 * button pre-checked from the key passed in. A cancel text inside the popup closes it. Choosing a
 * background and saving it happen elsewhere; this class only displays the current choice.
 */
package com.zentelin.controlcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

public class PopUpClass {
    Context context;

    /**
     * Each field is assigned only when its key matches in showPopupWindow, so the others stay
     * null.
     */
    RadioButton rdAppeal, rdAwesome, rdBlur, rdCurrent, rdDefault,
            rdtransparent;

    public PopUpClass(Context context){
        this.context=context;
    }

    /**
     * checkedButton must be non-null, because a Java switch on a null String throws
     * NullPointerException. MainActivity always passes at least "default".
     */
    public void showPopupWindow(final View view,String checkedButton) {

        // Inflate the popup_window layout
        LayoutInflater layoutInflater = (LayoutInflater)view.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_window, null);

        // Creating the PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Get a reference for the custom view close button
        TextView cancelText = popupView.findViewById(R.id.txtCancel);

        //get the current bg button and set checked

        switch (checkedButton){
            // Each case looks up and checks only its own button. A key outside these six leaves
            // every button unchecked.
            case "default":
                rdDefault = popupView.findViewById(R.id.btnDefaultBG);
                rdDefault.setChecked(true);
                break;

            case "appeal":
                rdAppeal = popupView.findViewById(R.id.btnAppeal);
                rdAppeal.setChecked(true);
                break;

            case "blur":
                rdBlur = popupView.findViewById(R.id.btnBLurBG);
                rdBlur.setChecked(true);
                break;

            case "current":
                rdCurrent = popupView.findViewById(R.id.btnCurrentBG);
                rdCurrent.setChecked(true);
                break;

            case "awesome":
                rdAwesome = popupView.findViewById(R.id.btnAwesome);
                rdAwesome.setChecked(true);
                break;
            case "transparent":
                rdtransparent = popupView.findViewById(R.id.btnTransparentBG);
                rdtransparent.setChecked(true);
                break;

        }






        // Set a click listener for the popup window close button
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Dismiss the popup window
                popupWindow.dismiss();

            }
        });

    }


}
