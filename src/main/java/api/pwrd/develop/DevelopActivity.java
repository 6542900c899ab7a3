/*
 * A test screen for an SDK bridge: a tab host whose login, pay, share and other tabs hold buttons
 * that forward fixed or typed test values to the current MainActivity. A further tab is added when
 * the manifest's SDK_TYPE meta-data selects it. Results come back through CallFunction and the
 * static UnitySendMessage overloads, which toggle the login buttons or append text to an on-screen
 * log. showLog may be called from any thread: it queues lines under a lock, and the updateLog
 * runnable drains them on the UI thread. The layout must contain every view id used here, and the
 * tabs must be built before their buttons are wired.
 */
package api.pwrd.develop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.notify.Alarm;
import api.pwrd.sdk.base.SDKConst;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;
import com.tortatix.ff.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Abstract, so it is only used through a subclass. The static UnitySendMessage methods cast
 * MainActivity.currentActivity to this type, so that activity must extend it.
 */
public abstract class DevelopActivity extends FragmentActivity implements
        TabHost.OnTabChangeListener {
    protected UnityPlayer mUnityPlayer;
    private MainActivity mainActivity;
    /**
     * Counter passed to each test notification and then incremented; it starts at 0 for each
     * instance.
     */
    private int messageCount = 0;
    /**
     * Pending log lines shared by showLog callers and updateLog; every access is synchronized on
     * the list itself.
     */
    private LinkedList<String> logQueue = new LinkedList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The develop layout exists only in builds that include this screen. If inflation fails,
        // the error is logged with a hint to make MainActivity extend UnityPlayerActivity, then
        // rethrown, so creation still fails.
        try {
            setContentView(R.layout.act_develop);
        } catch (Exception e) {
            Log.e("com.freejoy.ff",
                    "在正式包里用了 DevelopActivity,请把 MainActivity 的父类改成 UnityPlayerActivity！");
            throw e;
        }
        // Cached once for onTabChanged; the click handlers instead read
        // MainActivity.currentActivity again on each click.
        mainActivity = (MainActivity) MainActivity.currentActivity;
        // The tabs must exist before the init methods below wire the buttons inside them.
        initTabView();

        initLoginTab();
        initNotifyTab();
        initPayTab();
        initShareTab();
    }

    private void initTabView() {
        // setup() must run before addTab when the TabHost is found by id rather than provided by a
        // TabActivity.
        TabHost tab = (TabHost) findViewById(R.id.th_main);
        tab.setup();
        tab.setOnTabChangedListener(this);
        tab.addTab(tab.newTabSpec("tab_login").setIndicator("登录")
                .setContent(R.id.tab_login));
        tab.addTab(tab.newTabSpec("tab_pay").setIndicator("付费")
                .setContent(R.id.tab_pay));
        tab.addTab(tab.newTabSpec("tab_share").setIndicator("分享")
                .setContent(R.id.tab_share));
        tab.addTab(tab.newTabSpec("tab_notify").setIndicator("其他")
                .setContent(R.id.tab_notify));

        // The extra tab is added and wired only when getSDKType returns SDK_TYPE_RALLARA. For any
        // other value, including the 0 returned on failure, its buttons get no listeners.
        switch (getSDKType()) {
        case SDKConst.SDK_TYPE_RALLARA:
            tab.addTab(tab.newTabSpec("tab_rallara").setIndicator("rallara")
                    .setContent(R.id.tab_rallara));
            initRallaraTab();
            break;
        default:
            break;
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Only these two tab ids react; switching to the pay, share or other tab does nothing.
        switch (tabId) {
        case "tab_login":
            showInfo();
            break;
        case "tab_rallara":
            ToggleButton btnPush = (ToggleButton) findViewById(R.id.btn_push);
            // Queries the push state each time this tab opens and shows it in a toast. Only the
            // exact string "true" checks the toggle. If that changes the toggle's state, its
            // listener fires and sends set_push_enabled with the same value.
            String state = mainActivity.sendCustomMessage("get_push_enabled", "");
            Toast.makeText(mainActivity, "推送状态：" + state, Toast.LENGTH_LONG).show();
            btnPush.setChecked(state.equals("true"));
            break;
        }
    }

    /**
     * Shows the extra tab's layout and wires its buttons, each of which sends one custom message
     * to the current MainActivity. The notice button passes the text of the spinner's selected
     * item.
     */
    private void initRallaraTab() {
        ((LinearLayout) findViewById(R.id.tab_rallara))
                .setVisibility(LinearLayout.VISIBLE);
        Button btnNotice = (Button) findViewById(R.id.btn_notice);
        btnNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Spinner spNotice = (Spinner) findViewById(R.id.sp_notice);
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.sendCustomMessage("show_notice", spNotice
                        .getSelectedItem().toString());
            }
        });
        Button btnNaver = (Button) findViewById(R.id.btn_naver);
        btnNaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.sendCustomMessage("navigate_to_naver", "");
            }
        });
        Button btnAchiv = (Button) findViewById(R.id.btn_google_chiv_ui);
        btnAchiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.sendCustomMessage("google_achivement", "");
            }
        });
        ToggleButton btnPush = (ToggleButton) findViewById(R.id.btn_push);
        // Sends the new state as the text "true" or "false" on every change, including changes
        // made by setChecked in onTabChanged and switchLogin.
        btnPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.sendCustomMessage("set_push_enabled", "" + isChecked);
            }
        });
    }

    private void initLoginTab() {
        final Button btnCreateRole = (Button) findViewById(R.id.btn_createRole);
        btnCreateRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                // Sends a fixed semicolon-separated role record, then hides the button;
                // switchLogin shows it again on the next login success.
                activity.submitCreateRoleInfo("930909;S1东胜神州;10;李狗蛋;1;1;1000;陈塘关;0");
                btnCreateRole.setVisibility(View.GONE);
            }
        });
        final Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.Login();
            }
        });
        final Button btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.Logout();
            }
        });
        Button btnInfo = (Button) findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfo();
            }
        });
    }

    /**
     * Refreshes the app id and channel id labels from the current MainActivity. Called by the info
     * button and whenever the login tab is selected.
     */
    public void showInfo() {
        TextView txtAppId = (TextView) findViewById(R.id.txt_appId);
        MainActivity activity = (MainActivity) MainActivity.currentActivity;
        txtAppId.setText("app id:" + activity.GetAppID());
        TextView txtChannelId = (TextView) findViewById(R.id.txt_channelId);
        txtChannelId.setText("channel id:" + activity.getChannelID());
    }

    private void initPayTab() {
        Button btn = (Button) findViewById(R.id.btn_pay);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                // Server id, price and count are parsed as integers from their text fields. The
                // order id is "test_" followed by the current time in milliseconds, so each click
                // differs. The other text fields are passed as typed, while the description and
                // callback address are fixed.
                activity.PayOrder(Integer
                        .parseInt(getTextContent(R.id.txt_serverId)),
                        "test_" + System.currentTimeMillis(),
                        getTextContent(R.id.txt_proId),
                        getTextContent(R.id.txt_proName),
                        Integer.parseInt(getTextContent(R.id.txt_proPrice)),
                        Integer.parseInt(getTextContent(R.id.txt_proNumber)),
                        "这是个测试物品", getTextContent(R.id.txt_extra),
                        "http://203.0.113.10:8080/jenkins",
                        getTextContent(R.id.txt_roleInfo));
            }
        });
    }

    /**
     * Each of the three share buttons captures the window to the same file path, then passes that
     * path to ShareImage with its own target and title. Each click therefore overwrites the
     * previous image.
     */
    private void initShareTab() {
        Button btnShareFacebook = (Button) findViewById(R.id.btn_share_fb);
        btnShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = "/sdcard/share.png";
                screenShot(path);
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.ShareImage("Facebook", "脸书分享", path, "");
            }
        });

        Button btnShareLine = (Button) findViewById(R.id.btn_share_line);
        btnShareLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = "/sdcard/share.png";
                screenShot(path);
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.ShareImage("Line", "Line分享", path, "");
            }
        });
        Button btnShareTwitter = (Button) findViewById(R.id.btn_share_twitter);
        btnShareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = "/sdcard/share.png";
                screenShot(path);
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.ShareImage("Twitter", "推特分享", path, "");
            }
        });
    }

    /**
     * Returns the view's text, or an empty string if the lookup or cast throws, for example when
     * the id is missing or is not a TextView.
     */
    private String getTextContent(int resourceId) {
        String content = "";
        try {
            content = ((TextView) findViewById(resourceId)).getText()
                    .toString();
        } catch (Exception e) {
        }
        return content;
    }

    private void initNotifyTab() {
        Button btnWebView = (Button) findViewById(R.id.btn_webview);
        btnWebView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Points UnityPlayer.currentActivity at the main activity before the plugin calls.
                // Init, load and show all pass the same name string as their first argument.
                UnityPlayer.currentActivity = MainActivity.currentActivity;
                AndroidPlugin._UniWebViewInit("全家桶", 100, 100, 600, 600);
                AndroidPlugin._UniWebViewLoad("全家桶", "http://www.baidu.com");
                AndroidPlugin._UniWebViewShow("全家桶", true, 1, .5f);
            }
        });
        Button btnLevel = (Button) findViewById(R.id.btn_level);
        btnLevel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a nine-field semicolon-separated role record with the typed level as the
                // fifth field; an empty level field leaves that field blank.
                String role = "1;S1东胜神州;10;李狗蛋;" + getTextContent(R.id.txt_level)
                        + ";1;1000;陈塘关;0";
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.submitRoleLevelChange(role);
            }
        });
        Button btnAchiv = (Button) findViewById(R.id.btn_achiv);
        btnAchiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) MainActivity.currentActivity;
                activity.submitAchivement(getTextContent(R.id.txt_achiv));
            }
        });
        Button btnNotify = (Button) findViewById(R.id.btn_notify);
        btnNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is passed as the first argument before being incremented, so
                // successive clicks pass 0, 1, 2 and number the message text the same way.
                Alarm.SetAlarmNotification(messageCount, 1000L, 0L,
                        getResources().getString(R.string.app_name),
                        "你好，" + messageCount + "号doge为您服务");
                messageCount++;
            }
        });
        Button btnMarket = (Button) findViewById(R.id.btn_market);
        btnMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPkg = "com.skyd.luckywheel";
                String marketPkg = "com.android.vending";
                try {
                    if (!TextUtils.isEmpty(appPkg)) {
                        Uri uri = Uri.parse("market://details?id=" + appPkg);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (!TextUtils.isEmpty(marketPkg)) {
                            intent.setPackage(marketPkg);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (android.content.ActivityNotFoundException anfe) {
                    CallFunction("OnOpenMarketFailed", "");
                    anfe.printStackTrace();
                } catch (Exception e) {
                    showLog(e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shorthand with an empty target name, so the default branch logs the short form without "on".
     */
    public void CallFunction(String functionName, String params) {
        CallFunction(functionName, params, "");

    }

    /**
     * Routes callbacks. LoginSuccess shows the logged-in buttons. SDKLog switches to logged out
     * when its text contains "logout" in any case, and otherwise logs the text.
     * DeviceStatusChanged is ignored. Anything else is logged: ("Pay", "ok", "") gives "Call Pay
     * (ok)", and with target "Obj" it gives "Call Pay (ok) on Obj".
     */
    public void CallFunction(String functionName, String params,
            String gameObject) {
        switch (functionName) {
        case "LoginSuccess":
            switchLogin(true);
            break;
        case "SDKLog":
            if (params.toLowerCase().contains("logout"))
                switchLogin(false);
            else
                showLog(params);
            break;
        case "DeviceStatusChanged":
            break;
        default:
            if (gameObject.isEmpty())
                showLog(String.format("Call %s (%s)", functionName, params));
            else
                showLog(String.format("Call %s (%s) on %s", functionName,
                        params, gameObject));
            break;
        }
    }

    /**
     * Shows either the login button or the logout and create-role buttons, then re-syncs the push
     * toggle from get_push_enabled. A change to the toggle there also fires its listener.
     */
    private void switchLogin(boolean login) {
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        Button btnLogout = (Button) findViewById(R.id.btn_logout);
        Button btnCreateRole = (Button) findViewById(R.id.btn_createRole);
        if (login) {
            btnLogin.setVisibility(View.GONE);
            btnLogout.setVisibility(View.VISIBLE);
            btnCreateRole.setVisibility(View.VISIBLE);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.GONE);
            btnCreateRole.setVisibility(View.GONE);
        }
        ToggleButton btnPush = (ToggleButton) findViewById(R.id.btn_push);
        MainActivity activity = (MainActivity) MainActivity.currentActivity;
        btnPush.setChecked(activity.sendCustomMessage("get_push_enabled", "")
                .equals("true"));
    }

    /**
     * Writes the line to logcat, queues it and posts updateLog to the UI thread, so it can be
     * called from any thread.
     */
    public void showLog(String content) {
        Log.i("com.tortatix.ff", content);
        synchronized (logQueue) {
            logQueue.addLast(content);
            // Caps the backlog at 100 lines: a 101st line added before a drain evicts the oldest.
            // Bursts therefore lose their earliest lines from the view, though logcat still holds
            // them.
            if (logQueue.size() > 100) {
                logQueue.removeFirst();
            }
        }
        runOnUiThread(updateLog);
    }

    // Drains the queued log lines into the log view on the UI thread.
    Runnable updateLog = new Runnable() {
        @Override
        public void run() {
            synchronized (logQueue) {
                // Each drained line is appended with a newline. The lock is held while the view is
                // updated, so showLog callers on other threads wait until the drain ends.
                while (logQueue.size() > 0) {
                    String top = logQueue.removeFirst();
                    TextView txtLog = (TextView) findViewById(R.id.txt_log);
                    txtLog.append(top + "\n");
                }
            }
        }
    };

    /**
     * Reads the integer SDK_TYPE from the application's manifest meta-data. Any exception, such as
     * a missing meta-data bundle, is printed and 0 is returned; an absent key also yields 0 from
     * getInt.
     */
    public int getSDKType() {
        int sdkType = 0;
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo info = pm.getPackageInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
            sdkType = info.applicationInfo.metaData.getInt("SDK_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkType;
    }

    private void screenShot(String path) {
        // Captures the window's decor view through its drawing cache. The cache is copied into a
        // new bitmap of the view's full width and height before destroyDrawingCache runs.
        View viewScreen = getWindow().getDecorView();
        viewScreen.setDrawingCacheEnabled(true);
        viewScreen.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(viewScreen.getDrawingCache(), 0, 0,
                viewScreen.getWidth(), viewScreen.getHeight());
        viewScreen.destroyDrawingCache();
        savePic(bitmap, path);
    }

    /**
     * Writes the bitmap as a PNG to the given path. File and write errors are printed and
     * otherwise ignored, so callers get no signal when saving fails.
     */
    private static void savePic(Bitmap b, String strFileName) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFileName);
            if (null != fos) {
                // PNG is lossless, so the quality value 90 does not change the output.
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry points that forward to showLog on MainActivity.currentActivity, which must be a
     * DevelopActivity or the cast throws.
     */
    public static void UnitySendMessage(String message) {
        ((DevelopActivity) MainActivity.currentActivity).showLog(message);
    }

    public static void UnitySendMessage(String message, String detail) {
        ((DevelopActivity) MainActivity.currentActivity).showLog(message + " "
                + detail);
    }

    /**
     * Joins all three parts with single spaces; ("a", "b", "c") logs "a b c".
     */
    public static void UnitySendMessage(String message, String detail,
            String extra) {
        ((DevelopActivity) MainActivity.currentActivity).showLog(message + " "
                + detail + " " + extra);
    }
}
