/*
 * Reports memory figures for the app and the device, and asks the system to end background
 * processes, using the Activity that Helper holds. Each method returns early when the context or
 * activity manager is missing, and the two getters then return -1.
 */
package helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.List;

public class MemoryHelper {
    public static long GetCurrentProcessMemory() {
        long ramSize = -1L;

        if (Helper.GetContext() == null) {
            return ramSize;
        }

        ActivityManager actMngr = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (actMngr == null) {
            return ramSize;
        }

        int[] pids = {android.os.Process.myPid()};
        Debug.MemoryInfo[] memInfo = actMngr.getProcessMemoryInfo(pids);

        if (memInfo.length == 1) {
            // Total private dirty memory is reported in kilobytes, and multiplying by 1024 gives
            // bytes; e.g. 2048 kB becomes 2097152.
            ramSize = memInfo[0].getTotalPrivateDirty() * 1024;
        }

        return ramSize;
    }

    public static long GetAvailableMemory() {
        long availMem = -1L;

        if (Helper.GetContext() == null) {
            return availMem;
        }

        ActivityManager actMngr = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (actMngr == null) {
            return availMem;
        }

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actMngr.getMemoryInfo(memInfo);
        // This figure is memory available to the whole system in bytes, not to this process.
        availMem = memInfo.availMem;

        return availMem;
    }

    public static void CleanMemory() {
        if (Helper.GetContext() == null) {
            return;
        }

        ActivityManager actMngr = (ActivityManager) Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (actMngr == null) {
            return;
        }

        List<ActivityManager.RunningAppProcessInfo> procInfos = actMngr.getRunningAppProcesses();

        for (int i = 0; i < procInfos.size(); ++i) {
            ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(i);

            // Larger importance values mean less important processes, so this picks those ranked
            // below visible, such as background or cached ones.
            if (procInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                for (String name: procInfo.pkgList) {
                    try {
                        // Needs the KILL_BACKGROUND_PROCESSES permission, otherwise a
                        // SecurityException is thrown.
                        actMngr.killBackgroundProcesses(name);
                    }
                    catch (SecurityException e) {
                        // skip the remaining packages of this process
                        break;
                    }
                }
            }
        }

    }
}
