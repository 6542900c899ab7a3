package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Test
    public void mainActivitySetsContext() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, Helper.GetContext());
        assertTrue(Helper.IsDebugMode());
    }

    @Test
    public void antiCheatFindsInstalledPackageOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "org.cheat.speedhack";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(cheat);
        assertTrue(AntiCheat.FindCheatPackage("gameguardian#speedhack"));
        assertFalse(AntiCheat.FindCheatPackage("gameguardian#memoryeditor"));
    }

    @Test
    public void memoryFiguresAreNonNegative() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 512L << 20;
        Shadows.shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(512L << 20, MemoryHelper.GetAvailableMemory());
        MemoryHelper.CleanMemory();
    }
}
