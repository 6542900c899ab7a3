/*
 * Checks the device for running processes or installed packages whose names match any of a set of
 * regular expressions. Both methods take one string of patterns separated by '#' and read the
 * context from Helper. They test every process or package against every pattern and stop at the
 * first match. They return false when the context, the system service or the pattern string is
 * null or empty.
 */
package helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AntiCheat
{
    public static boolean FindCheatProcess(String cheatProcess)
    {
        boolean findCheatProcess = false;
                             
        if ((Helper.GetContext() == null) || (cheatProcess == null) || cheatProcess.isEmpty())
            return findCheatProcess;
    
        ActivityManager actMngr = (ActivityManager)Helper.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
    
        if (actMngr == null)
            return findCheatProcess;

        // Each piece is compiled as a regex and matched with find, so it can hit anywhere in the
        // name; e.g. "abc#xyz" matches a process named "com.abcd". An invalid piece throws
        // PatternSyntaxException.
        String[] cheatProcessArray = cheatProcess.split("#");
        // Patterns are recompiled for every process in the loop below.
        List <ActivityManager.RunningAppProcessInfo> procInfoList = actMngr.getRunningAppProcesses();
    
        for (int i = 0; i < procInfoList.size(); ++i)
        {
            ActivityManager.RunningAppProcessInfo procInfo = procInfoList.get(i);
    
            for (int j = 0; j < cheatProcessArray.length; ++j)
            {
                Pattern pattern = Pattern.compile(cheatProcessArray[j]);
                Matcher matcher = pattern.matcher(procInfo.processName);
            
                if (matcher.find())
                {
                    findCheatProcess = true;
                
                    // This break ends only the pattern loop; the flag check after it ends the
                    // outer scan too.
                    break;
                }
            }
            
            if (findCheatProcess)
                break;
        }
        
        return findCheatProcess;

    }
    public static boolean FindCheatPackage(String cheatPackage)
    {
        boolean findCheatPackage = false;
                             
        if ((Helper.GetContext() == null) || (cheatPackage == null) || cheatPackage.isEmpty())
            return findCheatPackage;
    
        PackageManager pkgMngr = Helper.GetContext().getPackageManager();
    
        if (pkgMngr == null)
            return findCheatPackage;

        String[] cheatPackageArray = cheatPackage.split("#");
        // Flag 0 asks for no extra package details; only packageName is read below.
        List <PackageInfo> pkgInfoList = pkgMngr.getInstalledPackages(0);
    
        for (int i = 0; i < pkgInfoList.size(); ++i)
        {
            PackageInfo pkgInfo = pkgInfoList.get(i);

            for (int j = 0; j < cheatPackageArray.length; ++j)
            {
                Pattern pattern = Pattern.compile(cheatPackageArray[j]);
                Matcher matcher = pattern.matcher(pkgInfo.packageName);

                if (matcher.find())
                {
                    findCheatPackage = true;

                    break;
                }
            }

            if (findCheatPackage)
                break;
        }
        
        return findCheatPackage;

    }
}
