package api.pwrd.core.webview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import api.pwrd.core.main.MainActivity;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;
import com.tortatix.ff.R;

public class WebViewDialog extends Dialog {

    /**
     * Assigned by WebViewWrapper right before each show; if it is left null, every method below
     * throws.
     */
    WebViewData dialogData;

    public WebViewDialog() {
        // Needs MainActivity.currentActivity to be set. Because the dialog is cancelable, the back
        // key cancels it, and cancelling ends in the overridden dismiss().
        super(MainActivity.currentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs during the first super.show(), so the buttons exist before any click can
        // happen.
        setContentView(R.layout.activity_web_view);
        addListeners();
    }

    private void addListeners() {
        // The close button calls dismiss, which destroys the web view, not just hides it.
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_close);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.this.dismiss();
            }
        });

        ImageButton btn_goback = (ImageButton) findViewById(R.id.btn_back);
        btn_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidPlugin._UniWebViewGoBack(dialogData.name);
            }
        });

        ImageButton btn_goforward = (ImageButton) findViewById(R.id.btn_forward);
        btn_goforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidPlugin._UniWebViewGoForward(dialogData.name);
            }
        });

        ImageButton btn_refresh = (ImageButton) findViewById(R.id.btn_refesh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidPlugin._UniWebViewReload(dialogData.name);
            }
        });
    }

    @Override
    public void show() {
        // The dialog window is shown first, and then the named web view is initialised, loaded and
        // shown without animation.
        super.show();
        AndroidPlugin._UniWebViewInit(dialogData.name, dialogData.top, dialogData.left, dialogData.bottom, dialogData.right);
        AndroidPlugin._UniWebViewLoad(dialogData.name, dialogData.url);
        AndroidPlugin._UniWebViewShow(dialogData.name, false, 0, 0);
    }

    public void show(boolean animation, int transition, float duration) {
        super.show();
        AndroidPlugin._UniWebViewInit(dialogData.name, dialogData.top, dialogData.left, dialogData.bottom, dialogData.right);
        AndroidPlugin._UniWebViewLoad(dialogData.name, dialogData.url);
        AndroidPlugin._UniWebViewShow(dialogData.name, animation, transition, duration);
    }

    @Override
    public void hide() {
        super.hide();
        // Unity is notified before the native view is hidden; the view remains, so a later show
        // re-inits it by the same name.
        UnityPlayer.UnitySendMessage(dialogData.name, "ReceivedMessage", "uniwebview://finish");
        AndroidPlugin._UniWebViewHide(dialogData.name, false, 0, 0);
    }
    
    public void hide(boolean fade, int transition, float duration){
        super.hide();
        UnityPlayer.UnitySendMessage(dialogData.name, "ReceivedMessage", "uniwebview://finish");
        AndroidPlugin._UniWebViewHide(dialogData.name, fade, transition, duration);
    }
    
    @Override
    public void dismiss(){
        // The notification and destroy happen before super.dismiss, while dialogData is still
        // reachable.
        UnityPlayer.UnitySendMessage(dialogData.name, "ReceivedMessage", "uniwebview://finish");
        AndroidPlugin._UniWebViewDestroy(dialogData.name);
        super.dismiss();
    }
}
