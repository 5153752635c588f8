/*
 * Runs a long-lived service that keeps a thin colored handle window on one screen edge. A swipe
 * across the handle replaces it with a full-screen control overlay for Wi-Fi, Bluetooth, airplane
 * mode, Do Not Disturb, mobile data, rotation, brightness, volume, screen timeout, a media player
 * row and a grid of saved apps. onCreate builds both sets of window parameters and inflates the
 * handle, the overlay and three sub-panels; createWindow then adds the handle, and setWindowView
 * finds every control and wires its listener. Opening refreshes sliders, toggle looks, background
 * and app list before adding the overlay. Closing it by a backdrop tap, an app launch or a
 * settings screen removes it and adds the handle back. The volume, brightness and timeout
 * sub-panels either stack on the overlay or replace it, depending on whether the saved background
 * is "transparent".
 */
package com.zentelin.controlcenter;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hmomeni.verticalslider.VerticalSlider;
import com.zentelin.controlcenter.MediaPlayerPkg.LaunchActivity;
import com.zentelin.controlcenter.adapters.GridviewAdapter;
import com.zentelin.controlcenter.db.AppDatabase;
import com.zentelin.controlcenter.db.Apps;
import com.zentelin.controlcenter.interfaces.AdapterItemClickListener;
import com.zentelin.controlcenter.utils.AppUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.dakik.sweetseekbar.SweetSeekbarView;

/**
 * Also serves as the click listener for the saved-apps grid. getApps passes this instance to each
 * new GridviewAdapter, and a tap on a grid cell arrives in onItemClick with that cell's package
 * name.
 */
public class ForegroundService extends Service implements AdapterItemClickListener {

    public static final String CMDNAME = "command";
    public static final String CMDNEXT = "next";
    public static final String CMDPAUSE = "pause";
    public static final String CMDPREVIOUS = "previous";
    public static final String CMDSTOP = "stop";
    public static final String CMDTOGGLEPAUSE = "togglepause";
    public static final String SERVICECMD = "com.android.music.musicservicecommand";

    boolean key = false;

    /**
     * Window manager used for every add and remove of the handle, overlay and sub-panels.
     * getLayoutParams may assign it in its "right" case, and onCreate assigns it again from the
     * same system service right after.
     */
    private WindowManager wm;
    /**
     * Content of the handle window: a LinearLayout whose orientation getLayoutParams sets from the
     * saved edge, with panelColorView inside as the visible colored strip.
     */
    private LinearLayout panelView;
    /**
     * The overlay and its three sub-panels. Each is added with fullScreenParams and later removed.
     * A view can be added only while it is not attached, so onDestroy checks getParent before each
     * removal.
     */
    private FullscreenOverlayLayout overlayView, screenTimeOut_View, volumeControl_View;
    /**
     * panelParams places the handle on its edge and is reused each time the handle is added back.
     * fullScreenParams is one shared object for the overlay, the sub-panels and the dialog's
     * window type, so a field set on it, such as windowAnimations, stays in effect for all later
     * additions.
     */
    private WindowManager.LayoutParams panelParams, fullScreenParams;
    private View panelColorView, btnPause, btnplay, btnAirplane,
            btnData,brightnessControl_View,btnScreenTimeout ;
    View groupWifi, fadeAnimVariable;
    private ImageButton btnWifi, btnBluetooth,btnNightMode,btnOrientation ;
    private ImageView appIcon;
    ImageView playerApp;
    private SweetSeekbarView btnBrightness;
    private SweetSeekbarView btnVolume;
    /**
     * Two sliders sit on the overlay (music volume and brightness) and four in the sub-panels
     * (system, music and ring volume, and brightness). setWindowView sets each maximum before
     * attaching its listener, and setProgress loads the current system values into all six.
     */
    VerticalSlider volumeSlider,brightnessSlider,sysVolumeSlider,musicVolumeSlider,ringVolumeSlider,sysBrightnessSlider;
    AudioManager audioManager;
    private String windowGravity;
    private TextView btn15S,btn30S,btn1M,btn2M,btn10M,btn30M;
    ImageView volumeIcon,brightnessIcon,brightnessAuto,brightnessControlIcon,musicControlIcon,ringtoneControlIcon,systemControlIcon;
    MusicManager musicManager;
/**
 * Background of panelColorView. getLayoutParams rounds the corners that face away from the screen
 * edge, and setWindowView fills it with the saved color, so the handle strip picks up both.
 */
GradientDrawable shape;
    RecyclerView myAppsRV;
ArrayList<appDataModel> selectedAppsList = new ArrayList<>();
    LinearLayout.LayoutParams colorParams;
    /**
     * Dialog that hides the system bars during the latest opening. showFullDialog replaces it on
     * each opening from Android 7.0 on, and it stays null until the first such opening.
     */
    Dialog mDialog;
    /**
     * Holds the running title scroll so the next opening can cancel it before starting a new one.
     */
    ValueAnimator songTitleAnimation;


    public static final int BLUETOOTH_REQ_CODE = 1;
    private int windowWidth;
    private int windowHeight;

    private Gson gson = new GsonBuilder().create();


    private final SparseArray<ImageButton> mActionButtonMap =
            new SparseArray<ImageButton>();


    /**
     * Writes 1 or 0 to the accelerometer-rotation system setting. getModifySettingsPermissionCode
     * calls it only after confirming the app may write system settings.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }
    /**
     * Any nonzero stored value counts as on. The default of 0 makes a missing value read as off.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
    /**
     * Static fields belong to the class rather than an instance. setWindowView points them at the
     * overlay's title and artist views, and setMusicPlayer reads currentSong's text to decide
     * whether to scroll it.
     */
    public static TextView currentSong,currentArtist;


    /**
     * Package names from the app database that still resolve to an installed app. getApps rebuilds
     * the list on each opening.
     */
    ArrayList<String> dataList;

