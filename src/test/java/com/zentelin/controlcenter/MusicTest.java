/*
 * Robolectric tests of the media player chooser and of the music controls on the control panel.
 * The chooser tests install fake packages whose services answer the media browser action, open
 * LaunchActivity and wait for its background scan. They then check the listed sections, the
 * empty-state row and what a tap saves. The panel tests register Player, a browser service inside
 * this class, as the chosen app, start ForegroundService and open the panel by swiping its handle
 * window. They check the song shown and that pause reaches Player's session through the three
 * shadows.
 */
package com.zentelin.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zentelin.controlcenter.MediaPlayerPkg.LaunchActivity;
import com.zentelin.controlcenter.MediaPlayerPkg.MediaAppDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicTest.SessionBridge.class, MusicTest.ControllerBridge.class,
        MusicTest.ControlsBridge.class})
public class MusicTest {
    // The intent action that media browser services declare. The chooser finds players through a
    // service filter for it, and Player.onBind is handed an intent with it.
    private static final String BROWSER = "android.media.browse.MediaBrowserService";
    private final Application app = RuntimeEnvironment.getApplication();
    // Set by openChooser so a test can check afterwards that the activity finished.
    private LaunchActivity chooser;

    private void addPlayer(String pkg, String label, boolean auto) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        if (auto) {
            info.applicationInfo.metaData = new Bundle();
            // This metadata key marks the package as an auto player, which puts it in the second
            // section of the chooser.
            info.applicationInfo.metaData.putInt("com.google.android.gms.car.application", 1);
        }
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        // Each fake player gets exactly one browser service, named pkg + ".Browser".
        addBrowserService(new ComponentName(pkg, pkg + ".Browser"));
    }

    private void addBrowserService(ComponentName service) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(BROWSER));
    }

    /** Opens the chooser, waits for its background scan and returns the rows on screen. */
    private RecyclerView openChooser() throws Exception {
        chooser = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView list = chooser.findViewById(R.id.app_list);
        // The scan runs off the main thread. The loop therefore sleeps and drains the main looper
        // up to 500 times, about five seconds, until the adapter has rows. It then advances the
        // looper one more second so delayed posts and layout finish.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt counts laid-out child views rather than adapter positions, which matches here
        // because every row fits on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void chooserShowsASectionForEachKindOfPlayer() throws Exception {
        addPlayer("com.example.alpha", "Alpha", true);
        addPlayer("com.example.beta", "Beta", false);

        RecyclerView list = openChooser();

        // Four rows: a header and one app for each section. The non-auto player Beta comes first
        // and the auto player Alpha second.
        assertEquals(4, list.getChildCount());
        assertEquals(app.getString(R.string.media_app_header_browse),
                text(list, 0, R.id.section_title));
        assertEquals("Beta", text(list, 1, R.id.media_app_name));
        assertEquals(app.getString(R.string.media_app_auto_header_browse),
                text(list, 2, R.id.section_title));
        assertEquals("Alpha", text(list, 3, R.id.media_app_name));
    }

    @Test
    public void chooserWithoutPlayersShowsTheErrorRow() throws Exception {
        RecyclerView list = openChooser();

        // With no player installed there are two rows, and the second one holds the error title
        // and the reason.
        assertEquals(2, list.getChildCount());
        assertEquals(app.getString(R.string.no_apps_found), text(list, 1, R.id.error_title));
        assertEquals(app.getString(R.string.no_apps_reason_no_media_browser_service),
                text(list, 1, R.id.error_reason));
    }

    @Test
    public void tapOnAPlayerSavesItAndCloses() throws Exception {
        addPlayer("com.example.beta", "Beta", false);
        RecyclerView list = openChooser();

        // Row 0 is the section header, so row 1 is the Beta app.
        list.getChildAt(1).performClick();

        ComponentName service = new ComponentName("com.example.beta", "com.example.beta.Browser");
        SharedPreferences prefs = app.getSharedPreferences("MySharedPref", 0);
        assertEquals("com.example.beta", prefs.getString("package", null));
        // The name is stored in ComponentName's toString form, and appDetails is the Gson JSON of
        // a MediaAppDetails.
        assertEquals(service.toString(), prefs.getString("name", null));
        MediaAppDetails saved = new Gson().fromJson(prefs.getString("appDetails", null),
                MediaAppDetails.class);
        assertEquals("com.example.beta", saved.packageName);
        assertTrue(chooser.isFinishing());
    }

    /** A player of this app: its media session plays a song. */
    public static class Player extends MediaBrowserServiceCompat {
        /**
         * Static so a test can read it after the session callback runs. Only onPause sets it to
         * true, and nothing resets it between tests.
         */
        static boolean paused;

        @Override
        public void onCreate() {
            super.onCreate();
            // The session is created and its token set in onCreate, before any client connects.
            // Its metadata and playing state give a connecting controller a song to show and a
            // reason to show pause.
            MediaSessionCompat session = new MediaSessionCompat(this, "player");
            session.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Song")
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Singer").build());
            session.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1).build());
            session.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPause() {
                    paused = true;
                }
            });
            setSessionToken(session.getSessionToken());
        }

        @Override
        public BrowserRoot onGetRoot(String client, int uid, Bundle hints) {
            // Every client gets a root, so connecting always succeeds; onLoadChildren sends null,
            // so no children are listed.
            return new BrowserRoot("root", null);
        }

        @Override
        public void onLoadChildren(String parentId,
                                   Result<List<MediaBrowserCompat.MediaItem>> result) {
            result.sendResult(null);
        }
    }

    /*
     * Robolectric has no system session service: a framework controller neither reads its
     * session's metadata nor passes transport controls to it. These three shadows carry both
     * between the one session and its controllers, as the system would.
     */
    @Implements(MediaSession.class)
    public static class SessionBridge extends ShadowMediaSession {
        /**
         * Static so the controller and transport-control shadows can reach the last values the
         * session set. They persist across tests in this class.
         */
        static MediaMetadata metadata;
        static MediaSession.Callback callback;

        @Implementation
        protected void setMetadata(MediaMetadata m) {
            metadata = m;
        }

        @Implementation
        protected void setCallback(MediaSession.Callback c, Handler handler) {
            callback = c;
        }
    }

    @Implements(MediaController.class)
    public static class ControllerBridge extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            // Returns whatever setMetadata last stored, or null if the session has not set any.
            return SessionBridge.metadata;
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class ControlsBridge {
        @Implementation
        protected void pause() {
            // Needs a callback to have been set first, and hands pause straight to it on the
            // calling thread.
            SessionBridge.callback.onPause();
        }
    }

    private View window(int id) {
        // Panel windows are looked up through the application's window manager, and the first view
        // containing the id is returned.
        WindowManager wm = app.getSystemService(WindowManager.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        return null;
    }

    private View swipeOpen() {
        swipe();
        // After the swipe the looper advances one second so the panel window is added before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return window(R.id.containerView);
    }

    private void swipe() {
        View handle = window(R.id.panelColor);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The three events all sit at x 10, with y at 300, 175 and 50, 20 ms apart. That makes
            // an upward swipe of 250 pixels on the handle window, and each event is recycled once
            // dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], 10, 300 - 125 * i, 0);
            handle.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Chooses the player of this app and starts the control-panel service. */
    private ServiceController<ForegroundService> startWithPlayer() throws Exception {
        ComponentName player = new ComponentName(app, Player.class);
        // Gives Player the browser action so that findServiceInfo for this app's package finds it.
        addBrowserService(player);
        Player service = Robolectric.buildService(Player.class).create().get();
        // Binding to Player's component returns the created service's binder, so the panel
        // connects to that same instance and its session.
        shadowOf(app).setComponentNameAndServiceForBindService(player,
                service.onBind(new Intent(BROWSER)));
        // Writes the preferences the chooser writes on a tap, the package and the Gson JSON of the
        // details, without the name entry.
        MediaAppDetails chosen = new MediaAppDetails(MediaAppDetails.findServiceInfo(
                app.getPackageName(), app.getPackageManager()), app.getPackageManager(),
                false, false);
        app.getSharedPreferences("MySharedPref", 0).edit()
                .putString("package", app.getPackageName())
                .putString("appDetails", new Gson().toJson(chosen)).apply();
        // Set before create so the service can add its handle window.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildService(ForegroundService.class).create();
    }

    @Test
    public void panelShowsThePlayingSongAndPauseReachesTheSession() throws Exception {
        startWithPlayer();

        // The first opening connects to the player; play/pause follow its state from the next.
        swipeOpen().performClick();
        // Lets the connection callbacks queued by the first opening run before the panel opens
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = swipeOpen();

        assertEquals("Song", ((TextView) panel.findViewById(R.id.currentSong)).getText().toString());
        assertEquals("Singer", ((TextView) panel.findViewById(R.id.currentArtist)).getText().toString());
        View pause = panel.findViewById(R.id.buttonPause);
        // Because the session reports a playing state, the pause button is the one shown.
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Player.paused);
    }

    @Test
    public void stoppingTheServiceWhilePlayerConnectsReleasesIt() throws Exception {
        ServiceController<ForegroundService> controlPanel = startWithPlayer();
        swipe();
        assertNotNull(window(R.id.containerView)); // opened; the player isn't connected yet

        // Destroyed right after the swipe and before the looper runs, while the connection to the
        // player is still pending.
        controlPanel.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // No binding to the player may remain after the service is gone.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
