/*
 * Robolectric tests of the CustomizeSettings screen, which lists launcher apps in rvApps and the
 * apps stored in the Apps table in rvSelectedApps. Each test installs packages with a launcher
 * activity into the shadow package manager and opens the screen. It then waits for the screen's
 * background load, taps a row's add or remove icon, and compares both lists with the table. setUp
 * empties the table first so rows from an earlier test do not count.
 */
package com.zentelin.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentelin.controlcenter.db.AppDatabase;
import com.zentelin.controlcenter.db.Apps;
import com.zentelin.controlcenter.db.AppsDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomizeSettingsTest {

    private Application app;
    private AppsDao dao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = AppDatabase.getDBInstance(app).appsDao();
        // Deletes by package name, which removes every row that has that name.
        for (Apps a : dao.getAllApps()) {
            dao.delete(a.packageName);
        }
    }

    /**
     * Registers a package with a label and an icon, plus a main activity with a MAIN/LAUNCHER
     * filter, so a launcher query finds the package.
     */
    private void install(String pkg, CharSequence label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        // The package manager returns nonLocalizedLabel as the app's label, so this CharSequence
        // reaches the screen with any spans it carries.
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /** Opens the screen and waits for the launcher apps, loaded on a thread, to be listed. */
    private CustomizeSettings open() throws InterruptedException {
        CustomizeSettings a = Robolectric.buildActivity(CustomizeSettings.class).setup().get();
        // Polls at most 500 times with 10 ms sleeps, about five seconds, while the progress bar is
        // visible; each round runs posted main-thread work so the loader's result can arrive.
        for (int i = 0; i < 500 && a.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms of looper time lets rebinding and layout finish.
        settle();
        return a;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<String> titles(CustomizeSettings a, int rvId) {
        RecyclerView rv = a.findViewById(rvId);
        List<String> t = new ArrayList<>();
        // Reads only attached child views, so it returns the rows laid out on screen, not every
        // adapter item.
        for (int i = 0; i < rv.getChildCount(); i++) {
            t.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return t;
    }

    private void tapIcon(CustomizeSettings a, int rvId, String title) {
        RecyclerView rv = a.findViewById(rvId);
        // The child index equals the title's index in titles, because both walk the same children
        // in order.
        int i = titles(a, rvId).indexOf(title);
        assertTrue(title + " listed", i >= 0);
        rv.getChildAt(i).findViewById(R.id.imgAddRemove).performClick();
        // Settles after the tap so both lists are rebound before the next lookup.
        settle();
    }

    private List<String> stored() {
        List<String> p = new ArrayList<>();
        for (Apps a : dao.getAllApps()) {
            p.add(a.packageName);
        }
        return p;
    }

    @Test
    public void addingTwoAndRemovingOneKeepsTheOther() throws Exception {
        install("com.example.one", "One");
        install("com.example.two", "Two");
        CustomizeSettings a = open();

        // Adds One and then Two, then removes One from the selected list; afterwards only Two is
        // stored and One is back among the available apps.
        tapIcon(a, R.id.rvApps, "One");
        tapIcon(a, R.id.rvApps, "Two");
        tapIcon(a, R.id.rvSelectedApps, "One");

        assertEquals(List.of("com.example.two"), stored());
        assertEquals(List.of("Two"), titles(a, R.id.rvSelectedApps));
        assertTrue(titles(a, R.id.rvApps).contains("One"));
    }

    @Test
    public void ninthAppIsRefused() throws Exception {
        for (int i = 1; i <= 9; i++) {
            install("com.example.app" + i, "App " + i);
        }
        // Filling the table with eight apps before opening starts the screen at its limit.
        for (int i = 1; i <= 8; i++) {
            Apps row = new Apps();
            row.packageName = "com.example.app" + i;
            dao.insertApps(row);
        }
        CustomizeSettings a = open();
        assertEquals(8, titles(a, R.id.rvSelectedApps).size());

        // Trying to add a ninth app leaves the table, the selected list and the available list
        // unchanged.
        tapIcon(a, R.id.rvApps, "App 9");

        assertEquals(8, stored().size());
        assertTrue(!stored().contains("com.example.app9"));
        assertEquals(8, titles(a, R.id.rvSelectedApps).size());
        assertTrue(titles(a, R.id.rvApps).contains("App 9"));
    }

    @Test
    public void storedAppWithAStyledLabelIsListed() throws Exception {
        SpannableString label = new SpannableString("Styled");
        // Bold span over all six characters; the selected list must still show the label's plain
        // text.
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, 0);
        install("com.example.styled", label);
        Apps row = new Apps();
        row.packageName = "com.example.styled";
        dao.insertApps(row);

        assertEquals(List.of("Styled"), titles(open(), R.id.rvSelectedApps));
    }

    @Test
    public void hideBroadcastHidesTheAdCard() throws Exception {
        CustomizeSettings a = open();

        // ACTION_HIDE reaches the screen's local receiver, which hides the ad card while keeping
        // its space, so it becomes INVISIBLE rather than GONE.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_HIDE"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.INVISIBLE, a.findViewById(R.id.settings_ads).getVisibility());
    }
}