    /**
     * Reads the default display's rotation and re-inflates overlayView to match. Views looked up
     * earlier by setWindowView still belong to the old overlay until setWindowView runs again.
     */
    void getOrientation(){
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getOrientation();

        // ROTATION_0 and ROTATION_90 pick main_overlay, and ROTATION_180 and ROTATION_270 pick
        // _landscape. Any other value leaves overlayView as it was.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_90:
                overlayView = (FullscreenOverlayLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.main_overlay,
                        null);
                break;
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
                overlayView = (FullscreenOverlayLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout._landscape,
                        null);
                break;
        }


    }

    /**
     * Builds everything the handle and overlay need, in an order the later steps depend on. Window
     * parameters and the shared shape come first. Then come the handle, the overlay and
     * sub-panels, then the handle window with all listeners, then the app grid, and last the
     * foreground start.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        int LAYOUT_FLAG;

        // An app overlay window type is needed to draw over other apps without an activity.
        // Android 8.0 and later accept TYPE_APPLICATION_OVERLAY for this, and earlier versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The overlay window wraps its width and fills the height. It stays not focusable and not
        // touch modal, so key input goes to the app below and touches outside its bounds pass
        // through. It may extend under the system bars and past the screen limits, and it uses a
        // translucent pixel format so backgrounds with alpha show the app below.
        fullScreenParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                PixelFormat.TRANSLUCENT);
        // Pins the overlay and sub-panel windows to portrait while they are shown.
        fullScreenParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;



        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);


        // The shape and panelView must exist before getLayoutParams runs, because that call sets
        // the shape's corners and the panel's orientation.
        shape = new GradientDrawable();
        panelView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.panel_view_layout, null);
        panelColorView = panelView.findViewById(R.id.panelColor);
        panelColorView.setBackground(shape);

        // getLayoutParams calls setOrientation on panelView and setCornerRadii on shape, so both
        // must already exist at this point. It also creates colorParams, which createWindow and every
        // collapse-to-handle path later apply to panelColorView.
        panelParams = getLayoutParams();
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);


        // The overlay and all three sub-panels are inflated before createWindow, because
        // setWindowView looks up controls in each of them; a null view here would fail at the
        // first findViewById.
        overlayView = (FullscreenOverlayLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.main_overlay,
                null);
        screenTimeOut_View = (FullscreenOverlayLayout) LayoutInflater.from(this).inflate(R.layout.screentimeout,null);
        volumeControl_View = (FullscreenOverlayLayout) LayoutInflater.from(this).inflate(R.layout.volumecontrol,null);
        brightnessControl_View = LayoutInflater.from(this).inflate(R.layout.brightness_control,null);


        // Adds the handle and wires every listener. It must run before getApps, because myAppsRV
        // is only assigned inside setWindowView.
        createWindow(panelParams);

        getApps();


        // From Android 8.0 on, the service promotes itself with a notification. Earlier versions
        // instead call startService on itself so it counts as started and START_STICKY applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            Intent intent=new Intent(getApplicationContext(), ForegroundService.class);
            startService(intent);
        }
    }//end onCreate method
    /**
     * Handles the notification's Stop action. Any other start, including a sticky restart, only
     * logs and keeps the service running.
     */
    @Override
    public int onStartCommand(Intent myIntent, int flags, int startid) {

        Log.i("TAGGGG", "onStartCommand: ");
        // A sticky restart may deliver a null intent, so the action is read only when an intent is
        // present.
        if (myIntent != null && "STOP_SERVICE".equals(myIntent.getAction())) {
            closeWindow(true);
        }
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // rebuilds and re-adds the handle.
        return Service.START_STICKY;

    }

    /**
     * Tears down every window the service may have added. It also undoes what opening the overlay
     * did and releases the media controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Whichever of the handle, the overlay and its sub-panels is added is removed: only
            // an added view has a parent.
            for (View view : new View[]{panelView, overlayView, screenTimeOut_View, volumeControl_View, brightnessControl_View}) {
                if (view.getParent() != null) {
                    wm.removeView(view);
                }
            }
            // Runs after the removals so listeners learn the overlay is gone and the bar-hiding
            // dialog is dismissed. Any exception in this teardown is caught and dropped rather
            // than leaving onDestroy.
            onOverlayClosed();
            if (musicManager != null) {
                musicManager.destroyController();
            }

        } catch (Exception e) {

        }


    }//end onDestroy method

    /*****************************Start Foreground **********************************/
    private void startMyOwnForeground() {
        // The notification channel must exist before the notification is posted. IMPORTANCE_MIN
        // keeps it out of the status bar icons on versions that honor it.
        String NOTIFICATION_CHANNEL_ID = "example.permanence";
        String channelName = "Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        // Explicit intent back to this service whose action onStartCommand matches to stop it.
        Intent stopIntent = new Intent(this, ForegroundService.class);
        stopIntent.setAction("STOP_SERVICE");
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with request code 0 instead of
        // creating a second one.
        PendingIntent pendingStopIntent = PendingIntent.getService(
                this,
                0,
                stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification =
                notificationBuilder.setOngoing(true)
                        .setContentTitle("UF Control Corner")
                        .setContentText("Expand to stop the service.")
                        .setSmallIcon(R.drawable.app_icon)
                        .addAction(R.drawable.custom_thumb, "Stop", pendingStopIntent)
                        .setPriority(NotificationManager.IMPORTANCE_MIN)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();
        // Any nonzero id works for startForeground; the same id would let this ongoing
        // notification be updated or cancelled later.
        startForeground(2, notification);
    }

    /*****************************Create window **********************************/
    private void createWindow(WindowManager.LayoutParams parameter){
        // With false, closeWindow neither stops the foreground state nor the service, so creation
        // just continues.
        closeWindow(false);
        setWindowView(parameter, true);
        // The handle is added first and the strip's layout params are applied after. Later paths
        // that re-add the handle repeat setLayoutParams(colorParams) the same way.
        wm.addView(panelView, parameter);
        panelColorView.setLayoutParams(colorParams);

    }

    /**
     * Loads the saved apps from the database and shows them in a four-column grid. It runs at
     * creation and again before each opening, so apps uninstalled in between drop out. Rows keep
     * database order, and duplicate package names stay duplicated.
     */
    private void getApps (){
        List<Apps> storedApps = AppDatabase.getDBInstance(this).appsDao().getAllApps();
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(),4);
        myAppsRV.setLayoutManager(manager);
dataList = new ArrayList<>();
        for (Apps apps: storedApps
        ) {
            PackageManager packageManager = this.getApplicationContext().getPackageManager();
            try
            {

                // The lookup serves only as an install check. NameNotFoundException means the
                // package is gone, and that row is skipped with a stack trace instead of being
                // added.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(apps.packageName, PackageManager.GET_META_DATA);
                dataList.add(apps.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        // A fresh adapter is built each call with this service as click listener, replacing
        // whatever adapter the grid had.
        GridviewAdapter adapter = new GridviewAdapter(dataList,getApplicationContext(),this);
        myAppsRV.setAdapter(adapter);

    }

    /**
     * Finds every control on the overlay and sub-panels, sets slider ranges and wires all
     * listeners. With createLayout true it first recolors the handle strip from the saved color.
     */
    private void setWindowView(WindowManager.LayoutParams parameter, boolean createLayout) {

        if (createLayout) {
            // The saved panel color is an ARGB int. The literal after the key is used only when no
            // color has been saved.
            SharedPreferences sharedPreferencesColor = getSharedPreferences("MyPanelColorSharedPref", MODE_PRIVATE);
            int color=sharedPreferencesColor.getInt("panelColor",0x9B05A6F2);

            SharedPreferences sharedPreferencesSize = getSharedPreferences("MyPanelSizeSharedPref", MODE_PRIVATE);
            int sizeValue=sharedPreferencesSize.getInt("panelSize",100);

            SharedPreferences sharedPreferencesPosition = getSharedPreferences("MyPanelPositionSharedPref", MODE_PRIVATE);
            String panelPositionValue=sharedPreferencesPosition.getString("panelPosition", "right");
            Log.e("code", Integer.toString(color) );
            // The shape is the strip's background, so setting its color repaints the handle
            // without touching panelView's layout.
            shape.setColor(color);
        }
        panelView.setLayoutParams(parameter);
// Now using overlay_view variable for locating the main layout. . .
        btnWifi = overlayView.findViewById(R.id.btnwifi);
        groupWifi = overlayView.findViewById(R.id.groupWifi);
        btnBluetooth = overlayView.findViewById(R.id.btnBluetooth);
        btnAirplane = overlayView.findViewById(R.id.btnAirplane);
        btnData = overlayView.findViewById(R.id.btndata);
        btnNightMode = overlayView.findViewById(R.id.btnNightMode);
        btnOrientation = overlayView.findViewById(R.id.btnOrientation);
        // A new MusicManager is created on each call, and setMusicPlayer and onDestroy use the
        // latest one.
        musicManager = new MusicManager(this);
                volumeSlider = overlayView.findViewById(R.id.btnVolume);
                brightnessSlider = overlayView.findViewById(R.id.btnBrightness);
                sysVolumeSlider = volumeControl_View.findViewById(R.id.btnSystemControl);
                musicVolumeSlider = volumeControl_View.findViewById(R.id.btnMusicControl);
                ringVolumeSlider = volumeControl_View.findViewById(R.id.btnRingtoneControlControl);
                sysBrightnessSlider = brightnessControl_View.findViewById(R.id.sysBrightnessControl);
                // Slider maxima come from the device: the stream's own maximum for volume, and
                // MusicManager.getMaxBrightness for brightness. Progress values written back by
                // the listeners therefore stay inside the range the system accepts.
                brightnessSlider.setMax(musicManager.getMaxBrightness(0));
                volumeSlider.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                Log.e("vol", Integer.toString(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)));
                sysBrightnessSlider.setMax(musicManager.getMaxBrightness(0));
                sysVolumeSlider.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
                musicVolumeSlider.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                ringVolumeSlider.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
                 volumeIcon = overlayView.findViewById(R.id.volumeIcon);
                 brightnessIcon = overlayView.findViewById(R.id.brightnessIcon);
                brightnessControlIcon = brightnessControl_View.findViewById(R.id.brightnessControlIcon);
                systemControlIcon = volumeControl_View.findViewById(R.id.systemControlIcon);
        musicControlIcon = volumeControl_View.findViewById(R.id.musicControlIcon);
        ringtoneControlIcon = volumeControl_View.findViewById(R.id.ringtoneControlIcon);
        // volumeControls controls

        fadeAnimVariable = volumeControl_View.findViewById(R.id.groupVolumeControl);

    //Screen Time Out id's
        btnScreenTimeout = overlayView.findViewById(R.id.btn_screentimeout);
        btn15S = screenTimeOut_View.findViewById(R.id.btn15S);
        btn30S = screenTimeOut_View.findViewById(R.id.btn30S);
        btn1M = screenTimeOut_View.findViewById(R.id.btn1M);
        btn2M = screenTimeOut_View.findViewById(R.id.btn2M);
        btn10M = screenTimeOut_View.findViewById(R.id.btn10M);
        btn30M = screenTimeOut_View.findViewById(R.id.btn30M);

// my apps layout
        myAppsRV = overlayView.findViewById(R.id.myApps);

// Initiating brightness control View
        brightnessAuto = brightnessControl_View.findViewById(R.id.autoBrightnessIcon);



// initiating player app
        playerApp = overlayView.findViewById(R.id.playerIcon);
    btnScreenTimeout=  overlayView.findViewById(R.id.btn_screentimeout);

        currentSong=overlayView.findViewById(R.id.currentSong);
        currentArtist=overlayView.findViewById(R.id.currentArtist);

//        Initiate play pause button
        btnplay=overlayView.findViewById(R.id.buttonPlay);
        btnPause=overlayView.findViewById(R.id.buttonPause);


          // The handle reacts to swipes in four directions, and each opens the overlay with a
          // matching slide animation. The swipe class decides which callback fires; onTouch only
          // forwards to it.
          panelView.setOnTouchListener(new swipe(this) {
              @Override
              public boolean onTouch(View view, MotionEvent motionEvent) {

                  return super.onTouch(view, motionEvent);

              }
                       // Opening sequence: broadcast ACTION_HIDE, remove the handle, refresh
                       // background, slider values and toggle looks, reload apps, vibrate if
                       // enabled, show the bar-hiding dialog, then add the overlay. The refreshes
                       // run before addView so the overlay appears with current values.
                       @Override
                       public void  onSwipeLeft() {
                           AppUtils.generateBroadcast("ACTION_HIDE", getApplicationContext());
                           wm.removeView(panelView);
                           setMainViewBG();
                           setProgress();
                           setSystemControlsStatus();
                           // Only left and right swipes set this. Because fullScreenParams is
                           // shared, a top or bottom opening after one of them still uses the
                           // toast animation.
                           fullScreenParams.windowAnimations = android.R.style.Animation_Toast;
                           getApps();
                           vibrateNow();

                           // Only Android 7.0 and later get the bar-hiding dialog. On earlier
                           // versions mDialog stays null and the later dismiss calls are skipped
                           // by their checks.
                           if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                               showFullDialog();
                           }

                           wm.addView(overlayView, fullScreenParams);

                           Animation animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideback);
                           View copy = overlayView.findViewById(R.id.containerView);
                           // setAnimation only schedules the slide. It starts when containerView
                           // is next drawn, which happens once the overlay has just been added.
                           copy.setAnimation(animSlide);

                           setMusicPlayer();

                       }
                       // Same sequence as a left swipe, except the refreshes run before the handle
                       // is removed and the slide enters from the other side.
                       @Override
                       public void  onSwipeRight() {
                           AppUtils.generateBroadcast("ACTION_HIDE", getApplicationContext());
                           setMainViewBG();
                           setProgress();
                           setSystemControlsStatus();

                           wm.removeView(panelView);
                           fullScreenParams.windowAnimations = android.R.style.Animation_Toast;
                           getApps();
                           vibrateNow();
                           if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                               showFullDialog();
                           }

                           wm.addView(overlayView, fullScreenParams);
                           // animation
                           Animation animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideforward);
                           View copy = overlayView.findViewById(R.id.containerView);
                           copy.setAnimation(animSlide);
                           setMusicPlayer();

                       }

                       // Same opening as the side swipes, but windowAnimations is not set here, so
                       // whatever value fullScreenParams already has is kept.
                       @Override
                       public void onSwipeTop() {
                           AppUtils.generateBroadcast("ACTION_HIDE", getApplicationContext());
                           setMainViewBG();
                           setProgress();
                           setSystemControlsStatus();
                           wm.removeView(panelView);
                           getApps();
                           vibrateNow();
                           if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                               showFullDialog();
                           }
                           wm.addView(overlayView, fullScreenParams);
                           Animation animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
                           View copy = overlayView.findViewById(R.id.containerView);
                           copy.setAnimation(animSlide);

                           setMusicPlayer();

                       }

                       // Bottom counterpart of the top swipe, using the slide-down animation.
                       @Override
                       public void onSwipeBottom() {
                           AppUtils.generateBroadcast("ACTION_HIDE", getApplicationContext());
                           setMainViewBG();
                           setProgress();
                           setSystemControlsStatus();
                           wm.removeView(panelView);
                           getApps();
                           vibrateNow();

                           if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                               showFullDialog();
                           }
                           wm.addView(overlayView, fullScreenParams);
                           Animation animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidedown);
                           View copy = overlayView.findViewById(R.id.containerView);
                           copy.setAnimation(animSlide);
                           setMusicPlayer();
                       }



                   });
        // Flips the system brightness mode between automatic and manual. The sub-panel slider is
        // enabled only in manual mode, where a written brightness takes effect. A stored mode that
        // is neither value leaves everything unchanged.
        brightnessAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        sysBrightnessSlider.setEnabled(true);

                        brightnessAuto.setImageResource(R.drawable.brightness_auto_off);
                    } else if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        sysBrightnessSlider.setEnabled(false);
                        brightnessAuto.setImageResource(R.drawable.auto_brightness_on);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        //Volume controls togethor

        volumeControl_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the volume sub-panel's backdrop closes it: slider values are reloaded
                // and the overlay's container fades as the panel goes away.
                setProgress();
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                fadeAnimVariable=overlayView.findViewById(R.id.containerView);
                fadeAnimVariable.startAnimation(fadeInAnimation);

                SharedPreferences sharedPreferencesType = getSharedPreferences("MyMainViewBGSharedPref", MODE_PRIVATE);
                String mainViewType=sharedPreferencesType.getString("mainViewBG", "default");
                // In transparent mode the sub-panel replaced the overlay when it opened, so the
                // overlay has to be added back. Otherwise the overlay was left underneath, and
                // removing the sub-panel is enough.
                if (mainViewType.equals("transparent")){

                    wm.removeView(volumeControl_View);
                    wm.addView(overlayView,fullScreenParams);
                }
                else {

                    wm.removeView(volumeControl_View);

                }

            }
        });

            //Brightness controls togethor

        brightnessControl_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the brightness sub-panel with the same rule as the volume panel: re-add
                // the overlay only in transparent mode, where opening removed it.
                setProgress();

                Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

                fadeAnimVariable=overlayView.findViewById(R.id.containerView);
                fadeAnimVariable.startAnimation(fadeInAnimation);
                SharedPreferences sharedPreferencesType = getSharedPreferences("MyMainViewBGSharedPref", MODE_PRIVATE);
                String mainViewType=sharedPreferencesType.getString("mainViewBG", "default");
                if (mainViewType.equals("transparent")){
                    wm.removeView(brightnessControl_View);
                    wm.addView(overlayView,fullScreenParams);

                }
                else
                    wm.removeView(brightnessControl_View);
            }

        });


