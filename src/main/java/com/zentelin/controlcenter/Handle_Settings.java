/*
 * Lets the user set the screen edge, length and color of a colored strip while a live preview of
 * it floats over other apps in an overlay window. Each setting is kept in its own
 * SharedPreferences file. getLayoutParams reads position and size from them and rebuilds the
 * window params, the strip's params and its corner radii. Each change therefore saves first, then
 * removes and re-adds the preview. Picking a position stops ForegroundService, and leaving through
 * the back icon or the back key starts it again when the saved service status allows; onDestroy
 * removes a preview that is still attached.
 */
package com.zentelin.controlcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class Handle_Settings extends AppCompatActivity {

    private LinearLayout panelColorView;
    private LinearLayout panelView;
    /**
     * Shared background of the preview strip. The color listener changes its color and
     * getLayoutParams changes its corner radii, so both show on the preview right away.
     */
    GradientDrawable shape;
    /**
     * Stays null when the overlay was not added, either below Android M or without overlay
     * permission, which is why every add and remove below checks it first.
     */
    private WindowManager wm;
    LinearLayout.LayoutParams colorParams;
    WindowManager.LayoutParams windowParams;
    RadioButton rdTop, rdLeft,rdRight,rdBottom;
    SeekBar sizeSeekBar;
    ColorSeekBar colorSeekBar;
    View btnBack;



    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.handle_settings);

        String bannerAdId = getString(R.string.native_advance);

        AdsUtils_solu.loadNativeAd(
                this, 1, bannerAdId, 0, new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        CardView frameLayout =
                                findViewById(R.id.cardview_nativemain);
                        NativeAdView adView =
                                (NativeAdView)
                                        getLayoutInflater().inflate(R.layout.admob_banner_solu, null);
                        AdsUtils_solu.inflateNativeAd(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });



        // shape and panelView must both exist before the first getLayoutParams call, which sets
        // corner radii on one and orientation on the other.
        shape = new GradientDrawable();
        SharedPreferences myPanelColorSharedPref = getSharedPreferences("MyPanelColorSharedPref", Context.MODE_PRIVATE);
        int panelColor = myPanelColorSharedPref.getInt("panelColor",0x9B05A6F2);
        shape.setColor(panelColor);


        panelView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.panel_view_layout,null);
        panelColorView = panelView.findViewById(R.id.panelColor);

        // The preview is added only from Android M on and only with overlay permission; without
        // permission a toast is shown instead. Otherwise the settings are still saved but nothing
        // is drawn over the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this,"Overlay permission missing",Toast.LENGTH_SHORT).show();
            }
            else
            {
                wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                wm.addView(panelView, getLayoutParams());
            }

        }

        btnBack = findViewById(R.id.backIcon);
        // Removes the preview, starts the service if allowed, then closes through the superclass
        // back handling. That path skips this class's onBackPressed, so the view is not removed a
        // second time.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wm != null) {
                    wm.removeView(panelView);
                }
                checkServiceStatus();
                Handle_Settings.super.onBackPressed();
            }
        });

        SharedPreferences myColorSharedPref = getSharedPreferences("MyPanelColorSharedPref", Context.MODE_PRIVATE);
        SharedPreferences myPosSharedPref = getSharedPreferences("MyPanelPositionSharedPref", Context.MODE_PRIVATE);
        SharedPreferences myPanelSizeSharedPref = getSharedPreferences("MyPanelSizeSharedPref", Context.MODE_PRIVATE);
        SharedPreferences myColorPosSharedPref = getSharedPreferences("MyColorPosSharedPref",Context.MODE_PRIVATE);
        SharedPreferences myColorAlphaSharedPref = getSharedPreferences("MyAlphaSharedPref",Context.MODE_PRIVATE);

        final String panelPosition = myPosSharedPref.getString("panelPosition", "right");

        sizeSeekBar = findViewById(R.id.sizeSeekBar);
        colorSeekBar = findViewById(R.id.colorSlider);
        // Restores the slider to the saved color and alpha bar positions, defaulting to 50 and 80
        // when none are stored.
        colorSeekBar.setPosition(myColorPosSharedPref.getInt("clrPos",50),myColorAlphaSharedPref.getInt("alphaPos",80));

        Log.e("sizeHd", Integer.toString(myColorAlphaSharedPref.getInt("alphaPos", 55)));
        Log.e("sizeHd", Integer.toString(myColorAlphaSharedPref.getInt("clrPos", 85)));

        // Each color change saves the color and both bar positions to their three files. It then
        // recolors the shared shape, which updates the preview without re-adding the window.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                SharedPreferences myColorSharedPref = getSharedPreferences("MyPanelColorSharedPref", Context.MODE_PRIVATE);
                SharedPreferences myColorPosSharedPref = getSharedPreferences("MyColorPosSharedPref",Context.MODE_PRIVATE);
                SharedPreferences myColorAlphaSharedPref = getSharedPreferences("MyAlphaSharedPref",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myColorSharedPref.edit();
                SharedPreferences.Editor editor1 = myColorPosSharedPref.edit();
                SharedPreferences.Editor editor2 = myColorAlphaSharedPref.edit();

                editor.putInt("panelColor",color);
                editor1.putInt("clrPos",colorBarPosition);
                editor2.putInt("alphaPos",alphaBarPosition);
                editor.apply();
                editor1.apply();
                editor2.apply();
                Log.e("sizeHd", Integer.toString(alphaBarPosition));
                shape.setColor(color);

            }
        });
        int color = myColorSharedPref.getInt("panelColor", 155);
        int size = myPanelSizeSharedPref.getInt("panelSize", 150);
        Log.e("sizeH", Integer.toString(size));

        // The size listener is attached further down, so restoring the saved size here writes
        // nothing and does not re-add the preview.
        sizeSeekBar.setProgress(size);



        rdTop = findViewById(R.id.btnTop);
        rdLeft = findViewById(R.id.btnLeft);
        rdRight = findViewById(R.id.btnRight);
        rdBottom = findViewById(R.id.btnBottom);
        // Besides window params, this call creates colorParams, which the strip needs in the next
        // lines even when no overlay was added.
        windowParams = getLayoutParams();

        panelColorView.setBackground(shape);
        panelColorView.setLayoutParams(colorParams);


        // Checks the radio button for the saved position; a value matching no case leaves all four
        // unchecked.
        switch (panelPosition) {
            case "left":
                rdLeft.setChecked(true);
                break;
            case "right":
                rdRight.setChecked(true);
                break;
            case "top":
                rdTop.setChecked(true);
                break;
            case "bottom":
                rdBottom.setChecked(true);
                break;
        }

        // The progress value is used directly as the strip's length in pixels. For example, at 150
        // a left or right window is 35 wide and 150 tall.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                SharedPreferences myPanelSizeSharedPref = getSharedPreferences("MyPanelSizeSharedPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myPanelSizeSharedPref.edit();

                editor.putInt("panelSize", progress);
                editor.apply();
                // New window params only take effect when the view is re-added, so the preview is
                // removed and added again with params read back from the size just saved.
                // colorParams is then applied to the strip, because getLayoutParams replaced it
                // with a new object.
                if (wm != null) {
                    wm.removeView(panelView);
                    wm.addView(panelView, getLayoutParams());
                    panelColorView.setLayoutParams(colorParams);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch start and touch stop also re-add the preview using the stored size.
                if (wm != null) {
                    wm.removeView(panelView);
                    wm.addView(panelView, getLayoutParams());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wm != null) {
                    wm.removeView(panelView);
                    wm.addView(panelView, getLayoutParams());
                }

            }
        });
    }

    /**
     * Removes the preview only if it was added, then starts the service the same way the back
     * icon does.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (wm != null) {
                wm.removeView(panelView);
            }

        }
        checkServiceStatus();
        super.onBackPressed();
    }


    /**
     * Removes the preview when the screen goes without the back paths. Removing the view clears
     * its parent at once, so a preview that a back path removed is not removed again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wm != null && panelView.getParent() != null) {
            wm.removeView(panelView);
        }
    }

    /**
     * Runs on both back paths, so the service is started on the way out unless the stored status
     * has turned it off.
     */
    private void checkServiceStatus() {


        SharedPreferences sharedPreferences = getSharedPreferences("myServiceStatus", MODE_PRIVATE);
        // The service counts as enabled unless it was turned off
        boolean serviceStatus = sharedPreferences.getBoolean("serviceStatus", true);

        if(serviceStatus)
        {
            startService();
        }
    }

    /**
     * From Android M on, the service starts only with overlay permission. From O on, it is started
     * as a foreground service with the action set here. Below M, it starts without any check.
     */
    public void startService() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Intent intent = new Intent(this, ForegroundService.class);
                    intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                    startForegroundService(intent);

                }
                else {

                    startService(new Intent(this, ForegroundService.class));

                }

            }

        } else {
            startService(new Intent(this, ForegroundService.class));

        }

    }

    /**
     * Stops the running service so that only the preview shows. Saves the clicked position if the
     * button is now checked, then re-adds the preview so getLayoutParams reads the new position.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        SharedPreferences myPosSharedPref = getSharedPreferences("MyPanelPositionSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =   myPosSharedPref.edit();

        Intent intent = new Intent(this, ForegroundService.class);
        stopService(intent);

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.btnLeft:

                if (checked){ editor.putString("panelPosition", "left");}

                editor.apply();
                Log.e("color", "left");
                if (wm != null) {
                    wm.removeView(panelView);
                    wm.addView(panelView, getLayoutParams());
                    panelColorView.setLayoutParams(colorParams);
                }

                break;
            case R.id.btnRight:
                if (checked){editor.putString("panelPosition", "right");}
                editor.apply();

                // Only the right button also writes "no" under "First" in the "install"
                // preferences.
                SharedPreferences installPref = getSharedPreferences("install", MODE_PRIVATE);
                SharedPreferences.Editor install_editor =   installPref.edit();
                install_editor.putString("First", "no");
                install_editor.apply();


                if (wm != null) {
                    wm.removeView(panelView);
                    wm.addView(panelView, getLayoutParams());
                    panelColorView.setLayoutParams(colorParams);
                }
                break;
            case R.id.btnTop:
                if (checked){editor.putString("panelPosition", "top");}
                editor.apply();
                Log.e("color", "top");

                if (wm != null) {
                    wm.removeView(panelView);
                    wm.addView(panelView, getLayoutParams());
                    panelColorView.setLayoutParams(colorParams);
                }


                break;
            case R.id.btnBottom:
                if (checked){editor.putString("panelPosition", "bottom");}
                editor.apply();
                if (wm != null) {
                    wm.removeView(panelView);
                    wm.addView(panelView, getLayoutParams());
                    panelColorView.setLayoutParams(colorParams);
                }

                break;
        }
    }

    /**
     * Stops ForegroundService in the same way a position change does.
     */
    public void onRadioButtonColorClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        SharedPreferences myColorSharedPref = getSharedPreferences("MyPanelColorSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =   myColorSharedPref.edit();



        Intent intent = new Intent(this, ForegroundService.class);
        stopService(intent);
    }


    /**
     * Builds fresh window params from the stored position and size. As side effects, it replaces
     * colorParams, sets panelView's orientation and sets the shape's corner radii. The window is
     * 35 pixels thick and as long as the stored size, and the strip inside is 15 thick. For
     * example, "bottom" with size 200 gives a 200 by 35 window with bottom gravity holding a 200
     * by 15 strip.
     */
    private WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starting size for the strip. Each of the four known positions overwrites its width and
        // height, so 35 by 325 remains only for a position that matches no case.
        colorParams = new LinearLayout.LayoutParams(35, 325);

        params.format = PixelFormat.TRANSLUCENT;


        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, and an older
        // phone-priority type is used before that. The not-focusable and not-touch-modal flags let
        // key input and touches outside the strip reach the activity underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        else{

            params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }


        SharedPreferences myPosSharedPref = getSharedPreferences("MyPanelPositionSharedPref", Context.MODE_PRIVATE);
        String panel_position = myPosSharedPref.getString("panelPosition", "right");
        SharedPreferences myPanelSizeSharedPref = getSharedPreferences("MyPanelSizeSharedPref", Context.MODE_PRIVATE);
        int sizeValue = myPanelSizeSharedPref.getInt("panelSize", 150);


        // Left and right give a vertical layout with a tall, narrow window; top and bottom give a
        // horizontal layout with a wide, short one.
        switch (panel_position) {
            case "left":
                params.gravity = Gravity.LEFT;
                panelView.setOrientation(LinearLayout.VERTICAL);
                params.width = 35;
                params.height = sizeValue;

                colorParams.width = 15;
                colorParams.height = sizeValue;
                colorParams.gravity = Gravity.LEFT;

                // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. A
                // strip docked on the left therefore rounds its two right corners, the side facing
                // the screen.
                shape.setCornerRadii(new float[] { 0, 0, 18, 18, 18, 18, 0, 0});
                break;
            case "right":
                params.gravity = Gravity.RIGHT;
                panelView.setOrientation(LinearLayout.VERTICAL);

                params.width = 35;
                params.height = sizeValue;

                colorParams.width = 15;
                colorParams.height = sizeValue;
                colorParams.gravity = Gravity.RIGHT;

                shape.setCornerRadii(new float[] { 18, 18, 0, 0, 0, 0, 18, 18});
                break;
            case "top":
                params.gravity = Gravity.TOP;
                panelView.setOrientation(LinearLayout.HORIZONTAL);
                params.width = sizeValue;
                params.height = 35;

                colorParams.width = sizeValue;
                colorParams.height = 15;
                colorParams.gravity = Gravity.TOP;

                // A strip docked at the top rounds its two bottom corners, the pairs at the end of
                // the array.
                shape.setCornerRadii(new float[] { 0, 0, 0, 0, 18, 18, 18, 18});
                break;
            case "bottom":
                params.gravity = Gravity.BOTTOM;

                panelView.setOrientation(LinearLayout.HORIZONTAL);
                params.width = sizeValue;
                params.height = 35;

                colorParams.width = sizeValue;
                colorParams.height = 15;
                colorParams.gravity = Gravity.BOTTOM;

                shape.setCornerRadii(new float[] { 18, 18, 18, 18, 0, 0, 0, 0});

                break;

        }
        return params;
    }
}
