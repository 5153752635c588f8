/*
 * Robolectric tests that drive MainActivity's option buttons through the pause kept by
 * AdTimerClass_solu. A click that is eligible for an ad starts nothing at once, and its screen
 * opens only after the main looper runs the failed load's answer. A click made while the pause
 * runs opens its screen immediately. Because the timer state is static, each test starts from a
 * cancelled pause.
 */
package com.zentelin.controlcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.zentelin.controlcenter.MediaPlayerPkg.LaunchActivity;
import com.zentelin.controlcenter.ad_help_Hammad_solu.AdTimerClass_solu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's options through the interstitial flow, with the ad service stand-in answering
 * no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // The static pause outlives the previous test's activity, so it is cleared before each
        // test.
        AdTimerClass_solu.cancelTimer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachMainOptionOpensItsScreenAfterTheAdFails() {
        main.findViewById(R.id.optionSetting).performClick();
        // Without overlay permission, the settings option asks for that permission instead of
        // opening Handle_Settings.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        opens(R.id.optionSetting, Handle_Settings.class);
        opens(R.id.optionMusicControl, LaunchActivity.class);
        opens(R.id.optionCustomizeControl, CustomizeSettings.class);
    }

    @Test
    public void requestDuringThePauseGoesStraightToItsActionUntilCancelled() {
        main.findViewById(R.id.optionMusicControl).performClick();
        assertNull(shadowOf(main).getNextStartedActivity()); // waits for the load's answer
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(LaunchActivity.class);

        main.findViewById(R.id.optionCustomizeControl).performClick();
        assertStarted(CustomizeSettings.class); // at once: no load during the pause

        // Ending the pause makes the next click eligible again, so once more it waits for the load
        // before its screen starts.
        AdTimerClass_solu.cancelTimer();
        main.findViewById(R.id.optionCustomizeControl).performClick();
        assertNull(shadowOf(main).getNextStartedActivity()); // loads again
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(CustomizeSettings.class);
    }

    private void opens(int option, Class<? extends Activity> screen) {
        // Cancelling first sends every option down the load path rather than the immediate one.
        AdTimerClass_solu.cancelTimer();
        main.findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = assertStarted(screen);
        // Building the started screen from its intent checks that the screen can be created and
        // set up from what MainActivity sent.
        Robolectric.buildActivity(screen, intent).setup();
    }

    private Intent assertStarted(Class<? extends Activity> screen) {
        // getNextStartedActivity consumes the intent it returns, so each call checks only the next
        // start not yet seen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
