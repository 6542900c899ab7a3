/*
 * Unity player activity that registers itself with Helper as the shared context with debug mode
 * on, and reapplies immersive full screen on every window focus change.
 */
package helper;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        
        Helper.SetContext(this);
        Helper.SetDebugMode(true);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        
        ImmersiveMode.Apply();
    }
}