//        Wifi button
        btnWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles Wi-Fi from its current state and updates the button's look and toast to
                // match.
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                if(mWifiManager.isWifiEnabled())
                {

                    // On Android 10 and later setWifiEnabled is not used. The system Wi-Fi panel
                    // opens instead, after the overlay is collapsed back to the handle so it does
                    // not cover the panel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wm.removeView(overlayView);
                        wm.addView(panelView,panelParams);
                        onOverlayClosed();
                        startActivity(intent);
                        // Wi-Fi stays on until the user turns it off in that panel.
                        return;
                    }else{
                        // On earlier versions the app switches Wi-Fi directly and repaints the
                        // button as off below.
                        mWifiManager.setWifiEnabled(false);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnWifi.setBackground(getDrawable(R.drawable.wifi_off_bg));
                        btnWifi.setImageDrawable(getDrawable(R.drawable.ic_wifi));
                    }
                    Toast.makeText(getApplicationContext(), "Wifi disabled", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    groupWifi.startAnimation(myAnim);
                    // Android 10 and later open the Wi-Fi panel here too. On earlier versions,
                    // Wi-Fi is switched on directly and the button is painted as on after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wm.removeView(overlayView);
                        wm.addView(panelView,panelParams);
                        onOverlayClosed();
                        startActivity(intent);
                    }else{
                        mWifiManager.setWifiEnabled(true);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnWifi.setBackground(getDrawable(R.drawable.bg_wifi_on));
                        btnWifi.setImageDrawable(getDrawable(R.drawable.ic_wifi_on));
                    }

                    Toast.makeText(getApplicationContext(), "Wifi Enabled", Toast.LENGTH_SHORT).show();

                }
            }
        });
