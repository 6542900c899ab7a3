/*
 * Checks three helpers under Robolectric, each against a freshly set up MainActivity. The first
 * test requires the window to end up in sticky immersive mode after gaining focus. The second
 * requires AntiCheat to report only a package that is actually installed. The third requires
 * MemoryHelper to kill background processes according to their importance.
 */
package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Test
    public void mainActivityKeepsItsWindowImmersiveOnceFocused() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        // Runs main-thread tasks due within the next 600 ms, so flags set by a delayed post after
        // focus are in place before the check.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The expected value is exactly these six flags OR-ed together; any extra or missing flag
        // fails.
        int immersive = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(immersive, controller.get().getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void antiCheatFindsInstalledPackageOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "org.cheat.speedhack";
        // This is the only package installed in the shadow package manager.
        Shadows.shadowOf(activity.getPackageManager()).installPackage(cheat);
        // The two queries differ only after the '#', so one found and one not shows the result
        // depends on what is installed.
        assertTrue(AntiCheat.FindCheatPackage("gameguardian#speedhack"));
        assertFalse(AntiCheat.FindCheatPackage("gameguardian#memoryeditor"));
    }

    @Test
    public void cleanMemoryKillsOnlyProcessesLessImportantThanVisible() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo();
        // IMPORTANCE_CACHED is a larger number than IMPORTANCE_VISIBLE, and a larger importance
        // value means less important.
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        cached.pkgList = new String[] {"org.cached.app"};
        ActivityManager.RunningAppProcessInfo visible = new ActivityManager.RunningAppProcessInfo();
        visible.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        visible.pkgList = new String[] {"org.visible.app"};
        ShadowActivityManager manager = Shadows.shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        // Processes are listed cached first.
        manager.setProcesses(Arrays.asList(cached, visible));
        MemoryHelper.CleanMemory();
        // The last package killed: the visible process's, had it been killed, would come after.
        assertEquals("org.cached.app", manager.getBackgroundPackage());
    }
}
