/*
 * Robolectric tests that follow the splash, permission-check and main screens through what a user
 * does on each. Each test builds an activity, clicks its views or advances the main looper, then
 * reads Robolectric's shadows for started activities and services, toasts, popups, broadcasts or
 * saved preferences. The state of permissions, app ops and audio is set through the same shadows
 * before the action it affects.
 */
package com.zentelin.controlcenter;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentelin.controlcenter.ad_help_Hammad_solu.AdTimerClass_solu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash, permission and main screens as a user meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The package name used for the app-op grant and expected inside the share and rate links. It
     * is not the same as the Java package.
     */
    private static final String PKG = "com.zentelin.control.center.media.control.controlcenter";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The ad timer is reached through a static call, so it is cancelled before each test to
        // start every test from the same state.
        AdTimerClass_solu.cancelTimer();
    }

    @Test
    public void splashShowsVersionAndMovesOnToPermissionsAfterFiveSeconds() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Version 1.1.7", ((TextView) splash.findViewById(R.id.txtVersionName)).getText().toString());

        // Nothing is started by 4.9 s, and the next 100 ms reaches the five-second delay, when the
        // permission screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(CheckPermission.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeFiveSecondsOpensNothing() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Destroying the splash after one second, then advancing ten more seconds, shows that the
        // pending launch is dropped.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void nextOpensMainOnlyOnceEveryPermissionIsGranted() {
        CheckPermission screen = Robolectric.buildActivity(CheckPermission.class).setup().get();
        // Set after the screen is built, because the permissions are checked when Next is pressed.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        // Write-settings access is granted as an app-op mode for this process's uid and the
        // package above.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), PKG, AppOpsManager.MODE_ALLOWED);

        // Bluetooth is still missing.
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("Please give required permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Both Bluetooth permissions are needed; once they are granted, Next opens the main
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void onSwitchStartsTheServiceAndOffStopsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View onOff = main.findViewById(R.id.swOnOff);

        // The first click turns the switch on: the service starts and the status is stored as
        // true.
        onOff.performClick();
        assertEquals(ForegroundService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(serviceStatus().getBoolean("serviceStatus", false));

        onOff.performClick();
        assertEquals(ForegroundService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        // The default passed here is true, so the check only passes if false was actually written.
        assertFalse(serviceStatus().getBoolean("serviceStatus", true));
    }

    @Test
    public void onSwitchWithoutOverlayPermissionOpensItsPage() {
        // No overlay permission is granted in this test, so turning the switch on opens the
        // settings page and starts no service.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.swOnOff).performClick();

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started(main).getAction());
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void backgroundChoiceIsSavedAndShownCheckedWhenThePopupOpensAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.option4).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btnAwesome).performClick();
        // The choice is saved when it is tapped, so closing with cancel afterwards keeps it.
        popup.findViewById(R.id.txtCancel).performClick();
        assertEquals("awesome", app.getSharedPreferences("MyMainViewBGSharedPref", Context.MODE_PRIVATE)
                .getString("mainViewBG", null));

        main.findViewById(R.id.option4).performClick();
        RadioButton awesome = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnAwesome);
        // The popup is built again on each opening and shows the saved choice as checked.
        assertTrue(awesome.isChecked());
    }

    @Test
    public void helpPopupHidesTheAdCardUntilItCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = main.findViewById(R.id.cardview_nativemain1);

        main.findViewById(R.id.optionHelp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the help popup is showing, the native ad card is hidden but keeps its space.
        assertEquals(View.INVISIBLE, card.getVisibility());

        // A tap on the popup's content closes it and makes the card visible again.
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        // Closed with the back key instead of a tap
        main.findViewById(R.id.optionHelp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
        // A full back key press, down then up, on the popup's root view closes it in the same way.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void pauseMusicBroadcastsOnlyWhileMusicPlays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.option8).performClick();
        // With no music active, pressing the option sends no broadcast at all.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        main.findViewById(R.id.option8).performClick();
        // Once music is active, the first broadcast is the music-service pause command.
        Intent pause = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.music.musicservicecommand", pause.getAction());
        assertEquals("pause", pause.getStringExtra("command"));
    }

    @Test
    public void shareRatePrivacyAndMoreAppsStartTheirIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.optionShare).performClick();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + PKG));

        // From here on only a browser is installed: nothing handles market: links.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, https);

        main.findViewById(R.id.optionRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, started(main).getDataString());
        main.findViewById(R.id.optionprivacy).performClick();
        assertEquals("https://privacy-policy.example/", started(main).getDataString());
        main.findViewById(R.id.optionMoreApps).performClick();
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", started(main).getDataString());
    }

    /**
     * Takes the next started activity in order and fails with a message if there is none, so each
     * call uses up one intent.
     */
    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    private SharedPreferences serviceStatus() {
        return app.getSharedPreferences("myServiceStatus", Context.MODE_PRIVATE);
    }
}