//                Bluetooth
        btnBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                // The adapter is fetched again on each tap and also stored in the shared field
                // used by setSystemControlsStatus. The bounce in the enable branch plays on the
                // Wi-Fi group view.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();



                if(bluetoothAdapter.isEnabled()){
                    bluetoothAdapter.disable();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnBluetooth.setBackground(getDrawable(R.drawable.wifi_off_bg));
                        btnBluetooth.setImageDrawable(getDrawable(R.drawable.ic_bluetooth_off));
                    }

                    Toast.makeText(getApplicationContext(), "Bluetooth disabled", Toast.LENGTH_SHORT).show();

                }
                else{
                    groupWifi.startAnimation(myAnim);
                    bluetoothAdapter.enable();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnBluetooth.setBackground(getDrawable(R.drawable.bg_wifi_on));
                        btnBluetooth.setImageDrawable(getDrawable(R.drawable.ic_bluetooth));
                    }

                    Toast.makeText(getApplicationContext(), "Bluetooth Enabled", Toast.LENGTH_SHORT).show();

                }


            }
        });


        //Airplane Mode
        btnAirplane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                groupWifi.startAnimation(myAnim);
                // Airplane mode is not switched here. The system settings screen opens, and the
                // overlay collapses back to the handle.
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                wm.removeView(overlayView);
                // parameter is the argument createWindow passed in, which is panelParams, so the
                // handle returns to its usual place.
                wm.addView(panelView,parameter);
                onOverlayClosed();
                panelColorView.setLayoutParams(colorParams);
            }

        });



        //Do not Disturb Mode
        btnNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                btnNightMode.startAnimation(myAnim);
                // Do Not Disturb can be changed only with notification-policy access, so without
                // it the access settings screen opens and the overlay collapses. Below Android 6.0
                // a tap only plays the bounce.
                NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                        try {
                            // A missing zen_mode setting throws SettingNotFoundException, which is
                            // caught. The filter and the button's look then stay unchanged.
                            if (Settings.Global.getInt(getContentResolver(), "zen_mode") == 0) {// off
                                // INTERRUPTION_FILTER_NONE is the strictest filter and blocks all
                                // interruptions. INTERRUPTION_FILTER_ALL in the other branch lets
                                // everything through again.
                                mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);// turn ON here
                                btnNightMode.setBackground(getDrawable(R.drawable.dnd_bg));
                                btnNightMode.setImageDrawable(getDrawable(R.drawable.ic_night_mode));
                                Log.e("mode", "Onn");
                            } else { // on
                                Log.e("mode", "OFF");
                                mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL); // turn OFF here
                                btnNightMode.setBackground(getDrawable(R.drawable.ic_rectangle_12));
                                btnNightMode.setImageDrawable(getDrawable(R.drawable.ic_nightmode_off));

                            }
                        } catch (Settings.SettingNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Collapses the overlay before the access screen can be seen, and
                        // reapplies the strip's layout params as createWindow does.
                        Intent i = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        wm.removeView(overlayView);
                        wm.addView(panelView,parameter);
                        onOverlayClosed();
                        panelColorView.setLayoutParams(colorParams);

                    }
                }
            }
        });

        // ROAMING mode
        btnData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                groupWifi.startAnimation(myAnim);
                // Mobile data is not switched here. The roaming settings screen opens, and the
                // overlay collapses back to the handle.
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                wm.removeView(overlayView);
                wm.addView(panelView,parameter);
                onOverlayClosed();
                panelColorView.setLayoutParams(colorParams);
            }
        });


        //Auto Rotation
        btnOrientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                // The permission check and the toggle both happen in
                // getModifySettingsPermissionCode; the bounce plays whatever it decides.
                getModifySettingsPermissionCode("rotation");
                btnOrientation.startAnimation(myAnim);

            }

        });

        //seekbar code


        volumeSlider.setOnTouchListener(new swipe(this) {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return super.onTouch(view, motionEvent);
            }

            @Override
            public void onLongPress() {
                // A long press on the overlay's volume slider opens the volume sub-panel. Values
                // are reloaded first so all three stream sliders show current levels as the panel
                // fades in.
                setProgress();
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                fadeAnimVariable=volumeControl_View.findViewById(R.id.groupVolumeControl);
                fadeAnimVariable.startAnimation(fadeInAnimation);

                Animation animDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bouncedown);
                volumeSlider.startAnimation(animDown);

                SharedPreferences sharedPreferencesType = getSharedPreferences("MyMainViewBGSharedPref", MODE_PRIVATE);
                String mainViewType = sharedPreferencesType.getString("mainViewBG", "default");

                // In transparent mode the sub-panel replaces the overlay; otherwise it is added
                // over it. The matching backdrop tap undoes whichever was done.
                if (mainViewType.equals("transparent")) {

                    wm.removeView(overlayView);

                    wm.addView(volumeControl_View, fullScreenParams);
                } else
                    wm.addView(volumeControl_View, fullScreenParams);

                Log.e("long1", "pressed");
                // The parent's long-press handling runs after the panel is on screen.
                super.onLongPress();
            }
        });

                volumeSlider.setOnProgressChangeListener(new VerticalSlider.OnSliderProgressChangeListener() {

                    @Override
                    public void onChanged(int progress, int max) {

                        // Volume is written only when the app may write system settings: canWrite
                        // from Android 6.0, the manifest permission before that. Without it the
                        // slider moves but the stream keeps its level.
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.System.canWrite(getApplicationContext()) : ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS)
                                == PackageManager.PERMISSION_GRANTED) {
                            // Flags of 0 change the volume without showing the system volume UI or
                            // playing a sound.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                            // Icon buckets: 1 to 5 level 1, 6 to 10 level 2, 11 to 15 level 3, and
                            // any other value, 0 or above 15, shows silent. For example, progress
                            // 7 picks level 2, while 16 on a device with a larger range shows the
                            // silent icon.
                            if (progress > 0 && progress <= 5) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                volumeIcon.setImageResource(R.drawable.volumelevel1);
                            } else if (progress > 5 && progress <= 10) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                volumeIcon.setImageResource(R.drawable.volumelevel2);
                            } else if (progress > 10 && progress <= 15) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                volumeIcon.setImageResource(R.drawable.volumelevel3);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                volumeIcon.setImageResource(R.drawable.silent);

                            }
                        }
                    }
                });


            brightnessSlider.setOnTouchListener(new swipe(this) {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return super.onTouch(view, motionEvent);
                }

                @Override
                public void onLongPress() {
                    // A long press on the overlay's brightness slider opens the brightness
                    // sub-panel. As with volume, in transparent mode the sub-panel replaces the
                    // overlay and otherwise stacks on it.
                    SharedPreferences sharedPreferencesType = getSharedPreferences("MyMainViewBGSharedPref", MODE_PRIVATE);
                    String mainViewType=sharedPreferencesType.getString("mainViewBG", "default");
                    if (mainViewType.equals("transparent")){

                        wm.removeView(overlayView);

                        wm.addView(brightnessControl_View,fullScreenParams);
                    }
                    else

                        wm.addView(brightnessControl_View,fullScreenParams);
                    Log.e("long1","pressed");

                    // Matches the auto-brightness icon to the current mode before the panel is
                    // seen. A missing mode setting leaves the icon as it was.
                    try {
                        if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                            brightnessAuto.setImageResource(R.drawable.auto_brightness_on);

                        } else {
                            brightnessAuto.setImageResource(R.drawable.brightness_auto_off);

                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                    fadeAnimVariable=brightnessControl_View.findViewById(R.id.groupBrightnessControl);
                    fadeAnimVariable.startAnimation(fadeInAnimation);

                    Animation animDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bouncedown);
                    brightnessSlider.startAnimation(animDown);

                    // Values are loaded after the panel has been added, so the sub-panel slider
                    // opens at the current brightness.
                    setProgress();

                    super.onLongPress();
                }
            });


                brightnessSlider.setOnProgressChangeListener(new VerticalSlider.OnSliderProgressChangeListener() {
                    @Override
                    public void onChanged(int progress, int max) {

                            // Brightness is written only with write-settings permission. Without
                            // it, Android 6.0 and later open the permission screen and collapse
                            // the overlay, and earlier versions do nothing.
                            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.System.canWrite(getApplicationContext()) : ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS)
                                    == PackageManager.PERMISSION_GRANTED)
                            {
                                // The value is written as is. Its range comes from setMax in
                                // setWindowView, so the slider cannot exceed that maximum.
                                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);

                                // Icon buckets on the 0 to 255 brightness scale: 1 to 85 level 1,
                                // 86 to 170 level 2, 171 to 255 level 3, and 0 or anything above
                                // 255 falls back to level 1. For example, progress 120 shows level
                                // 2.
                                if (progress > 0 && progress <= 85) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    brightnessIcon.setImageResource(R.drawable.brightnesslevel1);
                                } else if (progress > 85 && progress <= 170) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    brightnessIcon.setImageResource(R.drawable.brightnesslevel2);
                                } else if (progress > 170 && progress <= 255) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    brightnessIcon.setImageResource(R.drawable.brightnesslevel3);
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    brightnessIcon.setImageResource(R.drawable.brightnesslevel1);
                                }

                            }
                            else
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    wm.removeView(overlayView);
                                    wm.addView(panelView,panelParams);
                                    onOverlayClosed();
                                    panelColorView.setLayoutParams(colorParams);
                                }
                            }

                    }

                });
        // System stream slider in the volume sub-panel. It follows the same permission gate and
        // icon buckets as the music slider, but logs when permission is missing, and 0 or values
        // above 15 show the system silent icon.
        sysVolumeSlider.setOnProgressChangeListener(new VerticalSlider.OnSliderProgressChangeListener() {
            @Override
            public void onChanged(int progress, int max) {
                if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.System.canWrite(getApplicationContext()) : ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS)
                        == PackageManager.PERMISSION_GRANTED)
                {
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                if (progress > 0 && progress <= 5) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                   systemControlIcon.setImageResource(R.drawable.volumelevel1);
                } else if (progress > 5 && progress <= 10) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    systemControlIcon.setImageResource(R.drawable.volumelevel2);
                } else if (progress > 10 && progress <= 15) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    systemControlIcon.setImageResource(R.drawable.volumelevel3);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                   systemControlIcon.setImageResource(R.drawable.system_silent);
                }
                }   else{
                    Log.e("permisson","no permission");
                }

            }
        });
        // Music stream slider in the volume sub-panel. It writes the same stream as the overlay's
        // volume slider, so both show the same level after the next setProgress.
        musicVolumeSlider.setOnProgressChangeListener(new VerticalSlider.OnSliderProgressChangeListener() {
            @Override
            public void onChanged(int progress, int max) {
                if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.System.canWrite(getApplicationContext()) : ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS)
                        == PackageManager.PERMISSION_GRANTED)
                {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                if (progress > 0 && progress <= 5) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    musicControlIcon.setImageResource(R.drawable.volumelevel1);
                } else if (progress > 5 && progress <= 10) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                  musicControlIcon.setImageResource(R.drawable.volumelevel2);
                } else if (progress > 10 && progress <= 15) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    musicControlIcon.setImageResource(R.drawable.volumelevel3);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    musicControlIcon.setImageResource(R.drawable.silent);
                }
                }
            }
        });
        // Ring stream slider. It uses the same buckets as the other volume sliders, and 0 or
        // values above 15 show the system silent icon.
        ringVolumeSlider.setOnProgressChangeListener(new VerticalSlider.OnSliderProgressChangeListener() {
            @Override
            public void onChanged(int progress, int max) {

                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.System.canWrite(getApplicationContext()) : ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS)
                        == PackageManager.PERMISSION_GRANTED) {
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);

                if (progress > 0 && progress <= 5) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ringtoneControlIcon.setImageResource(R.drawable.volumelevel1);
                } else if (progress > 5 && progress <= 10) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ringtoneControlIcon.setImageResource(R.drawable.volumelevel2);
                } else if (progress > 10 && progress <= 15) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                  ringtoneControlIcon.setImageResource(R.drawable.volumelevel3);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                 ringtoneControlIcon.setImageResource(R.drawable.system_silent);
                }
            }

            }
        });

        // Brightness slider in the sub-panel, with the same write, icon buckets and permission
        // fallback as the overlay's brightness slider.
        sysBrightnessSlider.setOnProgressChangeListener(new VerticalSlider.OnSliderProgressChangeListener() {
            @Override
            public void onChanged(int progress, int max) {
                if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.System.canWrite(getApplicationContext()) : ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS)
                        == PackageManager.PERMISSION_GRANTED)
                {
                    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);

                    if (progress > 0 && progress <= 85) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        brightnessControlIcon.setImageResource(R.drawable.brightnesslevel1);
                    } else if (progress > 85 && progress <= 170) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        brightnessControlIcon.setImageResource(R.drawable.brightnesslevel2);
                    } else if (progress > 170 && progress <= 255) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                       brightnessControlIcon.setImageResource(R.drawable.brightnesslevel3);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        brightnessControlIcon.setImageResource(R.drawable.brightnesslevel1);
                    }

                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        wm.removeView(overlayView);
                        wm.addView(panelView,panelParams);
                        onOverlayClosed();
                        panelColorView.setLayoutParams(colorParams);
                    }
                }

            }

        });


        //Screen Time Out
        btnScreenTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the timeout chooser with the current timeout highlighted.
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

                fadeAnimVariable=screenTimeOut_View.findViewById(R.id.timeoutOptions);
                fadeAnimVariable.startAnimation(fadeInAnimation);
                // All six buttons are reset to white before the current one is colored red.
                // Otherwise a highlight from an earlier opening would stay on a button that no
                // longer matches.
                unSelectAll();
                setTimeoutColor();
                SharedPreferences sharedPreferencesType = getSharedPreferences("MyMainViewBGSharedPref", MODE_PRIVATE);
                String mainViewType=sharedPreferencesType.getString("mainViewBG", "default");
                // The chooser replaces the overlay only in transparent mode; otherwise it is
                // stacked on top. The backdrop tap below undoes the same choice.
                if (mainViewType.equals("transparent")){
                    wm.removeView(overlayView);
                }
                wm.addView(screenTimeOut_View, fullScreenParams);
            }
        });

        screenTimeOut_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the timeout chooser: it fades the overlay container and adds the overlay
                // back only if opening removed it. The six option buttons also reach this through
                // callOnClick.
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                fadeAnimVariable=overlayView.findViewById(R.id.containerView);
                fadeAnimVariable.startAnimation(fadeInAnimation);
                SharedPreferences sharedPreferencesType = getSharedPreferences("MyMainViewBGSharedPref", MODE_PRIVATE);
                String mainViewType=sharedPreferencesType.getString("mainViewBG", "default");
                if (mainViewType.equals("transparent")){
                    wm.removeView(screenTimeOut_View);
                    wm.addView(overlayView,fullScreenParams);

                }
                else


                    wm.removeView(screenTimeOut_View);

            }
        });

        // Each timeout button writes its index's duration (see setTimeout) and then closes the
        // chooser as a tap outside the options does.
        btn15S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(0);
                screenTimeOut_View.callOnClick();
            }
        });
      btn30S.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              setTimeout(1);
              screenTimeOut_View.callOnClick();
          }
      });
     btn1M.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             setTimeout(2);
             screenTimeOut_View.callOnClick();
         }
     });
        btn2M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeout(3);
                screenTimeOut_View.callOnClick();
            }
        });
    btn10M.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setTimeout(4);
            screenTimeOut_View.callOnClick();
        }
    });
   btn30M.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View view) {
           setTimeout(5);
           screenTimeOut_View.callOnClick();
       }
   });
