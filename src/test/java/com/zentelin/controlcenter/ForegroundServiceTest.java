/*
 * Robolectric tests of ForegroundService, which puts a small handle window on screen and, after a
 * swipe, a full panel window. Windows are found by a view id they contain: panelColor marks the
 * handle, containerView the panel, and the detail and chooser windows have ids of their own. setUp
 * grants overlay, settings, Bluetooth and notification permissions plus notification policy
 * access, so every toggle can act. Each test starts the service and opens the panel with a
 * synthetic swipe. It then checks system settings, drawables by their source resource id, started
 * activities, and which windows remain.
 */
package com.zentelin.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.zentelin.controlcenter.db.AppDatabase;
import com.zentelin.controlcenter.db.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    private Application app;
    private WindowManager wm;
    private NotificationManager nm;
    private ServiceController<ForegroundService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission and access the panel's toggles need before any service is
        // started in a test.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        wm = (WindowManager) app.getSystemService(WindowManager.class);
    }

    private void start() {
        // Creates the service and delivers one start command with start id 1; the controller is
        // kept for later commands and for destroy.
        controller = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
    }

    /** The window root holding the view with this id, or null when no such window is added. */
    private View window(int id) {
        // Walks every view the shadow window manager still holds, so a window the service has
        // removed is no longer found.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        return null;
    }

    private static void touch(View v, long down, long at, int action, float x, float y) {
        // One event of a gesture: down is the gesture's start time shared by all its events, and
        // at is this event's own time; metastate is 0.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Swipes up on the handle and lets the panel lay out; returns the panel's root. */
    private View openPanel() {
        View handle = window(R.id.panelColor);
        long t = SystemClock.uptimeMillis();
        // A 40 ms drag from y=300 up to y=50, 250 pixels upward, stands in for the user's swipe on
        // the handle.
        touch(handle, t, t, MotionEvent.ACTION_DOWN, 10, 300);
        touch(handle, t, t + 20, MotionEvent.ACTION_MOVE, 10, 200);
        touch(handle, t, t + 40, MotionEvent.ACTION_UP, 10, 50);
        // One second of looper time lets the panel's opening work and layout finish before its
        // root is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return window(R.id.containerView);
    }

    private static int look(Drawable d) {
        // Compares drawables by the resource id the shadow records as their source, not by pixels.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void startAddsHandleAndPostsNotification() {
        start();

        assertNotNull(window(R.id.panelColor));
        assertNull(window(R.id.containerView));
        // Notification id 2 holds the service's notification; its first action stops the service.
        Notification n = shadowOf(nm).getNotification(2);
        assertEquals("UF Control Corner", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stop", n.actions[0].title.toString());
    }

    @Test
    public void swipeOnHandleOpensPanel() {
        start();

        View panel = openPanel();

        assertNotNull(panel);
        // Opening the panel removes the handle window.
        assertNull(window(R.id.panelColor));
    }

    @Test
    public void togglesChangeSystemStateAndLook() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(WifiManager.class);
        // Wi-Fi, Do Not Disturb (zen_mode 0) and auto-rotation all start off, so each toggle
        // begins from its off look.
        wifi.setWifiEnabled(false);
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        start();
        View panel = openPanel();

        ImageButton bluetooth = panel.findViewById(R.id.btnBluetooth);
        assertEquals(R.drawable.ic_bluetooth_off, look(bluetooth.getDrawable()));
        bluetooth.performClick();
        // One click turns Bluetooth on and swaps both the icon and the background to their on
        // drawables.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.bg_wifi_on, look(bluetooth.getBackground()));
        assertEquals(R.drawable.ic_bluetooth, look(bluetooth.getDrawable()));

        ImageButton dnd = panel.findViewById(R.id.btnNightMode);
        dnd.performClick();
        // Do Not Disturb on shows as the notification manager's INTERRUPTION_FILTER_NONE and as
        // the dnd background.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, nm.getCurrentInterruptionFilter());
        assertEquals(R.drawable.dnd_bg, look(dnd.getBackground()));

        ImageButton rotation = panel.findViewById(R.id.btnOrientation);
        assertEquals(R.drawable.ic_auto_rotation_off, look(rotation.getDrawable()));
        rotation.performClick();
        // Auto-rotation is stored as 1 under ACCELEROMETER_ROTATION, and the icon switches to its
        // on drawable.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.ic_auto_rotation, look(rotation.getDrawable()));

        // From Android Q the Wi-Fi toggle opens the system Wi-Fi panel over the handle.
        ImageButton wifiButton = panel.findViewById(R.id.btnwifi);
        wifiButton.performClick();
        // Starting the Wi-Fi panel intent closes the panel window and brings the handle back.
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(R.drawable.bg_wifi_on, look(wifiButton.getBackground()));
        assertNull(window(R.id.containerView));
        assertNotNull(window(R.id.panelColor));
    }

    @Test
    public void dragOnVolumeSliderSetsMusicVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // The volume starts at 2, so reaching the maximum shows that the drag set it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        start();
        View panel = openPanel();
        View slider = panel.findViewById(R.id.btnVolume);
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        // Horizontal centre of the slider in window coordinates, used for both events of the drag.
        float x = at[0] + slider.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();

        // The slider's own swipe listener takes the DOWN; the move still sets the level.
        touch(panel, t, t, MotionEvent.ACTION_DOWN, x, at[1] + slider.getHeight() - 1);
        // Moves from the slider's bottom pixel to its top pixel in 300 ms, a full-height drag.
        touch(panel, t, t + 300, MotionEvent.ACTION_MOVE, x, at[1] + 1);

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The top of the slider maps to the stream's maximum volume, and the icon shows its
        // highest-level drawable.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.volumelevel3,
                look(((ImageView) panel.findViewById(R.id.volumeIcon)).getDrawable()));
    }

    @Test
    public void detailBrightnessSliderMovesAfterSwitchToManual() throws Exception {
        // Automatic mode first, so the test shows that the slider responds only after switching to
        // manual.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        start();
        View small = openPanel().findViewById(R.id.btnBrightness);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point one second apart make a long press, which opens the detail
        // brightness window.
        touch(small, t, t, MotionEvent.ACTION_DOWN, 5, 5); // long press
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(small, t, t + 1000, MotionEvent.ACTION_UP, 5, 5);
        View detail = window(R.id.sysBrightnessControl);

        // The auto icon toggles the mode, here from automatic to manual.
        detail.findViewById(R.id.autoBrightnessIcon).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        View slider = detail.findViewById(R.id.sysBrightnessControl);
        t = SystemClock.uptimeMillis();
        // The drag ends 40 % of the way down the slider, leaving 60 % of its height below the
        // finger.
        touch(slider, t, t, MotionEvent.ACTION_DOWN, 5, slider.getHeight() * 0.8f);
        touch(slider, t, t + 300, MotionEvent.ACTION_MOVE, 5, slider.getHeight() * 0.4f);

        // 60 % of the slider's maximum, PowerManager's BRIGHTNESS_ON (255)
        assertEquals(153, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // Back in automatic mode the system sets brightness: the slider takes no drag.
        detail.findViewById(R.id.autoBrightnessIcon).performClick();
        t = SystemClock.uptimeMillis();
        touch(slider, t, t, MotionEvent.ACTION_DOWN, 5, slider.getHeight() * 0.1f);
        // A touch near the top in automatic mode leaves the stored brightness at 153.
        assertEquals(153, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void vibrationSwitchIsKeptAndMakesPanelOpeningBuzz() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Vibrator.class);
        start();
        openPanel().performClick(); // off by default: no buzz; the tap closes the panel again
        // Zero milliseconds recorded means the first opening did not vibrate.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // The switch belongs to MainActivity; clicking it on one instance and seeing it checked on
        // a new instance shows the choice is stored, not just held by the view.
        Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.switchVibration).performClick();
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.switchVibration)).isChecked());

        openPanel();
        // With the switch on, the next opening vibrates for 100 ms.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void timeoutButtonWritesItsDuration() throws Exception {
        start();
        View panel = openPanel();

        // The timeout button opens a chooser window; picking 2 minutes writes 120000 ms to
        // SCREEN_OFF_TIMEOUT and closes the chooser.
        panel.findViewById(R.id.btn_screentimeout).performClick();
        View chooser = window(R.id.timeoutOptions);
        chooser.findViewById(R.id.btn2M).performClick();

        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertNull(window(R.id.timeoutOptions));

        // With the transparent background the chooser takes the panel's place, and gives it back.
        app.getSharedPreferences("MyMainViewBGSharedPref", 0).edit().putString("mainViewBG", "transparent").commit();
        panel.findViewById(R.id.btn_screentimeout).performClick();
        // While the chooser shows in this mode, the panel window is removed.
        assertNull(window(R.id.containerView));
        window(R.id.timeoutOptions).findViewById(R.id.btn1M).performClick();
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertNull(window(R.id.timeoutOptions));
        // Picking an option brings the panel window back.
        assertNotNull(window(R.id.containerView));
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone's height: Robolectric's own text is taller than real
    public void chosenAppIconLaunchesIt() throws Exception {
        // Installs a package with a launcher activity and stores it as chosen, so it becomes the
        // first icon in the panel's grid.
        String pkg = "com.example.notes";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        Apps row = new Apps();
        row.packageName = pkg;
        AppDatabase.getDBInstance(app).appsDao().insertApps(row);
        // The ad card of an already created MainActivity is kept to check that opening the panel
        // hides it and that a launch shows it again.
        View adCard = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.cardview_nativemain1);
        start();

        ViewGroup grid = openPanel().findViewById(R.id.myApps);
        assertEquals(View.INVISIBLE, adCard.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // hides the system bars
        // Tapping the first grid icon launches the package's main activity.
        grid.getChildAt(0).findViewById(R.id.btnApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored row is deleted once the tap has run, so this test leaves no row in the
        // database.
        AppDatabase.getDBInstance(app).appsDao().delete(pkg);

        // The launch closes the panel, brings the handle back, shows the ad card again and
        // dismisses the dialog that hid the bars.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertNull(window(R.id.containerView));
        assertNotNull(window(R.id.panelColor));
        assertEquals(View.VISIBLE, adCard.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapOnBackgroundBringsHandleBack() {
        start();
        View panel = openPanel();

        // A click on the panel root, outside its controls, closes the panel.
        panel.performClick();

        assertNull(window(R.id.containerView));
        assertNotNull(window(R.id.panelColor));
    }

    @Test
    public void stopActionEndsServiceAndRemovesHandle() {
        start();
        // Handle_Settings starts the service with this action: it must keep running.
        controller.withIntent(new Intent("ACTION_STOP_FOREGROUND_SERVICE")).startCommand(0, 2);
        // The service stays running after that start command.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        Notification n = shadowOf(nm).getNotification(2);
        // The Stop action's pending intent holds the intent it would deliver; sending that intent
        // as a start command stops the service and cancels its notification.
        Intent stop = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        controller.withIntent(stop).startCommand(0, 3);

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertNull(shadowOf(nm).getNotification(2));
        controller.destroy(); // what the system does with a stopped service
        // After the service is destroyed, its handle window is gone as well.
        assertNull(window(R.id.panelColor));
    }
}
