/*
 * Checks the develop panel under Robolectric. A launched MainActivity is kept, and a Panel
 * activity is built beside it. The test then works through the panel's tabs, its info labels, the
 * login buttons that CallFunction messages show and hide, the log view, the notify button's alarm
 * and the market button's intent. Each assertion follows the click or message that changes the
 * view it reads.
 */
package api.pwrd.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import api.pwrd.core.main.Launched;
import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevelopActivityTest {

    /** The panel as a develop build's MainActivity would extend it. */
    public static class Panel extends DevelopActivity {
    }

    @Test
    public void panelOpensWithItsTabsAndItsButtonsReachTheGameHost() {
        // The main activity is kept because the notify button's alarm is later looked up through
        // its AlarmManager.
        MainActivity main = Launched.launch().get();
        Panel panel = Robolectric.buildActivity(Panel.class).setup().get();
        TabHost tabs = (TabHost) panel.findViewById(R.id.th_main);
        // Each of the four tags must become current, which shows that the tab host holds a tab for
        // each one.
        for (String tag : new String[] {"tab_pay", "tab_share", "tab_notify", "tab_login"}) {
            tabs.setCurrentTabByTag(tag);
            assertEquals(tag, tabs.getCurrentTabTag());
        }
        // Without SDK type 7 there is no tab for its platform.
        tabs.setCurrentTabByTag("tab_rallara");
        // An unknown tag leaves the current tab as it was, so "tab_login", selected last in the
        // loop, is still current.
        assertEquals("tab_login", tabs.getCurrentTabTag());

        panel.findViewById(R.id.btn_info).performClick();
        // The info button fills both labels, and in the test's configuration both ids come out as
        // 0.
        assertEquals("app id:0", ((TextView) panel.findViewById(R.id.txt_appId)).getText().toString());
        assertEquals("channel id:0", ((TextView) panel.findViewById(R.id.txt_channelId)).getText().toString());

        // The game's login message shows the logged-in buttons; a logout log line hides them.
        panel.CallFunction("LoginSuccess", "u1,t,,ok,false");
        assertEquals(View.GONE, panel.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btn_logout).getVisibility());
        // Clicking create role hides that same button.
        panel.findViewById(R.id.btn_createRole).performClick();
        assertEquals(View.GONE, panel.findViewById(R.id.btn_createRole).getVisibility());
        panel.CallFunction("SDKLog", "SDK Logout!");
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btn_login).getVisibility());
        panel.CallFunction("PaySuccess", "o1,success", "Shop");
        // Launched.idle runs the queued work before txt_log is read. The expected line quotes the
        // method, its argument in parentheses and the target object.
        Launched.idle();
        assertTrue(((TextView) panel.findViewById(R.id.txt_log)).getText().toString().contains("Call PaySuccess (o1,success) on Shop"));

        panel.findViewById(R.id.btn_notify).performClick();
        // One click schedules exactly one alarm, counted on the main activity's AlarmManager.
        assertEquals(1, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        panel.findViewById(R.id.btn_market).performClick();
        Intent market = shadowOf(panel).getNextStartedActivity();
        // The market button starts an activity whose data is a market details link for the app's
        // package.
        assertEquals("market://details?id=com.skyd.luckywheel", market.getDataString());
    }
}
