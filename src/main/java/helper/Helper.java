/*
 * Holds process-wide state shared by the helper classes: the current Activity, which they use as
 * their context, plus a debug flag and debug-level logging under a fixed tag.
 */
package helper;

import android.app.Activity;
import android.util.Log;

public class Helper
{
    public static final String TAG = "helper";

    /**
     * Null until SetContext or Init runs; other helpers check for null or need it set.
     */
    private static Activity context = null;
    private static boolean debugMode = false;

    public static void SetContext(Activity context)
    {
        Helper.context = context;
    }
    public static Activity GetContext()
    {
        return Helper.context;
    }

    public static void SetDebugMode(boolean debugMode)
    {
        Helper.debugMode = debugMode;
    }
    public static boolean IsDebugMode()
    {
        return debugMode;
    }

    public static void Log(String message)
    {
        Log.d(TAG, message);
    }
    
    public static void Init(Activity context)
    {
        Helper.SetContext(context);
    }
    
}
