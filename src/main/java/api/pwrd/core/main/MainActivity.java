package api.pwrd.core.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import api.pwrd.core.phone.PhoneObject;
import api.pwrd.core.restart.ProcessPhoenix;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.core.update.AppUpdateManager;
import api.pwrd.core.util.StringUtil;
import api.pwrd.sdk.base.PlatformManager;
import api.pwrd.sdk.speech.AndroidSpeechManager;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.tortatix.ff.bugly.BuglyWrapper;
import com.tortatix.ff.bugly.EmptyBugly;
import com.tortatix.ff.bugly.IBuglyWrapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AndroidPlugin {

    // 日志名字
    @SuppressWarnings("FieldCanBeLocal")
    private static String TAG = "com.freejoy.ff";

    /**
     * This holds the most recently created instance; static helpers such as getApplicationName
     * read it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    public static UnityPlayerActivity unityActivity;

    private static final int MSG_REMOVE_VIDEO = 1;
    private static final int MSG_SHOW_SOFTINPUT = 2;
    private static final int MSG_SET_SELECTION = 3;
    private static final int MSG_HIDE_SOFTINPUT = 4;
    private static final int MSG_PLAY_VIDEO = 5;
    private static final int MSG_SET_UNITY_VISIBLE = 6;
    private static final int MSG_SHOW_EXITVIEW = 7;

    /**
     * The request code used for file-chooser results in onActivityResult.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    protected static ValueCallback<Uri> uploadMessages;
    private static final String[] videos = {"selogo", "wmlogo", "fjlogo"};

    private static final String LATIN_IME = "com.android.inputmethod.latin";

    private VideoView videoView;
    private int videoPlayCount;
    private Handler uihandler;
    private PhoneObject mPhoneObject = null;
    private PlatformManager mPlatform = null;
    private AppUpdateManager appUpdateManager = null;
    private AndroidSpeechManager mSpeechManager = null;
    private boolean playSplashVideo;

    private ActivityManager cachedActivityManager = null;

    // IME输入相关
    private EditText hiddenEdit;
    private int inputType;
    private String currentInput;
    private InputMethodManager inputManager;
    private boolean keyboardOpened;
    private boolean preventSelChange;

    private static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
    private IBuglyWrapper buglyWrapper;

    private void initBugly(int sdkType) {
        // SDK类型为5时使用EmptyBugly屏蔽bugly上报，其他情况使用BuglyWrapper
        if (sdkType == 5) {
            Log.i(TAG, "禁用了bugly");
            buglyWrapper = new EmptyBugly();
        }
        else {
            Log.i(TAG, "启用了bugly");
            buglyWrapper = new BuglyWrapper();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.e(TAG, "onCreate");
        // currentActivity must be assigned before the first isUnity() call, because isUnity() only
        // tests this field; the Unity cast below depends on it too.
        currentActivity = this;
        if (MainActivity.isUnity()) {
            unityActivity = (UnityPlayerActivity) currentActivity;
        }

        super.onCreate(bundle);

        // The SDK type is read before Bugly is set up because type 5 selects EmptyBugly. initBugly
        // must precede initCrashReport, or buglyWrapper is still null.
        int sdkType = ReadSdkType();
        initBugly(sdkType);

        buglyWrapper.initCrashReport(this, BUGLY_APPID, false);
        CookieSyncManager.createInstance(currentActivity);

        // Order matters. mPhoneObject must exist before initVideo (isSimulator() returns false
        // while it is null), and InitSoftInput and initHandler must run before initVideo and
        // hideInputMethod, which use hiddenEdit, inputManager and uihandler.
        mPhoneObject = new PhoneObject(this);
        appUpdateManager = new AppUpdateManager(this);

        mPhoneObject.init();

        InitSoftInput();

        initHandler();

        initVideo();

        initSpeechManager(sdkType);

        mPlatform = new PlatformManager(sdkType);
        mPlatform.onCreate(bundle);

        // Starts with no active input: this clears currentInput and posts MSG_HIDE_SOFTINPUT, so
        // the keyboard listener stays silent until showInputMethod names a target.
        hideInputMethod();
    }

    private void initVideo() {
        if (isUnity()) {
            videoPlayCount = 0;
            // 初始化Timer
            final Timer timer = new Timer();
            // 初始化TimerTask
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the timer thread. playNextVideo only posts a message, so the
                    // VideoView is touched on the main looper.
                    playNextVideo();
                    timer.cancel();
                }
            };

            Log.i(TAG, "isSimulator=" + isSimulator());
            Log.i(TAG, "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);

            // 模拟器和4.4以下系统不播放Logo视频
            playSplashVideo = !isSimulator() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            if (playSplashVideo) {
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT);

                //获得视频布局
                int layoutid = getResources().getIdentifier("splashvideo", "layout", getPackageName());
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View videoContainer = inflater.inflate(layoutid, null);

                addContentView(videoContainer,p);

                // The inflated splashvideo layout must contain a VideoView tagged "videoview".
                videoView = videoContainer.findViewWithTag("videoview");

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        videoPlayCount ++;
                        Log.i(TAG, "video view completion! videoPlayCount=" + videoPlayCount);
                        // With three videos, the first completion sets the count to 1 and waits
                        // 1.5 s; the second sets 2 and plays at once; the third sets 3, removes
                        // the view and reports logo_complete.
                        if (videoPlayCount < videos.length) {
                            if (videoPlayCount == 1) {
                                // 第一段视频播放完，等待1.5秒之后再播放下一段视频
                                timer.schedule(timerTask, 1500);
                            }
                            else {
                                playNextVideo();
                            }
                        }
                        else {
                            removeVideoView();
                            mPlatform.sendCustomMessage("logo_complete", "");
                        }
                    }
                });

                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.i(TAG, "video view error! videoPlayCount=" + videoPlayCount);
                        removeVideoView();
                        return true;
                    }
                });

                // addContentView appends, so removing the Unity player and adding it again puts it
                // after the video container in drawing order. It stays hidden until MSG_PLAY_VIDEO
                // or removeVideoView makes it visible.
                if (isUnity()) {
                    ((ViewGroup) mUnityPlayer.getParent()).removeView(mUnityPlayer);
                    addContentView(mUnityPlayer, p);
                    mUnityPlayer.requestFocus();
                    // This hides the player at once; the posted message applies the same state
                    // again through the handler queue.
                    mUnityPlayer.setVisibility(View.INVISIBLE);
                    setUnityPlayerVisible(false);
                }
            }
        }
    }

    private void initHandler() {
        // Every message is handled on the main looper. Callers on the Unity or timer threads only
        // post messages here and do not touch views directly.
        uihandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REMOVE_VIDEO: {
                        if (videoView != null && videoView.getParent() != null) {
                            Log.i(TAG, "execute remove spalsh video!");
                            if (isUnity()) {
                                ViewGroup videoGroup = (ViewGroup) (videoView.getParent());
                                videoGroup.removeView(videoView);
                            }
                            // Clearing videoView turns later playNextVideo and removeVideoView
                            // calls into no-ops. Only the VideoView is removed, not its inflated
                            // container.
                            videoView = null;
                        }
                        break;
                    }
                    case MSG_SHOW_SOFTINPUT: {
                        // This flag makes the text watcher ignore the programmatic setText, so
                        // Unity does not get its own value echoed back as user input.
                        preventSelChange = true;
                        hiddenEdit.setInputType(inputType);
                        hiddenEdit.setText((String)msg.obj);

                        // arg1 and arg2 come unclamped from showInputMethod; they must lie within
                        // the length of the new text.
                        hiddenEdit.setSelection(msg.arg1, msg.arg2);
                        hiddenEdit.requestFocus();

                        inputManager.showSoftInput(hiddenEdit, InputMethodManager.SHOW_FORCED);

                        String defaultIME = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                        // On an emulator whose default IME is the stock Latin keyboard, the IME
                        // picker is opened and the user is asked to switch to one that supports
                        // Chinese.
                        if (isSimulator() && defaultIME != null && defaultIME.startsWith(LATIN_IME)) {
                            inputManager.showInputMethodPicker();
                            Toast.makeText(MainActivity.this, "当前输入法不支持中文，请切换输入法", Toast.LENGTH_LONG).show();
                        }
                        preventSelChange = false;
                        break;
                    }
                    case MSG_HIDE_SOFTINPUT: {
                        inputManager.hideSoftInputFromWindow(hiddenEdit.getWindowToken(), 0);
                        hideNavigationBar();
                        if (isUnity()) {
                            mUnityPlayer.requestFocus();
                        }
                        break;
                    }
                    case MSG_SET_SELECTION: {
                        hiddenEdit.setSelection(msg.arg1, msg.arg2);
                        break;
                    }
                    case MSG_PLAY_VIDEO: {
                        if (isUnity()) {
                            mUnityPlayer.setVisibility(View.VISIBLE);
                        }
                        if (videoPlayCount >=0 && videoPlayCount < videos.length) {
                            String uriPath = "android.resource://" + getPackageName() + "/raw/" + videos[videoPlayCount];
                            if (videoView != null) {
                                videoView.setVideoURI(Uri.parse(uriPath));
                                videoView.start();
                            }
                        }
                        break;
                    }
                    case MSG_SET_UNITY_VISIBLE: {
                        // arg1 holds View.VISIBLE or View.INVISIBLE, as set by
                        // setUnityPlayerVisible.
                        int visible = msg.arg1;
                        if (isUnity()) {
                            mUnityPlayer.setVisibility(visible);
                        }
                        break;
                    }
                    case MSG_SHOW_EXITVIEW: {
                        if (mPlatform != null) {
                            mPlatform.showExitView();
                        }
                        break;
                    }
                }
            }
        };
    }

    private void initSpeechManager(int sdkType) {
        mSpeechManager = new AndroidSpeechManager(currentActivity
                , sdkType);
    }

    private void setUnityPlayerVisible(boolean visible) {
        Message message = uihandler.obtainMessage(MSG_SET_UNITY_VISIBLE);
        message.arg1 = visible ? View.VISIBLE : View.INVISIBLE;
        message.sendToTarget();
    }

    private void removeVideoView() {
        Log.i(TAG, "removeVideoView videoView:" + videoView);
        if (isUnity() && videoView != null) {
            setUnityPlayerVisible(true);
            Message message = uihandler.obtainMessage(MSG_REMOVE_VIDEO);
            message.sendToTarget();
        }
    }

    private void playNextVideo() {
        if (videoView != null) {
            Message message = uihandler.obtainMessage(MSG_PLAY_VIDEO);
            message.sendToTarget();
        }
    }

    private void InitSoftInput() {
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        //unity没有提供windows层，在unity的main activity上创建一个RelativeLayout并添加，这个作为一个windowsLayout
        final RelativeLayout layout = new RelativeLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(layout, lp);

        //hidden edittext会被添到window layout上，并用来触发系统的input
        hiddenEdit = new EditText(this);
        //不使用全屏的输入法编辑界面，回车键为完成
        hiddenEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI + EditorInfo.IME_ACTION_DONE);
        // The EditText is 1000x1 px, transparent and has tiny text. It stays invisible yet can
        // take focus and receive IME input for Unity.
        hiddenEdit.setTextSize(1);
        hiddenEdit.setAlpha(0);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(1000, 1);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(hiddenEdit, rlp);

        //当键盘弹出的时候，window的大小总是变小，因此检测window的高度就能判断键盘弹出的时机
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layout.getWindowVisibleDisplayFrame(r);
                int screenHeight = layout.getRootView().getHeight();
                // 输入法的高度
                int keypadHeight = screenHeight - r.bottom;

                // 判断键盘是否已弹出
                if (keypadHeight > screenHeight * 0.15) {
                    keyboardOpened = true;
                } else {
                    // OnKeyboardHide is sent once, on the open-to-closed change, and only while an
                    // input target is set.
                    if (keyboardOpened) {
                        if (currentInput != null) {
                            hideNavigationBar();
                            UnityMessenger.SendMessageToGameObject(currentInput, "OnKeyboardHide", "");
                        }
                        keyboardOpened = false;
                    }
                }
            }
        });

        //文本变化时把内容和选区同步给Unity
        hiddenEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (currentInput != null && !preventSelChange) {
                    int selstart = hiddenEdit.getSelectionStart();
                    int selend = hiddenEdit.getSelectionEnd();
                    UnityMessenger.SendMessageToGameObject(currentInput, "UpdateText", s.toString());
                    // The selection is sent as "start end" separated by a space, read after the
                    // edit has been applied.
                    UnityMessenger.SendMessageToGameObject(currentInput, "UpdateSelectionFromAndroid", selstart + " " + selend);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //用户点击完成按钮的回调
        hiddenEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    UnityMessenger.SendMessageToGameObject(currentInput,  "SubmitSoftInputMethod", view.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
        if (mPlatform != null) {
            mPlatform.onStart();
        }
    }

    @Override
    protected void onRestart() {
        Log.e(TAG, "onRestart");
        super.onRestart();
        if (mPlatform != null) {
            mPlatform.onRestart();
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
        // Unity is told about resume before the platform; cookie syncing is started here and
        // stopped again in onPause.
        UnityMessenger.SendMessageToMain("onResume", "");
        if (mPlatform != null) {
            mPlatform.onResume();
        }
        CookieSyncManager manager = CookieSyncManager.getInstance();
        if(manager!=null)
        {
            manager.startSync();
        }
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();
        UnityMessenger.SendMessageToMain("onPause", "");
        if (mPlatform != null) {
            mPlatform.onPause();
        }
        CookieSyncManager manager = CookieSyncManager.getInstance();
        if(manager!=null)
        {
            manager.stopSync();
        }
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
        if (mPlatform != null) {
            mPlatform.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // The platform and the phone object are shut down before super.onDestroy.
        if (mPlatform != null) {
            mPlatform.onDestroy();
        }
        mPhoneObject.finish();

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        UnityMessenger.SendMessageToMain("OnLowMemory", "");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level){
        UnityMessenger.SendMessageToMain("OnTrimMemory", String.format("level:%d", level));
        super.onTrimMemory(level);
    }

    public void showExitView() {
        Message message = uihandler.obtainMessage(MSG_SHOW_EXITVIEW, null);
        message.sendToTarget();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown, keyCode:" + keyCode + ",event:" + event);
        // The platform gets the key first; returning true consumes it.
        if((mPlatform != null && mPlatform.onKeyDown(keyCode, event))){
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged, newConfig:" + newConfig);
        super.onConfigurationChanged(newConfig);

        if (mPlatform != null) {
            mPlatform.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent);
        // The platform decides whether the base class sees the result. The file-chooser callback
        // and the platform are handled either way.
        if (mPlatform.allowSuperOnActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == FILECHOOSER_RESULTCODE && uploadMessages != null) {
            // The callback gets null on cancel or when there is no intent, and is cleared
            // afterwards so each registered callback is answered at most once.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadMessages.onReceiveValue(result);
            uploadMessages = null;
        }

        if (mPlatform != null) {
            mPlatform.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
        Log.e(TAG, "onRequestPermissionsResult, requestCode:" + requestCode + ",permissions:" + StringUtil.Join("|", permissions) + ",grantResults:" + StringUtil.Join("|", grantResults));
        // The platform sees the permission result before the base class.
        if (mPlatform != null) {
            mPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent, intent:" + intent);
        super.onNewIntent(intent);
        if(mPlatform != null) {
            mPlatform.onNewIntent(intent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        Log.e(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        if(mPlatform != null) {
            mPlatform.onAttachedToWindow();
        }
    }

    @SuppressLint("InlinedApi")
    public void hideNavigationBar() {
        // The system clears this flag on the next user interaction, which is why it is applied
        // again each time the keyboard closes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void hideInputMethod() {
        Log.e(TAG, "hideInputMethod");
        // The keyboard is hidden at once here and again on the UI thread, which also restores the
        // navigation bar and the Unity player's focus.
        inputManager.hideSoftInputFromWindow(hiddenEdit.getWindowToken(), 0);

        //在UI线程中隐藏输入法并还原焦点
        Message message = uihandler.obtainMessage(MSG_HIDE_SOFTINPUT, null);
        message.sendToTarget();

        // With no target, text changes and keyboard-close events are no longer sent to Unity.
        currentInput = null;
    }

    public void showInputMethod(String path, String value, int keyboard, int selstart, int selend, float position) {
        Log.e(TAG, "showInputMethod");
        RelativeLayout.LayoutParams p =  (RelativeLayout.LayoutParams)hiddenEdit.getLayoutParams();
        int height = mUnityPlayer.getHeight();
        // The edit is moved to the field's relative height. For example, a height of 1080 and a
        // position of 0.5 give 540, while 1.0 gives 1080, which is capped at 1077 to keep the 1 px
        // edit inside the player.
        p.topMargin = Math.min(height - 3, (int)(height * position));

        // currentInput is set before the show message is posted, so later text changes go to this
        // path.
        currentInput = path;
        setKeyboardType(keyboard);
        Message message = uihandler.obtainMessage(MSG_SHOW_SOFTINPUT, value);
        message.arg1 = selstart;
        message.arg2 = selend;
        message.sendToTarget();
    }

    public void updateSelection(int start, int end) {
        if (hiddenEdit != null) {
            int len = hiddenEdit.length();
            Message message = uihandler.obtainMessage(MSG_SET_SELECTION);
            // Values are clamped to the length at call time. For example, with a length of 5, a
            // start of 3 and an end of 9 become 3 and 5.
            message.arg1 = Math.min(len, start);
            message.arg2 = Math.min(len, end);
            message.sendToTarget();
        }
    }

    private void setKeyboardType(int keyboard) {
        // Codes 1 to 7 map as listed; 4 behaves like 2 and 6 like 5. Any other code falls back to
        // plain text.
        switch (keyboard) {
            case 1: { //InputType.TYPE_CLASS_TEXT:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            }
            case 2: { //InputType.TYPE_CLASS_NUMBER:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            }
            case 3: {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            }
            case 4: {
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            }
            case 5:{
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            }
            case 6:{
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            }
            case 7:{
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
                break;
            }
            default:{
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            }

        }
    }

    public void hideSplashVideo() {

    }

    public void DEBUG_Throw_Exception() {
        throw new RuntimeException();
    }

    public int getMemoryInfoPss() {
        int pss = 0;
        try {
            final ActivityManager m = GetActivityManager();
            // The value is total PSS in kilobytes for this process. It is 0 if the lookup fails.
            pss = m.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0].getTotalPss();
        } catch (final Exception e) {
        }

        return pss;
    }

    public String getDumpsysMemoryInfo() {
        String rs = null;
        try {
            Log.i(TAG, "getpack: " + this.getApplication().getPackageName());
            rs = runForResult("dumpsys meminfo com.tortatix.ff.dev.nosdk");
        } catch (final Exception e) {
        }

        return rs;
    }

    public long getAvailMem(){
        long rs = 0;
        try {
            final ActivityManager m = GetActivityManager();
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            m.getMemoryInfo(mi);
            // The value is available system memory in bytes; it is 0 on failure.
            rs = mi.availMem;
        } catch (final Exception e) {
            Log.e(TAG,"getAvailMem err!\n"+e.getMessage());
        }
        return rs;
    }

    private ActivityManager GetActivityManager() {
        // The ActivityManager is fetched once and reused.
        if (cachedActivityManager == null) {
            cachedActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }
        return cachedActivityManager;
    }

    /**
     * Runs the commands in one su shell, each ending in a newline, then sends "exit" so waitFor
     * can return. Stdout is read only after exit. Returns "" on any failure.
     */
    private static String runForResult(String... commands) {
        String res = "";
        DataOutputStream os = null;
        InputStream response = null;
        try {
            Process process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            response = process.getInputStream();
            for (String command : commands) {
                os.writeBytes(command + "\n");
                os.flush();
            }
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            res = readFully(response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }

                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Reads to end of stream and decodes the bytes as UTF-8.
     */
    private static String readFully(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        return baos.toString("UTF-8");
    }

    public long getFreeDiskSpace() {
        // The PhoneObject getters return 0, false, -1 or null while mPhoneObject is null.
        return mPhoneObject != null ? mPhoneObject.getFreeDiskSpace(): 0;
    }

    public long getTotalDiskSpace() {
        return mPhoneObject != null ? mPhoneObject.getTotalDiskSpace() : 0;
    }

    public int getTotalMemory() {
        return mPhoneObject != null ? mPhoneObject.getTotalMemory()  : 0;
    }

    public int getAvailMemory() {
        return mPhoneObject != null ? mPhoneObject.getAvailMemory() : 0;
    }

    public float getBatteryPower() {
        return mPhoneObject != null ? mPhoneObject.getBatteryPower() : 0;
    }

    public boolean isBatteryCharging() {
        return mPhoneObject != null ? mPhoneObject.isBatteryCharging() : false;
    }

    public boolean isSimulator() {
        return mPhoneObject != null ? mPhoneObject.isSimulator() : false;
    }

    public int getConnectivityType() {
        return mPhoneObject != null ? mPhoneObject.getConnectivityType() : -1;
    }

    public int getWifiSignalStrength() {
        return mPhoneObject != null ? mPhoneObject.getWifiSignalStrength()  : 0;
    }

    public void unityIsReady(String mainGameObject) {
        UnityMessenger.SetMainGameObject(mainGameObject);
    }

    public boolean initIsSuccess() {
        return mPlatform != null ? mPlatform.initIsSuccess() : false;
    }

    public void InitSDK() {
        if (mPlatform != null) {
            mPlatform.InitSDK();
        }
    }

    public void Login() {
        if (mPlatform != null) {
            mPlatform.Login();
        }
    }

    public void Logout() {
        if (mPlatform != null) {
            mPlatform.Logout();
        }
    }

    public void PayOrder(int serverId, String orderNum, String productId, String productName, int productPrice, int productNum, String productDesc,
                         String extra, String url, String roleInfo) {
        // The ten-argument form passes empty uid and paySign values.
        PayOrder(serverId, orderNum, productId, productName, productPrice, productNum, productDesc, extra, url, roleInfo
        ,"","");
    }

    public void PayOrder(int serverId, String orderNum, String productId, String productName, int productPrice, int productNum, String productDesc,
                         String extra, String url, String roleInfo, String uid, String paySign) {
        Log.i(TAG, "PayOrder start");
        if (mPlatform != null) {
            Log.i(TAG, "PayOrder execute :" + serverId);
            mPlatform.PayOrder(serverId, orderNum, productId, productName, productPrice, productNum, productDesc,
                    extra, url, roleInfo, uid, paySign);
        }
    }

    public void PayOrder(int serverId, String orderNum, String productId, String productName, int productPrice, String productDesc,
                         String extra, String url, String roleInfo) {
    	// The nine-argument form orders a quantity of 1.
    	PayOrder(serverId,orderNum,productId,productName,productPrice,1,productDesc,extra,url,roleInfo);
    }

    public void ShareImage(String channel, String content, String imagePath, String shareLinkUrl) {
        Log.i(TAG, "ShareImage start");
        if (mPlatform != null) {
            Log.i(TAG, "ShareImage execute:" + channel + "," + imagePath);
            mPlatform.ShareImage(channel, content, imagePath, shareLinkUrl);
        }
    }

    public void ChangeLanguage(String language) {
        if (mPlatform != null) {
            mPlatform.ChangeLanguage(language);
        }
    }

    public String sendCustomMessage(String type, String args) {
    	String result = "";
        if (mPlatform != null) {
        	result = mPlatform.sendCustomMessage(type, args);
            // Every call is echoed to Unity as an SDKLog line; the result is "" when there is no
            // platform.
            UnityMessenger.SendMessageToMain("SDKLog","收到事件："+type+"/"+args+" 返回："+result);
        } else {
            UnityMessenger.SendMessageToMain("SDKLog","收到事件："+type+"/"+args+", mPlatform 为 null");
        }
        return result;
    }

    /**
     * This is static and reads currentActivity, so it needs an activity to have been created. It
     * returns null if the package is not found.
     */
    public static String getApplicationName() {
        String applicationName = null;
        try {
            PackageManager packageManager = currentActivity.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(currentActivity.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return applicationName;
    }

    public String GetVersion() {
        return mPhoneObject != null ? mPhoneObject.GetVersion() : null;
    }

    public int GetSdkType() {
        return mPlatform != null ? mPlatform.GetSdkType() : 0;
    }

    public long GetAppID() {
        return mPlatform != null ? mPlatform.GetAppID() : 0;
    }

    public int getChannelID() {
        Log.i(TAG, "getChannelID");
        return mPlatform != null ? mPlatform.getChannelID() : 0;
    }

    public int getSubChannelID() {
        Log.i(TAG, "getSubChannelID");
        return mPlatform != null ? mPlatform.getSubChannelID() : 0;
    }

    public String getChannelName() {
        return mPlatform != null ? mPlatform.getChannelName() : "none";
    }

    public String GetUserId() {
        return mPlatform != null ? mPlatform.GetUserId() : "";
    }

    public String GetUserToken() {
        return mPlatform != null ? mPlatform.GetUserToken() : "";
    }

    //<语音相关接口>
    public void StartListener(String filePath) {
        if (mSpeechManager != null) {
            mSpeechManager.StartListener(filePath);
        }
    }

    public void StopListener() {
        if (mSpeechManager != null) {
            mSpeechManager.StopListener();
        }
    }

    public void StartPlay(String filePath) {
        if (mSpeechManager != null) {
            mSpeechManager.StartPlay(filePath);
        }
    }

    public void StopPlay() {
        if (mSpeechManager != null) {
            mSpeechManager.StopPlay();
        }
    }

    public void InitArc(String user_id, String directory) {
        if (mSpeechManager != null) {
            mSpeechManager.InitArc(user_id, directory);
        }
    }

    public void UploadVoiceFile(String filepath) {
        if (mSpeechManager != null) {
            mSpeechManager.UploadVoiceFile(filepath);
        }
    }

    public void DownloadVoiceFile(String url, String filepath) {
        if (mSpeechManager != null) {
            mSpeechManager.DownloadVoiceFile(url, filepath);
        }
    }
    //</语音相关接口>

    public static void setUploadMessage(ValueCallback<Uri> message) {
    	uploadMessages = message;
    }

    public void downloadApkAndInstall(String url) {
        if (appUpdateManager != null) {
            appUpdateManager.downloadApkAndInstall(url);
        }
    }

    public void restartApp() {
        // When the platform reports that it will wait for its own exit, the restart is left to it;
        // otherwise the process restarts at once.
        if (mPlatform == null || !mPlatform.waitPlatformExit()) {
            executeRestartApp();
        }
    }

    public void executeRestartApp() {
        ProcessPhoenix.triggerRebirth(currentActivity);
    }

    public void submitloginInfo(String  roleInfo){
        Log.e(TAG, "submitloginInfo: " + roleInfo);
        if (mPlatform != null) {
            mPlatform.submitloginInfo(roleInfo);
        }
    }

    public void submitCreateRoleInfo(String roleInfo) {
        Log.e(TAG, "submitCreateRoleInfo: " + roleInfo);
        if (mPlatform != null) {
            mPlatform.submitCreateRoleInfo(roleInfo);
        }
    }

    public void submitRoleLevelChange(String roleInfo) {
        Log.i(TAG, "submitRoleLevelChange: " + roleInfo);
        if (mPlatform != null) {
            mPlatform.submitRoleLevelChange(roleInfo);
        }
    }

    public void submitRoleVipLevelChange(String roleInfo) {
        Log.i(TAG, "submitRoleVipLevelChange: " + roleInfo);
        if (mPlatform != null) {
            mPlatform.submitRoleVipLevelChange(roleInfo);
        }
    }

    public void submitFirstCharge(String roleInfo) {
        Log.i(TAG, "submitFirstCharge: " + roleInfo);
        if (mPlatform != null) {
            mPlatform.submitFirstCharge(roleInfo);
        }
    }

    public void submitAchivement(String achivement) {
        Log.i(TAG, "submitAchivement: " + achivement);
        if (mPlatform != null) {
            mPlatform.submitAchivement(achivement);
        }
    }

    public void submitResourceLoaded(String roleInfo) {
        Log.i(TAG, "submitResourceLoaded: " + roleInfo);
        if (mPlatform != null) {
            mPlatform.submitResourceLoaded(roleInfo);
        }
    }

    public void checkSplashVideo() {
        Log.i(TAG, "checkSplashVideo  playSplashVideo=" + playSplashVideo);
        // Starts the first splash video only if initVideo decided to play it.
        if (playSplashVideo) {
            playNextVideo();
        }
    }

    private int ReadSdkType() {
        int result = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
            // Missing meta-data, including a null metaData bundle, ends in the catch and yields 0.
            result = info.applicationInfo.metaData.getInt("SDK_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        Log.i(TAG, " SdkType : " + result);
        return result;
    }

    public int ReadChannelID() {
        int result = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
            // The channel ID is read the same way as SDK_TYPE and is 0 if missing.
            result = info.applicationInfo.metaData.getInt("CHANNEL_ID");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        Log.i(TAG, " CHANNEL_ID : " + result);
        return result;
    }

    public static boolean isUnity() {
        // This is true only when the last created activity is a UnityPlayerActivity; it is false
        // before onCreate sets the field.
        return currentActivity instanceof UnityPlayerActivity;
    }

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }
}
