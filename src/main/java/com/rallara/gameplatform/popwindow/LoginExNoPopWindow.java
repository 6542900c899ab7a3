/*
 * Logs in silently without showing any UI, and the flow starts from the constructor. With no
 * stored uid, it first sends an activation request and then the direct login request; otherwise it
 * logs in directly. Network callbacks become handler messages: 2019 reads the saved AccountInfo
 * and calls OnLoginComplete, while 2020 calls OnLoginFailed and shows the error tip.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.ServiceInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.game.ActiveUserRequest;
import com.fl.gamehelper.protocol.game.ActiveUserResponse;
import com.fl.gamehelper.protocol.ucenter.DirectLoginRequest;
import com.fl.gamehelper.protocol.ucenter.DirectLoginResponse;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

public class LoginExNoPopWindow {
    private Context context;
    private GameInfo gameInfo;
	final FLOnLoginListener loginListener;

	public LoginExNoPopWindow(Context context,GameInfo gameInfo,FLOnLoginListener loginListener) {
    	this.context=context;
    	this.gameInfo = gameInfo;
    	this.loginListener=loginListener;
    	
		// Field initializers run before the constructor body, so mHandler already exists when the
		// callbacks started here post messages to it.
		login();
	}

	private void login(){
		String uid = ServiceInfo.getUid(context);
		// Both a null uid and an empty uid count as not yet activated.
		if(TextUtils.isEmpty(uid)){
			requestActive(true);
		}else {
			directLoginNetRequest();
		}
	}

    /**
     * 激活
     */
    private void requestActive(final boolean needLogin) {
        // When needLogin is false, a successful activation reports nothing, and no listener call
        // follows.
        final NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
            @Override
            public void onError(ResponseErrorInfo errorInfo) {
               // An activation error ends the flow as a login failure carrying the engine's error
               // tip.
               showToastTips(2020, errorInfo.mErrorTips);
            }

            @Override
            public void onProtocolError(ResponseData arg0) {
                showToastTips(2020, arg0.tips);
            }

            @Override
            public void onResult(ResponseData data) {
                if (needLogin) {
                    GLogUtils.d("lyx", "激活成功");
                	directLoginNetRequest();
                }
            }
        }, context);

        DataCollection mDataCollection=new DataCollection(context);
        mDataCollection.setmGameInfo(gameInfo);
        ActiveUserRequest request = new ActiveUserRequest(mDataCollection,gameInfo);
        // Activation and direct login both send their requests to UrlDef.GMAE_TEST_URL.
        request.setmUrl(UrlDef.GMAE_TEST_URL);
        mDataEngine.setmRequest(request);
        ActiveUserResponse activeResponse = new ActiveUserResponse(mDataCollection);
        mDataEngine.setmResponse(activeResponse);
        mDataEngine.connection();
    }
    /**
     * 直接登录请求
     */
    private void directLoginNetRequest() {
        NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
            @Override
            public void onError(ResponseErrorInfo errorInfo) {
            	showToastTips(2020, errorInfo.mErrorTips);
            }

            @Override
            public void onProtocolError(ResponseData data) {
            	showToastTips(2020, data.tips);
            }

            @Override
            public void onResult(ResponseData data) {
                // Only a DirectLoginResponse result leads to message 2019; any other result type
                // sends no message, so the listener is never called.
                if (data instanceof DirectLoginResponse) {
                    DirectLoginResponse _response = (DirectLoginResponse) data;
                    // The response is saved before 2019 is sent, because the handler builds
                    // AccountInfo from the stored values.
                    _response.savePropertiesInfo();
                    _response.saveNickName();
                    showToastTips(2019, _response.tips);
                }
            }
        }, context);

        DataCollection mDataCollection=new DataCollection(context);
        mDataCollection.setmGameInfo(gameInfo);
        DirectLoginRequest mCurrentRequest = new DirectLoginRequest(mDataCollection,gameInfo);
        mCurrentRequest.setmUrl(UrlDef.GMAE_TEST_URL);
        mDataEngine.setmRequest(mCurrentRequest);
        DirectLoginResponse mCurrentResponse = new DirectLoginResponse(mDataCollection);
        mDataEngine.setmResponse(mCurrentResponse);

        mDataEngine.connection();
    }

    /**
     * 与内部类通信的handler
     */
    protected final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String tips = (String)msg.obj;
            switch (msg.what) {
                /**
                 * 显示提示信息
                 */
                case 2003:
                    // Codes 2003 and 20031 only display the tip and never touch the listener.
                    TipToast.getToast(context).show(tips);
                    break;
            	/**
            	 * 直接登录失败
            	 */
            	case 2020:
            		// The listener is told first, and then the tip toast is shown.
            		loginListener.OnLoginFailed();
            		TipToast.getToast(context).show(tips);
            		break;
            	case 2019:
            		AccountInfo account = new AccountInfo(context);
                    loginListener.OnLoginComplete(account.getUuid(), account.getSign(), account.getTimestamp());

                    //登陆完成后初始化
            		new UiPublicFunctions().initializeAfterLogin(context, gameInfo);
            		TipToast.getToast(context).showAtTop(tips);
                    break;
            	case 20031:
            		TipToast.getToast(context).showAtTop(tips); 
            		break;
            }
        }
    };

    /**
     * 通过Handler显示Toast信息
     */
    protected void showToastTips(int mWhat,String tips){
        Message msg = mHandler.obtainMessage();
        msg.what = mWhat;
        msg.obj = tips;
        mHandler.sendMessage(msg);
    }
}
