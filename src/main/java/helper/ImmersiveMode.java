/*
 * Keeps the activity's window in sticky full-screen mode with the system bars hidden. Apply sets a
 * reset flag and schedules ResetVisibility, which reapplies the flags every 600 ms while the flag
 * stays set. A listener on the decor view clears the flag once the window reports exactly the
 * full-screen flags, and that ends the repeating loop. Apply attaches the listener once per decor
 * view.
 */
package helper;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ImmersiveMode
{
    /**
     * Lays content out behind the bars, hides the navigation and status bars, and keeps them
     * hidden with sticky immersive mode.
     */
    private static final int VISIBILITY_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                               View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                               View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                               View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                               View.SYSTEM_UI_FLAG_FULLSCREEN |
                                               View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    
    private static final long DELAY_TIME = 600;
    
    /**
     * Created at class load, so it binds to the looper of the thread that first uses this class.
     */
    private static Handler handler = new Handler();
    private static boolean needResetVisibility = false;
    private static boolean needRegisterListener = true;
    private static WeakReference<View> registeredDecorView = null;
        
    public static void Apply()
    {
        // Nothing is scheduled on older platforms, without a context, or while the window lacks
        // focus.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ||
            (Helper.GetContext() == null) ||
            !Helper.GetContext().hasWindowFocus())
            return;
            
        needResetVisibility = true;

        handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ImmersiveMode.ResetVisibility();
                    }
                }, DELAY_TIME);
        
        // Registered once per window decor view. The listener reads whatever context Helper holds at
        // callback time.
        View decorView = Helper.GetContext().getWindow().getDecorView();
        // needRegisterListener matters only on the first call; after that the weak reference
        // decides, so a different decor view, e.g. from a recreated activity, gets a fresh
        // listener.
        if (needRegisterListener || registeredDecorView == null || registeredDecorView.get() != decorView)
        {
            needRegisterListener = false;
            registeredDecorView = new WeakReference<View>(decorView);
            
            Helper.GetContext().getWindow().getDecorView().
                setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    // Tests the whole visibility value for equality, so any extra or missing bit
                    // keeps the loop running.
                    if (Helper.GetContext().getWindow().getDecorView().getSystemUiVisibility() ==
                        VISIBILITY_FLAG)
                        needResetVisibility = false;
                }
            });
        }
    }
        
    public static void ResetVisibility()
    {
        // Ends the self-rescheduling chain once the listener has cleared the flag; when it runs,
        // Helper must still hold a context.
        if (!needResetVisibility)
            return;

        Helper.GetContext().getWindow().getDecorView().setSystemUiVisibility(VISIBILITY_FLAG);
        
        // Re-posts itself, and each Apply starts another chain; every chain stops only when the
        // flag is cleared.
        handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ImmersiveMode.ResetVisibility();
                    }
                }, DELAY_TIME);
    }
        
}