//OverLay View
  overlayView.setOnDragListener(new View.OnDragListener() {
      @Override
      public boolean onDrag(View view, DragEvent dragEvent) {
          // Returning false declines the drag, so the overlay receives no further events for that
          // drag.
          return false;
      }
  });
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the overlay's backdrop closes it and restores the handle.
                wm.removeView(overlayView);
                AppUtils.generateBroadcast("ACTION_UNHIDE",getApplicationContext());
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    try {
                        // Any exception from the dismissal is caught and ignored, so the handle is
                        // still restored below.
                        if (mDialog.isShowing() && mDialog != null) {
                            mDialog.dismiss();
                        }

                    } catch (Exception e) {

                    }
                }
                // The handle is added only if it has no window token, that is, if it is not
                // attached already; adding an attached view again would throw.
                if (panelView.getWindowToken() == null) {
                    wm.addView(panelView,parameter);
                }
                panelColorView.setLayoutParams(colorParams);
                Log.e("click", "clicked");
            }
        });


    }

    /**
     * Scrolls the title to the right by up to its own width over six seconds, then jumps back and
     * repeats forever until cancelled.
     */
    private void animateSongTitle(TextView tvSongName) {
        // The animation of an earlier opening is stopped, so only one runs.
        if (songTitleAnimation != null) {
            songTitleAnimation.cancel();
        }
        ValueAnimator animation = ValueAnimator.ofFloat(0, 1f);
        songTitleAnimation = animation;
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(6000);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                // The animated value runs linearly from 0 to 1, so for a 300 px wide view, at 3 s
                // the offset is 0.5 × 300 = 150 px, and at 6 s it resets to 0.
                float progress = (float) anim.getAnimatedValue();
                float width = tvSongName.getWidth();
                float translationX = width * progress;
                tvSongName.setTranslationX(translationX);
            }
        });
        animation.start();
    }
    /**
     * Refreshes the media row each time the overlay opens. MusicManager first sets up the
     * controller, wires the overlay's buttons and loads track info; then the title scroll, player
     * icon and play/pause visibility are set from the results.
     */
    private void setMusicPlayer(){
        musicManager.initializeControls();
        musicManager.setupButtons(overlayView);
        musicManager.fetchMediaInfo();
        // The title scrolls only when it holds real track text, not either of the two placeholder
        // strings.
        if (!"Current Song".contentEquals(currentSong.getText()) && !"Select music player".contentEquals(currentSong.getText())) {
            animateSongTitle(currentSong);
        }


        SharedPreferences mypref = getSharedPreferences("MySharedPref", MODE_PRIVATE);

        // "empty" is the marker for no saved player. In that case the icon keeps its layout
        // default, and a tap opens the chooser activity instead.
        String savedmusicApp = mypref.getString("package", "empty");

        if (!mypref.getString("package", "empty").equals("empty")) {
            try {
                Drawable icon = this.getApplicationContext().getPackageManager().getApplicationIcon(mypref.getString("package", "empty"));
                playerApp.setImageDrawable(icon);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        playerApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 7.0 and later the bar-hiding dialog is dismissed first, even if the
                // launch below then fails and the overlay stays up.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    if (mDialog.isShowing() && mDialog != null) {
                        mDialog.dismiss();
                    }
                }


                PackageManager manager = getPackageManager();

                try {
                    // The lookup runs before the saved package is checked, but its result is used
                    // only when a package is saved.
                    Intent i = manager.getLaunchIntentForPackage(mypref.getString("package", "empty"));


                    if (!mypref.getString("package", "empty").equals("empty")) {
                        // No launch intent means the package cannot be started. Throwing sends
                        // control to the catch below, which logs it and leaves the overlay open.
                        if (i == null) {
                            throw new PackageManager.NameNotFoundException();
                        }

                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        wm.removeView(overlayView);
                        wm.addView(panelView, panelParams);
                        onOverlayClosed();

                        startActivity(i);


                    } else {
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service
                        // context, which has no task of its own.
                        Intent Appintent = new Intent(getApplicationContext(), LaunchActivity.class);

                        Appintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wm.removeView(overlayView);
                        wm.addView(panelView, panelParams);
                        onOverlayClosed();

                        getApplicationContext().startActivity(Appintent);

                    }


                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("package", "package not found");

                }


            }
        });

        // STOPPED and PAUSED show the play button, PLAYING shows pause, and any other state name
        // also shows play. INVISIBLE hides a button but keeps its layout space.
        if((musicManager.getPlayBackStateName().equals("STATE_STOPPED")) || (musicManager.getPlayBackStateName().equals("STATE_PAUSED"))){
            btnplay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.INVISIBLE);
        }
        else if(musicManager.getPlayBackStateName().equals("STATE_PLAYING")){
            btnplay.setVisibility(View.INVISIBLE);
            btnPause.setVisibility(View.VISIBLE);
        }
        else {
            btnplay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.INVISIBLE);

        }
    }
    @Override
    public IBinder onBind(Intent intent) { return null; }

    /**
     * Applies the saved background style to the overlay and all three sub-panels.
     */
    private void setMainViewBG(){
        SharedPreferences sharedPreferencesType = getSharedPreferences("MyMainViewBGSharedPref", MODE_PRIVATE);
        String mainViewType=sharedPreferencesType.getString("mainViewBG", "default");
        // Reset first, so an unknown saved value still gives the overlay the default background.
        // The sub-panels then keep whatever they had before.
        overlayView.setBackgroundResource(R.drawable.mainbg1);

        switch (mainViewType){
            case "appeal":
                overlayView.setBackgroundResource(R.drawable.bg_appeal);
                screenTimeOut_View.setBackgroundResource(R.drawable.bg_appeal);
                brightnessControl_View.setBackgroundResource(R.drawable.bg_appeal);
                volumeControl_View.setBackgroundResource(R.drawable.bg_appeal);
                 break;
            case "awesome":
                overlayView.setBackgroundResource(R.drawable.splash_bg);
                screenTimeOut_View.setBackgroundResource(R.drawable.splash_bg);
                brightnessControl_View.setBackgroundResource(R.drawable.splash_bg);
                volumeControl_View.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "blur":
                overlayView.setBackgroundResource(R.drawable.screen_blur);
                screenTimeOut_View.setBackgroundResource(R.drawable.screen_blur);
                brightnessControl_View.setBackgroundResource(R.drawable.screen_blur);
                volumeControl_View.setBackgroundResource(R.drawable.screen_blur);
                break;
            case "current":
                overlayView.setBackgroundResource(R.drawable.current_bg1);
                screenTimeOut_View.setBackgroundResource(R.drawable.current_bg1);
                brightnessControl_View.setBackgroundResource(R.drawable.current_bg1);
                volumeControl_View.setBackgroundResource(R.drawable.current_bg1);
                break;
            case "default":
                overlayView.setBackgroundResource(R.drawable.mainbg1);
                screenTimeOut_View.setBackgroundResource(R.drawable.mainbg1);
                brightnessControl_View.setBackgroundResource(R.drawable.mainbg1);
                volumeControl_View.setBackgroundResource(R.drawable.mainbg1);
                break;
            // Only the overlay becomes transparent. The sub-panels get the "current" background,
            // and they replace the overlay instead of stacking on it in this mode.
            case "transparent":
                overlayView.setBackgroundResource(R.drawable.transparent);
                screenTimeOut_View.setBackgroundResource(R.drawable.current_bg1);
                brightnessControl_View.setBackgroundResource(R.drawable.current_bg1);
                volumeControl_View.setBackgroundResource(R.drawable.current_bg1);
                break;
        }
    }
    /**
     * Shared between the Bluetooth tap handler and setSystemControlsStatus; both refetch the
     * default adapter before use.
     */
    BluetoothAdapter bluetoothAdapter;

    /**
     * Repaints each toggle to match the live system state before the overlay opens: Wi-Fi,
     * Bluetooth, airplane mode, auto-rotation, Do Not Disturb and mobile data. The toggles then
     * start correct even if the state was changed elsewhere.
     */
    private void setSystemControlsStatus(){
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if(mWifiManager.isWifiEnabled())
        {
            //wifi is enabled
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnWifi.setBackground(getDrawable(R.drawable.bg_wifi_on));
                btnWifi.setImageDrawable(getDrawable(R.drawable.ic_wifi_on));
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnWifi.setBackground(getDrawable(R.drawable.wifi_off_bg));
                btnWifi.setImageDrawable(getDrawable(R.drawable.ic_wifi));
            }
        }

        if(bluetoothAdapter.isEnabled())
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnBluetooth.setBackground(getDrawable(R.drawable.bg_wifi_on));
                btnBluetooth.setImageDrawable(getDrawable(R.drawable.ic_bluetooth));
            }
        }else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnBluetooth.setBackground(getDrawable(R.drawable.wifi_off_bg));
                btnBluetooth.setImageDrawable(getDrawable(R.drawable.ic_bluetooth_off));
            }
        }

        if(isAirplaneModeOn(this)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnAirplane.setBackground(getDrawable(R.drawable.bg_airplane_on));
            }

        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnAirplane.setBackground(getDrawable(R.drawable.airplane_off_bg));
            }

        }

        // A missing rotation setting reads as 0, so the button shows rotation off.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnOrientation.setBackground(getDrawable(R.drawable.dnd_bg));
                btnOrientation.setImageDrawable(getDrawable(R.drawable.ic_auto_rotation));
            }


        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnOrientation.setBackground(getDrawable(R.drawable.ic_rectangle_12));
                btnOrientation.setImageDrawable(getDrawable(R.drawable.ic_auto_rotation_off));
            }
        }

        // A missing zen_mode setting throws and is caught, leaving the Do Not Disturb button with
        // its previous look.
        try {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Settings.Global.getInt(getContentResolver(), "zen_mode") == 0) {// off
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    btnNightMode.setBackground(getDrawable(R.drawable.ic_rectangle_12));
                    btnNightMode.setImageDrawable(getDrawable(R.drawable.ic_nightmode_off));
                }

            } else { // on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    btnNightMode.setBackground(getDrawable(R.drawable.dnd_bg));
                    btnNightMode.setImageDrawable(getDrawable(R.drawable.ic_night_mode));
                }

            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The data button reflects isDataModeOn, which reads false whenever the reflective lookup
        // fails.
        if(isDataModeOn()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnData.setBackground(getDrawable(R.drawable.bg_data_on));
            }

        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnData.setBackground(getDrawable(R.drawable.airplane_off_bg));
            }

        }

    }
    /**
     * Reads the mobile-data state by calling getMobileDataEnabled on the connectivity manager's
     * runtime class through reflection. The result starts as false and stays false if anything
     * fails.
     */
    private boolean isDataModeOn() {
        boolean mobileDataEnabled = false; // Assume disabled
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class cmClass = Class.forName(cm.getClass().getName());
            // getDeclaredMethod finds only methods declared by that exact class, not inherited
            // ones. A lookup failure, access error or invocation error ends in the catch and
            // leaves the result false.
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean)method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        return mobileDataEnabled;
    }

    /**
     * Loads current system values into all six sliders. It runs before the overlay or a sub-panel
     * is shown, so the sliders match changes made elsewhere.
     */
    private void setProgress(){
        try {
            // A missing brightness setting throws and is caught, leaving that slider at its
            // previous position; the volume sliders below are still updated.
            brightnessSlider.setProgress(Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        volumeSlider.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Log.e("volume", Integer.toString(audioManager.getStreamVolume(AudioManager.STREAM_RING)));
        sysVolumeSlider.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
        musicVolumeSlider.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        ringVolumeSlider.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        try {
            sysBrightnessSlider.setProgress(Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * Colors the button that matches the current screen timeout red. The setting is in
     * milliseconds, so only the six exact values below match.
     */
    private void setTimeoutColor(){
        // Kept when the setting cannot be read. 15 matches no case, so no button is highlighted
        // then.
        int screenOffTimeOut = 15;
        try {
            screenOffTimeOut = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("btncolor",Integer.toString(screenOffTimeOut) );

        // For example, a stored 60000 ms colors btn1M. A value such as 300000 ms matches no case,
        // and all buttons stay white.
        switch (screenOffTimeOut){
            case 15000:
                btn15S.setTextColor(Color.RED);
                break;
            case 30000:
                btn30S.setTextColor(Color.RED);
                break;
            case 60000:
                btn1M.setTextColor(Color.RED);
                break;
            case 120000:
                btn2M.setTextColor(Color.RED);
                break;
            case 600000:
                btn10M.setTextColor(Color.RED);
                break;
            case 1800000:
                btn30M.setTextColor(Color.RED);
                break;
        }
    }
    /**
     * Resets all six timeout buttons to white. It runs before setTimeoutColor so only one
     * highlight remains.
     */
    private void unSelectAll(){
        btn15S.setTextColor(Color.WHITE);
        btn30S.setTextColor(Color.WHITE);
        btn1M.setTextColor(Color.WHITE);
        btn2M.setTextColor(Color.WHITE);
        btn10M.setTextColor(Color.WHITE);
        btn30M.setTextColor(Color.WHITE);
    }
    /**
     * Builds a new dialog on each opening whose only job is to hide the status and navigation bars
     * while the overlay is up. Each way of closing the overlay dismisses it.
     */
    private void showFullDialog(){

        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Android 11 and later hide the bars through the platform insets controller. Earlier
        // versions use the compat controller, which also lets a swipe reveal the bars briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mDialog.getWindow().getDecorView().getWindowInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        } else {
            WindowInsetsControllerCompat controllerCompat = new WindowInsetsControllerCompat(mDialog.getWindow(), mDialog.getWindow().getDecorView());
            controllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controllerCompat.hide(WindowInsetsCompat.Type.systemBars());
        }


        // The dialog is shown from a Service with no activity window, so it is given the overlay
        // window type that the overlay itself has on this version.
        mDialog.getWindow().setType(fullScreenParams.type);
        mDialog.show();
    }
    /**
     * Maps a button index to a screen timeout in milliseconds: 0 is 15000, 1 is 30000, 2 is 60000,
     * 3 is 120000, 4 is 600000 and 5 is 1800000. These match the values setTimeoutColor checks.
     */
    private void setTimeout(int timeout){
        int cal = -1;
        switch (timeout){
            case 0:
                cal = 15000;
                break;
            case 1:
                cal = 30000;
                break;
            case 2:
                cal = 60000;
                break;
            case 3:
                cal = 120000;
                break;
            case 4:
                cal = 600000;
                break;
            case 5:
                cal = 1800000;
                break;
        }
        // Writing SCREEN_OFF_TIMEOUT changes the system setting directly. An index outside 0 to 5
        // leaves cal at -1, and that is the value written.
        Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT,cal);
    }
    /**
     * Toggles auto-rotation when the app may write system settings; otherwise it opens the
     * permission screen on Android 6.0 and later. The overlay stays up in both cases.
     */
    public void getModifySettingsPermissionCode(String type){
        // You have permission


        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.System.canWrite(getApplicationContext()) : ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED)
        {

            // The toggle runs only for the "rotation" request. The branches flip the stored
            // rotation flag and repaint the button to its new state.
            if (type == "rotation") {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    Toast.makeText(getApplicationContext(), "Rotation ON",Toast.LENGTH_SHORT).show();
                    setAutoOrientationEnabled(getApplicationContext(), false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        btnOrientation.setBackground(getDrawable(R.drawable.ic_rectangle_12));
                        btnOrientation.setImageDrawable(getDrawable(R.drawable.ic_auto_rotation_off));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Rotation OFF",Toast.LENGTH_SHORT).show();
                    setAutoOrientationEnabled(getApplicationContext(), true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        btnOrientation.setBackground(getDrawable(R.drawable.dnd_bg));
                        btnOrientation.setImageDrawable(getDrawable(R.drawable.ic_auto_rotation));
                    }
                }
            }

        } else {
            // Below Android 6.0, a missing permission ends here with no action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }

    }

    /**
     * Builds the handle window's parameters from the saved edge and length. It also sets
     * panelView's orientation and the shape's corners, and creates colorParams for the strip
     * inside.
     */
    private LayoutParams getLayoutParams() {

        LayoutParams myParams = new WindowManager.LayoutParams();
        // Created here so each call resets the strip's params. 35 × 325 px stays in effect if the
        // saved position matches none of the four cases.
        colorParams = new LinearLayout.LayoutParams(35,325);
        myParams.format = PixelFormat.TRANSLUCENT;
        // Android 8.0 and later use the app overlay type and may show over the lock screen.
        // Earlier versions use TYPE_PRIORITY_PHONE. In both cases the handle stays not focusable,
        // so touches outside its bounds pass through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            myParams.flags = LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;

        } else {
            myParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
            myParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        SharedPreferences sharedPreferencesPosition = getSharedPreferences("MyPanelPositionSharedPref", MODE_PRIVATE);
        String panelPositionValue=sharedPreferencesPosition.getString("panelPosition", "right");
        SharedPreferences sharedPreferencesSize = getSharedPreferences("MyPanelSizeSharedPref", MODE_PRIVATE);

        // Length of the handle along its edge in pixels. 150 is used when nothing has been saved.
        int sizeValue=sharedPreferencesSize.getInt("panelSize",150);

        // The handle is 35 px thick across its edge, and the colored strip inside is 15 px thick.
        // For example, "left" with size 150 gives a 35 × 150 window holding a 15 × 150 strip. An
        // unknown value matches no case and keeps the full-screen default width and height.
        switch (panelPositionValue) {
            case "top":
                myParams.gravity = Gravity.TOP;
                panelView.setOrientation(LinearLayout.HORIZONTAL);
                myParams.width = sizeValue;
                myParams.height = 35;
                colorParams.width = sizeValue;
                colorParams.height = 15;
                colorParams.gravity = Gravity.TOP;
                // Corner radii come in x,y pairs in the order top-left, top-right, bottom-right,
                // bottom-left. For the top edge only the bottom two corners are rounded, away from
                // the screen edge.
                shape.setCornerRadii(new float[]{0,0, 0,0, 18,18, 18,18});



                break;
            case "bottom":
                myParams.gravity = Gravity.BOTTOM;
                panelView.setOrientation(LinearLayout.HORIZONTAL);
                myParams.width = sizeValue;
                myParams.height = 35;
                colorParams.width = sizeValue;
                colorParams.height = 15;
                colorParams.gravity = Gravity.BOTTOM;
                // Bottom edge: only the top-left and top-right corners are rounded.
                shape.setCornerRadii(new float[]{18,18, 18,18, 0,0, 0,0});

                break;
            case "left":
                myParams.gravity = Gravity.LEFT;
                panelView.setOrientation(LinearLayout.VERTICAL);
                myParams.width = 35;
                myParams.height = sizeValue;
                colorParams.width = 15;
                colorParams.height = sizeValue;
                colorParams.gravity = Gravity.LEFT;
                // Left edge: only the top-right and bottom-right corners, which face into the
                // screen, are rounded.
                shape.setCornerRadii(new float[]{0,0, 18,18, 18,18, 0,0});
                break;
            case "right":

                myParams.gravity = Gravity.RIGHT;
                panelView.setOrientation(LinearLayout.VERTICAL);
                myParams.width = 35;
                myParams.height = sizeValue;
                colorParams.width = 15;
                colorParams.height = sizeValue;
                colorParams.gravity = Gravity.RIGHT;
                // Reads the display size for the right edge only; the height feeds the y offset
                // below.
                wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                SharedPreferences preferences = getSharedPreferences("install", MODE_PRIVATE);

                String check = preferences.getString("First","no");
                // When the "install" preference marks a first run with "yes", y becomes minus the
                // display height. For example, on a display 2000 px tall, y is -2000. Any other
                // value leaves y at 0.
                if (check.equals("yes")){
                    myParams.y = -height;
                }
                else {
                    myParams.y = 0;
                }

                // Right edge: only the top-left and bottom-left corners are rounded.
                shape.setCornerRadii(new float[]{18,18, 0,0, 0,0, 18,18});

                break;
        }
        return myParams;
    }


    /**
     * Gives a 100 ms buzz on opening, only when the vibration preference is on; it defaults to
     * off. Android 8.0 and later use a one-shot effect at default amplitude.
     */
    private void vibrateNow() {
        SharedPreferences sharedPreferencesType = getSharedPreferences("VibrationPref", MODE_PRIVATE);
        boolean vibratePref =sharedPreferencesType.getBoolean("vibrate", false);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(vibratePref){
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                Log.e("vib1", "yes");
            }

        } else {
            if (vibratePref){
                vibrator.vibrate(100);
                Log.e("vib2", "yes");
            }
        }

    }

    /**
     * Undoes what opening the overlay did besides adding it, for each way that it closes: tells
     * listeners that it is gone and dismisses the bar-hiding dialog.
     */
    private void onOverlayClosed() {
        AppUtils.generateBroadcast("ACTION_UNHIDE", getApplicationContext());
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Only acts when stopService is true: it drops the foreground notification, then stops the
     * service, which leads to onDestroy removing the windows.
     */
    private void closeWindow(boolean stopService) {
        if (stopService) {
            stopForeground(true);
            stopSelf();
        }

    }
    /**
     * Launches the tapped grid app. The overlay is collapsed to the handle first, so it is closed
     * even if the launch below fails.
     */
    @Override
    public void onItemClick(View v, int position,String packageName) {
        wm.removeView(overlayView);
        wm.addView(panelView,panelParams);
        onOverlayClosed();
        panelColorView.setLayoutParams(colorParams);

        PackageManager manager = getPackageManager();

        try{
            Intent i = manager.getLaunchIntentForPackage(packageName);

            // A package with no launcher entry has no launch intent. Throwing skips the launch,
            // and the catch leaves the handle showing.
            if (i == null)
            {
                throw new PackageManager.NameNotFoundException();
            }

            i.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(i);
        }

        catch (PackageManager.NameNotFoundException e) {

        }
    }


    @Override
    public void onUnselectedItemClick(View v, int position, String packageName) {

    }
}
