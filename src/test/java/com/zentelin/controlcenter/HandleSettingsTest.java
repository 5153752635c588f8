/*
 * Robolectric tests of the handle settings screen. The screen adds a preview view to the window
 * manager and saves position, size and colour choices in separate shared-preference files. Each
 * test builds the activity and drives its controls with clicks or synthetic drags. It then checks
 * that the saved preference and the preview's layout parameters or background agree. One test
 * first takes away overlay permission and checks that the choices are still saved even though no
 * preview is added.
 */
package com.zentelin.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class HandleSettingsTest {

    /**
     * The Robolectric application, used only to open the same named preference files that the
     * screen writes to.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test so the screen can add its preview; the one test that needs it
        // missing sets it to false itself before opening the screen.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private Handle_Settings open() {
        Handle_Settings a = Robolectric.buildActivity(Handle_Settings.class).setup().get();
        // Runs anything still queued on the main looper after setup, so the preview and views are
        // in place before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The handle preview that the screen added to the window manager, or null. */
    private View preview(Handle_Settings a) {
        // Robolectric's window manager shadow keeps every added view; the preview is recognised as
        // the view that contains a panelColor child, the first match wins, and no match gives
        // null.
        ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.panelColor) != null) {
                return v;
            }
        }
        return null;
    }

    private WindowManager.LayoutParams params(Handle_Settings a) {
        // Dereferences the preview directly, so it is only called where a preview is expected to
        // exist.
        return (WindowManager.LayoutParams) preview(a).getLayoutParams();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up along one row at mid-height, 50 ms apart, the way a finger drag
        // reaches a seek bar or slider; idling afterwards lets posted listener work finish before
        // assertions.
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithPreviewAdded() {
        Handle_Settings a = open();

        assertNotNull(preview(a));
        // With nothing saved yet the handle sits on the right side with a width of 35.
        assertEquals(Gravity.RIGHT, params(a).gravity);
        assertEquals(35, params(a).width);
    }

    @Test
    public void choosingLeftSavesAndMovesPreview() {
        Handle_Settings a = open();

        a.findViewById(R.id.btnLeft).performClick();

        assertEquals("left", prefs("MyPanelPositionSharedPref").getString("panelPosition", null));
        assertEquals(Gravity.LEFT, params(a).gravity);
        assertEquals(35, params(a).width);
    }

    @Test
    public void sizeBarSavesSizeAndPreviewFollows() {
        Handle_Settings a = open();
        View bar = a.findViewById(R.id.sizeSeekBar);
        // The drag points are fractions of the bar width, so a zero width would mean layout had
        // not run and the drag would land nowhere.
        assertTrue(bar.getWidth() > 0);

        drag(bar, bar.getWidth() / 2f, bar.getWidth() * 0.8f);

        int size = prefs("MyPanelSizeSharedPref").getInt("panelSize", -1);
        // Dragging from the middle to 80% of the bar must store a size above 165, and the preview
        // height must equal the stored value exactly.
        assertTrue(size > 165);
        assertEquals(size, params(a).height);
    }

    @Test
    public void colourDragSavesColourAndPositions() {
        Handle_Settings a = open();
        View slider = a.findViewById(R.id.colorSlider);

        drag(slider, slider.getWidth() / 2f, slider.getWidth() / 4f);

        int color = prefs("MyPanelColorSharedPref").getInt("panelColor", 0);
        int clrPos = prefs("MyColorPosSharedPref").getInt("clrPos", -1);
        // Dragging to a quarter of the slider width stores a colour position strictly between 0
        // and 50. The alpha position stays at 80, so the saved colour's alpha is 255 × 0.8 = 204.
        assertTrue(clrPos > 0 && clrPos < 50);
        assertEquals(80, prefs("MyAlphaSharedPref").getInt("alphaPos", -1));
        assertEquals(Math.round(255 * 0.8f), Color.alpha(color));
        GradientDrawable shape = (GradientDrawable) preview(a).findViewById(R.id.panelColor).getBackground();
        // The preview's GradientDrawable carries exactly the saved colour.
        assertEquals(color, shape.getColor().getDefaultColor());
    }

    @Test
    public void withoutOverlayPermissionSaysSoAndStillSavesTheChoices() {
        // Turned off before the activity is built, so the screen finds the permission missing on
        // its first check.
        ShadowSettings.setCanDrawOverlays(false);
        Handle_Settings a = open();

        assertEquals("Overlay permission missing", ShadowToast.getTextOfLatestToast());
        assertNull(preview(a));

        View bar = a.findViewById(R.id.sizeSeekBar);
        drag(bar, bar.getWidth() / 2f, bar.getWidth() * 0.8f);
        // With no preview to compare against, only a stored size above 150 is checked.
        assertTrue(prefs("MyPanelSizeSharedPref").getInt("panelSize", -1) > 150);
        a.findViewById(R.id.btnLeft).performClick();
        assertEquals("left", prefs("MyPanelPositionSharedPref").getString("panelPosition", null));

        // Granted while the screen is open: back still leaves, with no preview to remove.
        ShadowSettings.setCanDrawOverlays(true);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingWithoutBackRemovesThePreview() {
        // The controller is kept so the lifecycle can be run past setup without going through
        // back.
        ActivityController<Handle_Settings> screen = Robolectric.buildActivity(Handle_Settings.class).setup();
        Handle_Settings a = screen.get();
        assertNotNull(preview(a));

        screen.pause().stop().destroy();

        // Destroying the activity must also take its preview out of the window manager.
        assertNull(preview(a));
    }

    @Test
    public void backStartsServiceWhenOn() {
        // The status must be stored before the screen opens. With it set to true, leaving through
        // the back icon starts the foreground service.
        prefs("myServiceStatus").edit().putBoolean("serviceStatus", true).commit();
        Handle_Settings a = open();

        a.findViewById(R.id.backIcon).performClick();

        Intent started = shadowOf(app).getNextStartedService();
        // The application shadow records started services in order, so the next one is the first
        // service started.
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        assertNull(preview(a));
        assertTrue(a.isFinishing());
    }
}
