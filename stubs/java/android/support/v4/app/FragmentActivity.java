// Stand-in for support-v4's FragmentActivity: a platform Activity whose support FragmentManager
// works through the platform one (see Fragment).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    /** Always the same manager, as Glide keys its pending fragments by it. */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
