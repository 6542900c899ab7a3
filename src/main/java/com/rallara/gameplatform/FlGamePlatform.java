/*
 * Wraps a game platform SDK around one Android context. It builds game metadata once, sends
 * activation, login, payment, logout, phone-number and version requests through NetDataEngine, and
 * drives Kakao and Google sign-in. Asynchronous callbacks from the network engine or the Kakao SDK
 * only post a numbered message through showToastTips. mHandler's switch then does the UI work and
 * listener calls on the thread that built the object. Results pass between methods through shared
 * fields (ainfo, userProfile, friend lists, cached payment values, url) and through PreferenceUtil
 * entries such as the saved login source and third-party id.
 */
package com.rallara.gameplatform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.rallara.gameplatform.Activity.GoogleSignInForGameActivity;
import com.rallara.gameplatform.Activity.KakaoFriendActivity;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnDialogClickListener;
import com.rallara.gameplatform.listener.FLOnDownloadSmsProductListListener;
import com.rallara.gameplatform.listener.FLOnGetIdfaLisener;
import com.rallara.gameplatform.listener.FLOnKaKaoLoginListener;
import com.rallara.gameplatform.listener.FLOnKaKaoLogoutCancelListener;
import com.rallara.gameplatform.listener.FLOnKaKaoRequestInvitableFriendsListener;
import com.rallara.gameplatform.listener.FLOnKaKaoRequestRegisteredFriendsListener;
import com.rallara.gameplatform.listener.FLOnKaKaoUnLinkListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.rallara.gameplatform.listener.FLOnPayOrderRecordListener;
import com.rallara.gameplatform.listener.FLOnReportRoleInfoListener;
import com.rallara.gameplatform.listener.FLOnUserAgreedListener;
import com.rallara.gameplatform.newkakao.FLNewKaKaoApplication;
import com.rallara.gameplatform.permission.PermissionsManager;
import com.rallara.gameplatform.popwindow.BindAccountPopWindow;
import com.rallara.gameplatform.popwindow.FLOnNewKaKaoLogoutPopWindow;
import com.rallara.gameplatform.popwindow.FLOnNewKaKaoUnBundindPopWindow;
import com.rallara.gameplatform.popwindow.FLUserAgreementActivity;
import com.rallara.gameplatform.popwindow.LoginChannelPopupWindow;
import com.rallara.gameplatform.popwindow.LoginExNoPopWindow;
import com.rallara.gameplatform.popwindow.LoginPopWindow;
import com.rallara.gameplatform.popwindow.ManagerAccountPopWindow;
import com.rallara.gameplatform.popwindow.SecurityPromptPopWindow;
import com.rallara.gameplatform.popwindow.UiPublicFunctions;
import com.rallara.gameplatform.popwindow.UiStringValues;
import com.rallara.gameplatform.popwindow.UserADAgreement;
import com.rallara.gameplatform.popwindow.UserAgreementPopWindow;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.MetaData;
import com.fl.gamehelper.base.info.UserInfo;
import com.fl.gamehelper.base.info.base.MobileInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.base.info.base.ServiceInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.game.ActiveUserRequest;
import com.fl.gamehelper.protocol.game.ActiveUserResponse;
import com.fl.gamehelper.protocol.game.GetUserNumRequest;
import com.fl.gamehelper.protocol.game.GetUserNumResponse;
import com.fl.gamehelper.protocol.game.ReportRoleInfoRequest;
import com.fl.gamehelper.protocol.game.ReportRoleInfoResponse;
import com.fl.gamehelper.protocol.ucenter.LogoutRequest;
import com.fl.gamehelper.protocol.ucenter.LogoutResponse;
import com.fl.gamehelper.protocol.ucenter.PayOrderAckRequest;
import com.fl.gamehelper.protocol.ucenter.PayOrderAckResponse;
import com.fl.gamehelper.protocol.ucenter.PayOrderRecordRequest;
import com.fl.gamehelper.protocol.ucenter.PayOrderRecordResponse;
import com.fl.gamehelper.protocol.ucenter.SmsProductidListRequest;
import com.fl.gamehelper.protocol.ucenter.SmsProductidListResponse;
import com.fl.gamehelper.protocol.ucenter.ThirdAuthLoginRequest;
import com.fl.gamehelper.protocol.ucenter.ThirdAuthLoginResponse;
import com.fl.gamehelper.protocol.ucenter.VersionUpdateRequest;
import com.fl.gamehelper.protocol.ucenter.VersionUpdateResponse;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.widget.AlertBuilder;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;
import com.google.android.gms.games.Games;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.InvitableFriendContext;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

import java.util.List;

/**
 * One instance holds all SDK state; setFlGamePlatform publishes it in the static
 * Constant.mFlGamePlatform, which getFlGamePlatform returns.
 */
public class FlGamePlatform {

	/**
	 * Context used by almost every request, popup and preference call. FlLogin(Boolean, Context)
	 * replaces it, so later popups open on the newest context while mHandler stays bound to the
	 * thread that constructed the object.
	 */
	private Context mContext;
	private FLOnLoginListener mLoginListener = null;
	private FLOnAccountManagerListener mAccountManagerListener = null;
	private FLOnPayOrderRecordListener cpFlOnPayOrderRecordListener = null;
	/**
	 * Built once in the constructor by MetaData and attached to every DataCollection and request
	 * this class sends.
	 */
	private GameInfo gameInfo;
	/**
	 * Refreshed when the long-id third-party login succeeds, just before message 111 is posted.
	 * The 111 branch reads uuid, sign and timestamp from it, so the refresh has to come first.
	 */
	private AccountInfo ainfo;
	/**
	 * This and the following payment fields cache the arguments of the last acknowledgement in
	 * PayOrderAckIsPop, so the restore dialog can resend the same acknowledgement without the
	 * caller.
	 */
	private String mFlorderid;
	private String mOrderid;
	private String mPrice;
	private String productId;
	private String purchase_token;
	private String inapp_purchase_data;
	private String inapp_data_signature;
	private String unique_identification;
	private String sourceid;
	private String kakao_version;
	private String token;
	private String userId;
	/**
	 * Static, so it keeps the last auto-login choice across instances; mFlLogin writes it.
	 */
	private static Boolean autoLogin;

	private static final String KAKAO_PAYCHANNEL = "11";// 카카오 결제 Channel 코드값

	protected static final String TAG = "NUM";
	private String mLoginTips;// 登陆错误提示信息
	private TelephonyManager tm = null;
	/**
	 * Download address from the last version check. It is set before message 20032 is posted and
	 * is read again when the update button is pressed.
	 */
	public String url=null;
	/**
	 * Kept by checkSmsProductList so the activation callback can request the product list for the
	 * same SIM type later.
	 */
	private String mSimType;
	private FLOnDownloadSmsProductListListener mFLOnDownloadSmsProductListListener;

	/**
	 * mHandler is created with the no-argument Handler constructor during construction, so build
	 * this object on a thread that has a looper, normally the main thread; Android throws
	 * otherwise. Flows that cast mContext to Activity need an Activity context.
	 */
	public FlGamePlatform(Context aContext) {
		this.mContext = aContext;
		Constant.context = aContext;
		gameInfo = new MetaData(aContext).createGameInfo();
	}

	/**
	 * Returns the static instance, not this, so the result can differ from the object it is called
	 * on.
	 */
	public FlGamePlatform getFlGamePlatform() {
		return Constant.mFlGamePlatform;
	}

	/**
	 * Overwrites any previously published instance; nothing else is done with the old one.
	 */
	public void setFlGamePlatform(FlGamePlatform paramFlGamePlatform) {

		if (null != Constant.mFlGamePlatform) {
			Constant.mFlGamePlatform = null;
		}
		Constant.mFlGamePlatform = paramFlGamePlatform;
	}

	/**
	 * @category 카카오 아이디로 로그인
	 */
	public void FlKaKaoLogin(Context mContext, final long kakaoUid) {

		// The service uid exists only after activation. A device without one activates first and
		// logs in from the activation callback. The parameter named mContext shadows the field
		// here.
		String sid = ServiceInfo.getUid(mContext);
		if (TextUtils.isEmpty(sid)) {
			requestActive(true, mContext, kakaoUid);
		} else {
			requestThirdAuthLogin(mContext, kakaoUid, 8);
		}
	}

	// 激活请求
	private void requestActive(final boolean needLogin, final Context context,
			final long thirdUid) {

		// needLogin decides whether success chains into the third-party login with the same uid.
		// Both failure kinds show a toast through message 2003, which also dismisses any progress
		// dialog.
		NetDataCallBack vNetDataCallBack = new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				if (needLogin) {
					requestThirdAuthLogin(context, thirdUid, 8);
				}
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);
			}
		};

		NetDataEngine mDataEngine = new NetDataEngine(vNetDataCallBack, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);

		// 激活
		ActiveUserRequest request = new ActiveUserRequest(mDataCollection,
				gameInfo);
		// Activation goes to GMAE_TEST_URL, while the login requests go to UCENTER_TEST_URL.
		request.setmUrl(UrlDef.GMAE_TEST_URL);
		mDataEngine.setmRequest(request);
		ActiveUserResponse activeResponse = new ActiveUserResponse(
				mDataCollection);
		mDataEngine.setmResponse(activeResponse);
		mDataEngine.connection();
	}

	// 第三方登陆请求
	private void requestThirdAuthLogin(final Context context, long uid,
			int thirdID) {

		NetDataCallBack thirdNetDataCallBack = new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				// The response is not read here. A new AccountInfo is taken before 111 is posted,
				// because the 111 branch passes ainfo's values to the login listener.
				ainfo = getFlAccountInfo();
				showToastTips(111, "");
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);
			}
		};

		NetDataEngine mDataEngine = new NetDataEngine(thirdNetDataCallBack,
				context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		// 第三方登陆
		String city = "", gender = "", province = "", profileImage = "";
		// Both ids go to the server as decimal text; for example thirdID 8 becomes "8".
		String sourceId = thirdID + "";
		String screenName = "";
		String uniqueIndetify = uid + "";
		// Saving the uid here is what lets requestThirdAuthLogin(int) repeat this login later
		// through PreferenceUtil.getThirdID without the caller supplying it again.
		PreferenceUtil.saveThirdID(mContext, uniqueIndetify);
		ThirdAuthLoginRequest request = new ThirdAuthLoginRequest(
				mDataCollection, city, gender, profileImage, province,
				screenName, sourceId, uniqueIndetify, gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		ThirdAuthLoginResponse thirdAuthResponse = new ThirdAuthLoginResponse(
				mDataCollection);
		mDataEngine.setmResponse(thirdAuthResponse);

		mDataEngine.connection();
	}

	/**
	 * @category 약관
	 */

	public void FlShowUserAgreement(final Context context) {
		// The agreement screen runs this through the static UserAgreementPopWindow.agreedListener.
		// It stores the agreed flag first so the next login skips the screen, then opens the
		// channel chooser.
		FLOnUserAgreedListener fLOnAgreement = new FLOnUserAgreedListener() {

			@Override
			public void OnAgreed() {
				PreferenceUtil.saveAgreemenntFlag(context, true);
				showNewLoginView(context);

			}
		};
		// Logout (message 2021) resets this flag to false when an account manager listener is set,
		// so the agreement screen appears again on the next login.
		boolean flag = PreferenceUtil.getAgreemenntFlag(mContext);
		// 没点击同意的时候，弹出对话框
		if (!flag) {
			// The listener travels in a static field rather than in the Intent. It has to be set
			// before startActivity, and a later call replaces it. The cast needs mContext to be an
			// Activity.
			UserAgreementPopWindow.agreedListener = fLOnAgreement;
			Intent intent = new Intent(mContext,
					FLUserAgreementActivity.class);
			((Activity) mContext).startActivity(intent);
		} else {
			showNewLoginView(context);
		}

	}

	public void FlShowUserAgreementDialog(final Context context, final Intent intent) {
		Log.i("zxf","FlShowUserAgreementDialog");
		// Delegates entirely to the window of the UserADAgreement singleton obtained for this
		// context and intent.
		UserADAgreement.getInstance(context, intent).showWindow();
	}

	private boolean isTablet(Context context) {
		// Masks the size bits of screenLayout and counts large and xlarge screens as tablets;
		// small and normal screens fall below SCREENLAYOUT_SIZE_LARGE.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * @category 핸드폰 번호 전송하기
	 */
	public void FlGetUserPhoneNum() {
		// 获取电话通讯服务，用于查看当前手机卡状态
		tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Tablets send nothing. On phones the number is sent only when a SIM is present and
		// getLine1Number returns non-empty text, always with isagree "1".
		if (isTablet(mContext)) {

		} else {
			// SIM 카드가 있을 때만
			if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
				// getLine1Number needs the phone-state or phone-number permission at runtime;
				// without it Android throws a SecurityException.
				String phoneNum = tm.getLine1Number();
				if (!TextUtils.isEmpty(phoneNum)) {
					SavePhoneNumToServer(phoneNum, "1");

				}

			}
		}

	}

	private void SavePhoneNumToServer(String phoneNum, String isagree) {

		// The success and error codes 2123 and 2124 have no case in mHandler's switch and fall to
		// default. Protocol errors are ignored, so the upload shows no visible result.
		NetDataCallBack savePhoneNumToServerCallBack = new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				showToastTips(2123, "");
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2124, "");
			}

			@Override
			public void onProtocolError(ResponseData aData) {

			}
		};

		NetDataEngine mDataEngine = new NetDataEngine(
				savePhoneNumToServerCallBack, mContext);
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(gameInfo);

		GetUserNumRequest request = new GetUserNumRequest(mDataCollection,
				gameInfo, phoneNum, isagree);
		request.setmUrl(UrlDef.GMAE_TEST_URL);
		mDataEngine.setmRequest(request);
		GetUserNumResponse thirdAuthResponse = new GetUserNumResponse(
				mDataCollection);
		mDataEngine.setmResponse(thirdAuthResponse);
		mDataEngine.connection();
	}

	/**
	 * @category 결제 주문 기록
	 */
	public void PayOrderRecord(String productId, String mCporderid,
			String merpriv, String mAmount, String mChannel,
			final FLOnPayOrderRecordListener fLOnPayOrderRecordListener) {

		// The listener receives the server order id from the response. Errors only show a 2003
		// toast and never call the listener, so callers such as StartFLKaKaoPay stop there.
		NetDataCallBack payorderrecordCallBack = new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				PayOrderRecordResponse payOrderRecordResponse = (PayOrderRecordResponse) aData;
				fLOnPayOrderRecordListener
						.FLOnComplete(payOrderRecordResponse.getFlorderid());

			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);
			}
		};

		NetDataEngine mDataEngine = new NetDataEngine(payorderrecordCallBack,
				mContext);
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(gameInfo);

		PayOrderRecordRequest request = new PayOrderRecordRequest(
				mDataCollection, gameInfo);
		request.initData(productId, mCporderid, merpriv, mAmount + "", mChannel);
		GLogUtils.i("", "------GMAE_PAY_URL----->" + UrlDef.GMAE_PAY_URL);
		// Recording an order and acknowledging a purchase both go to GMAE_PAY_URL.
		request.setmUrl(UrlDef.GMAE_PAY_URL);
		mDataEngine.setmRequest(request);
		PayOrderRecordResponse thirdAuthResponse = new PayOrderRecordResponse(
				mDataCollection);
		mDataEngine.setmResponse(thirdAuthResponse);
		mDataEngine.connection();

	}

	/**
	 * Overload without a price: an empty price is stored in preferences and sent in the request;
	 * otherwise it matches the overload below.
	 */
	public void PayOrderAck(String purchase_token, String inapp_purchase_data,
			String inapp_data_signature, String unique_identification,
			String sourceid, String kakao_version, String productId,
			String oOrderid, String mOrderid,
			final FLOnPayOrderRecordListener fLOnPayOrderRecordListener) {

		// The ids are saved to preferences before the network call starts, so they are stored even
		// if the acknowledgement never completes.
		saveFlage(productId, oOrderid, mOrderid, "");
		// Only the last caller listener is kept, and it is called only when an acknowledgement
		// succeeds.
		cpFlOnPayOrderRecordListener = fLOnPayOrderRecordListener;
		PayOrderAckIsPop(purchase_token, inapp_purchase_data,
				inapp_data_signature, unique_identification, sourceid,
				kakao_version, productId, oOrderid, mOrderid, "");
	}

	public void PayOrderAck(String purchase_token, String inapp_purchase_data,
			String inapp_data_signature, String unique_identification,
			String sourceid, String kakao_version, String productId,
			String oOrderid, String mOrderid, String mPrice,final FLOnPayOrderRecordListener fLOnPayOrderRecordListener) {

		saveFlage(productId, oOrderid, mOrderid, mPrice);
		cpFlOnPayOrderRecordListener = fLOnPayOrderRecordListener;
		PayOrderAckIsPop(purchase_token, inapp_purchase_data,
				inapp_data_signature, unique_identification, sourceid,
				kakao_version, productId, oOrderid, mOrderid, mPrice);
	}

	/**
	 * Writes the four purchase keys. oOrderid goes to the GPay Florderid key and mOrderid to the
	 * GPay Google order key.
	 */
	private void saveFlage(String productId, String oOrderid, String mOrderid,
			String mPrice) {

		PreferenceUtil.saveGPayFlorderid(mContext, oOrderid);

		PreferenceUtil.saveGPayGoogleorderid(mContext, mOrderid);

		PreferenceUtil.saveGPayPrice(mContext, mPrice);
		PreferenceUtil.saveGPayProductId(mContext, productId);
	}

	private void PayOrderAckIsPop(String purchase_token,
			String inapp_purchase_data, String inapp_data_signature,
			String unique_identification, String sourceid,
			String kakao_version, String productId, String oOrderid,
			String mOrderid, String mPrice) {
		// Every argument is cached before the request so PopAlertDialog can resend the same
		// acknowledgement later; each new call overwrites the cache.
		this.mFlorderid = oOrderid;
		this.mOrderid = mOrderid;
		this.mPrice = mPrice;
		this.productId = productId;
		this.purchase_token = purchase_token;
		this.inapp_purchase_data = inapp_purchase_data;
		this.inapp_data_signature = inapp_data_signature;
		this.unique_identification = unique_identification;
		this.sourceid = sourceid;
		this.kakao_version = kakao_version;
		PayOrderAckStartReq(purchase_token, inapp_purchase_data,
				inapp_data_signature, unique_identification, sourceid,
				kakao_version, productId, oOrderid, mOrderid, mPrice,
				new FLOnPayOrderRecordListener() {

					// Status "0" comes only from onResult and reaches the caller. "1" and "-1"
					// post 2026, which opens the restore dialog; its button comes back into this
					// method, so a failing acknowledgement repeats until it succeeds or the user
					// leaves the dialog.
					@Override
					public void FLOnComplete(String oflorderid) {
						if (oflorderid.equals("0")) {
							cpFlOnPayOrderRecordListener
									.FLOnComplete(oflorderid);
						} else {
							showToastTips(2026, "");
						}
					}
				});

	}

	private void PayOrderAckStartReq(String purchase_token,
			String inapp_purchase_data, String inapp_data_signature,
			String unique_identification, String sourceid,
			String kakao_version, String productId, String oOrderid,
			String mOrderid, String mPrice,
			final FLOnPayOrderRecordListener fLOnPayOrderRecordListener) {

		// Maps the outcome to a status string: "0" for success, "1" for a network error, "-1" for
		// a protocol error. On an error, 2026 is queued before the 2003 toast. PopAlertDialog then
		// defers its dialog with another post, so the toast appears before the dialog.
		NetDataCallBack payorderrecordCallBack = new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				fLOnPayOrderRecordListener.FLOnComplete("0");
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				fLOnPayOrderRecordListener.FLOnComplete("1");
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				fLOnPayOrderRecordListener.FLOnComplete("-1");
				showToastTips(2003, aData.tips);
			}
		};

		NetDataEngine mDataEngine = new NetDataEngine(payorderrecordCallBack,
				mContext);
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(gameInfo);

		PayOrderAckRequest request = new PayOrderAckRequest(mDataCollection,
				gameInfo);
		request.initData(purchase_token, inapp_purchase_data,
				inapp_data_signature, unique_identification, sourceid,
				kakao_version, productId, oOrderid, mOrderid, mPrice);
		request.setmUrl(UrlDef.GMAE_PAY_URL);
		mDataEngine.setmRequest(request);
		PayOrderAckResponse thirdAuthResponse = new PayOrderAckResponse(
				mDataCollection);
		mDataEngine.setmResponse(thirdAuthResponse);
		mDataEngine.connection();
	}

	/**
	 * Central dispatcher: msg.what selects the action and msg.obj usually carries a tip string,
	 * except in 2074, where it is a Boolean. The no-argument constructor binds it to the
	 * constructing thread's looper, so network and SDK callbacks pass through it before touching
	 * dialogs or listeners.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Passing null makes showLoginError use its built-in automatic-login failure text.
				showLoginError(mContext, null);
				break;
			case 2:
				// Shows the mLoginTips field, not msg.obj.
				TipToast.getToast(mContext).showAtTop(mLoginTips);
				break;
			case 111:// 默认登陆方式的成功登陆
				// 判断用户是否需要先录入手机号，之后再回调
				checkIsCollectUserPhoneNumber();
				// Only this branch null-checks mLoginListener; 2128 and 2129 call it without a
				// check.
				if(null!=mLoginListener)
					mLoginListener.OnLoginComplete(ainfo.getUuid(),
							ainfo.getSign(), ainfo.getTimestamp());
				break;
			case 2003:
				// Every request failure ends here, so it also closes any progress dialog left open
				// by the Kakao flow.
				dismissProgressWindow();
				TipToast.getToast(mContext).show((String) msg.obj);
				break;
			case 2019:
				// 判断用户是否需要先录入手机号，之后再回调
				checkIsCollectUserPhoneNumber();
				// The chooser reference exists only after showNewLoginView has shown it; automatic
				// re-login reaches this point without one.
				if (null != mChannelPopupWindow) {
					mChannelPopupWindow.dismissPup();
				}
				AccountInfo flinfo = new AccountInfo(mContext);
				// afterLoginListener forwards to mLoginListener and then posts 2050, which tries
				// the phone-number upload again.
				afterLoginListener.OnLoginComplete(flinfo.getUuid(), flinfo.getSign(), flinfo.getTimestamp());
				new UiPublicFunctions().initializeAfterLogin(mContext, gameInfo);
				TipToast.getToast(mContext).showAtTop((String) msg.obj);
				break;
			case 2021:
				Log.i("FlGamePlatform", "退出成功");
				// The stored user is cleared first. The preference resets below run only when an
				// account manager listener is registered, so without one the login source and
				// agreement flag survive the logout.
				UserInfo.clearUserInfo(mContext);
				if (null != mAccountManagerListener) {
					PreferenceUtil.saveAgreemenntFlag(mContext, false);
					// With "-1" stored, mLastFlLogin parses -1 and shows the agreement screen
					// instead of auto-login, while mLastFlLoginEx parses the same -1 and takes its
					// username-and-password branch.
					PreferenceUtil.saveFlLoginSource(mContext, "-1");
					mAccountManagerListener.OnLogout();
				} else {
					Log.i("FlGamePlatform", "mAccountManagerListener=null,退出失败");
				}
				break;
			case 2026:

				// Reached when a purchase acknowledgement did not report "0".
				PopAlertDialog();
				break;
			case 2028:
				// Runs after the IDFA lookup started in mFlLoginEx has finished.
				mLastFlLoginEx();
				break;
			case 2029:
				// Kakao user id text from requestKaKaoUserInfo. As in FlKaKaoLogin, activation
				// comes first when no service uid exists, and 8 is sent as the source id.
				String userId = (String) msg.obj;
				if (!TextUtils.isEmpty(userId)) {
					if (TextUtils.isEmpty(ServiceInfo.getUid(mContext))) {
						requestKaKaoActive(true, mContext, userId);
					} else {
						requestKaKaoAuthLogin(mContext, userId, 8);
					}
				}
				break;
			case 2030:
				// End of the Kakao login: the progress dialog from 2049 closes, and success is
				// reported only when both the listener and the cached userProfile are present.
				dismissProgressWindow();
				AccountInfo kinfo = new AccountInfo(mContext);
				if (null != flOnKaKaoLoginListener && null != userProfile) {
					flOnKaKaoLoginListener.onKaKaoLoginSuccess(
							kinfo.getUuid(), kinfo.getSign(),
							kinfo.getTimestamp(), userProfile);
					new UiPublicFunctions().initializeAfterLogin(mContext,
							gameInfo);
				}
				System.out.println("-------飞流uuid------->" + kinfo.getUuid());
				System.out.println("-------kakaoId------->"
						+ userProfile.getId());
				break;
			case 2031:
				// Kakao logs out first; its callback posts 2041, which starts the platform logout
				// with type 1.
				requestKaKaoLogOut();
				break;
			case 2032:
				if (null != flOnKaKaoUnLinkListener) {
					flOnKaKaoUnLinkListener
							.onKaKaoUnLinkSuccess((String) msg.obj);
				}
				break;
			case 2033:
				if (null != flOnKaKaoUnLinkListener) {
					flOnKaKaoUnLinkListener.onKaKaoUnLinkError();
				}
				break;
			case 2034:
				// Reads the friend list from the field the Kakao callback filled just before
				// posting, not from msg.obj.
				if (null != fLOnKaKaoRequestInvitableFriendsListener
						&& null != invitableFriendInfolist) {
					fLOnKaKaoRequestInvitableFriendsListener
							.onKaKaoRequestInvitableFriendsSuccess(invitableFriendInfolist);
				}
				break;
			case 2035:
				if (null != fLOnKaKaoRequestInvitableFriendsListener) {
					fLOnKaKaoRequestInvitableFriendsListener
							.onKaKaoRequestInvitableFriendsError((String) msg.obj);
				}
				break;
			case 2036:
				dismissProgressWindow();
				if (null != flOnKaKaoLoginListener) {
					flOnKaKaoLoginListener.onKaKaoLoginError((String) msg.obj);
				}
				break;
			case 2037:
				if (null != flOnKaKaoRequestRegisteredFriendsListener) {
					flOnKaKaoRequestRegisteredFriendsListener
							.onKaKaoRequestRegisteredFriendsError((String) msg.obj);
				}
				break;
			case 2038:
				if (null != flOnKaKaoRequestRegisteredFriendsListener
						&& null != registeredFriendInfolist) {
					flOnKaKaoRequestRegisteredFriendsListener
							.onKaKaoRequestRegisteredFriendsSuccess(registeredFriendInfolist);
				}
				break;
			case 2041:
				requestFLLogout(1);
				break;
			case 2042:
				requestKaKaoUnlink();
				break;
			case 2049:
				// Shown when the Kakao session opens; closed again by 2003, 2030, 2036 or 2052.
				showProgressDialog("...");
				break;
			case 2050:

				// afterLoginListener posts this after every login completed through the popups.
				FlGetUserPhoneNum();

				break;
			case 2051:
				if (null != flOnKaKaoLogoutCancelListener) {
					flOnKaKaoLogoutCancelListener.onKaKaoLogioutCancel();
				}
				break;
			case 2052:
				dismissProgressWindow();
				if (null != flOnKaKaoLoginListener) {
					flOnKaKaoLoginListener.onKaKaoLoginCancel();
				}
				break;
			case 2074:
				if (null != flOnReportRoleInfoListener) {
					// msg.obj is the Boolean status from FlKakaoReportRoleInfo; unboxing a null
					// would throw.
					flOnReportRoleInfoListener.onReportRoleResult((Boolean)msg.obj);
				}
				break;
			// Success broadcast from Google sign-in. This branch and 2129 call mLoginListener
			// without a null check, so it has to be set before startGoogleLogin.
			case 2128:
				checkIsCollectUserPhoneNumber();
				AccountInfo Info = new AccountInfo(mContext);
				mLoginListener.OnLoginComplete(Info.getUuid(),
						Info.getSign(), Info.getTimestamp());
				new UiPublicFunctions().initializeAfterLogin(mContext,
						gameInfo);
				break;

			case 2129:
				mLoginListener.OnLoginFailed();
				break;
			case 20032:
				// Uses the url field set in versionUpdate's callback.
				getVersionDialog(url);
				break;
			// Codes with no case, such as 2020, 2123 and 2124, are dropped here.
			default:
				break;
			}
		}

	};

	/**
	 * 로그인 Listener 설치
	 */
	public void setLoginListener(final FLOnLoginListener fLOnLoginListener) {
		this.mLoginListener = fLOnLoginListener;
	}

	/**
	 * Returns the registered login listener. When none is set it shows a long toast asking for
	 * setLoginListener and returns null, and the public entry points then stop.
	 */
	private FLOnLoginListener getLoginListener() {
		FLOnLoginListener tlLoginListener;
		if (null != mLoginListener) {
			tlLoginListener = this.mLoginListener;
		} else {
			Toast.makeText(mContext, "请先调用 setLoginListener 方法调置Listener",
					Toast.LENGTH_LONG).show();
			tlLoginListener = null;
		}
		return tlLoginListener;
	}

	/**
	 * 계정설정 로그아웃 Listener 설치
	 */

	public void setAcountManagerListener(
			FLOnAccountManagerListener fLOnAccountManagerListener) {
		mAccountManagerListener = fLOnAccountManagerListener;
	}

	/**
	 * Same check as getLoginListener, for the account manager listener.
	 */
	private FLOnAccountManagerListener getAccountManagerListener() {
		FLOnAccountManagerListener tlAccountManagerListener;
		if (null != mAccountManagerListener) {
			tlAccountManagerListener = this.mAccountManagerListener;
		} else {
			Toast.makeText(mContext, "请先调用 setAcountManagerListener 方法调置Listener",
					Toast.LENGTH_LONG).show();
			tlAccountManagerListener = null;
		}
		return tlAccountManagerListener;
	}

	/**
	 * 게임계정과 현재 플랫폼 계정 묶기
	 */
	public void FlAccountBind() {
		// 계정설정팝업창형태로 나타난다.
		new SecurityPromptPopWindow(mContext, gameInfo,
				new FLOnAccountManagerListener() {

					// Each wrapper reads the listener field when the event arrives. Listeners
					// registered after the popup opens still get its events, and unset ones are
					// skipped.
					@Override
					public void OnLogout() {
						if (null != mAccountManagerListener)
							mAccountManagerListener.OnLogout();
					}

					@Override
					public void OnSettingComplete(int mSmstId) {
						if (null != mAccountManagerListener)
							mAccountManagerListener.OnSettingComplete(mSmstId);
					}
				}, new FLOnLoginListener() {

					@Override
					public void OnLoginFailed() {
						if (null != mLoginListener)
							mLoginListener.OnLoginFailed();
					}

					@Override
					public void OnLoginComplete(String Uuid, String Sign,
							String Timestamp) {
						if (null != mLoginListener)
							mLoginListener.OnLoginComplete(Uuid, Sign,
									Timestamp);

					}

					@Override
					public void OnLoginCancel() {
						if (null != mLoginListener)
							mLoginListener.OnLoginCancel();
					}
				});

	}

	/**
	 * 再次登陆接口
	 **/

	public void FlLoginEx() {

		// Continues only when a login listener is registered; getLoginListener shows a toast
		// otherwise.
		if (null != getLoginListener()) {
			mFlLoginEx(mContext);
		}
	}

	public void FlLoginEx(final FLOnLoginListener tloginListener) {

		// Replaces the registered listener without checking for null.
		this.mLoginListener = tloginListener;
		mFlLoginEx(mContext);
	}

	private void mFlLoginEx(final Context context) {

		// Re-login waits for the IDFA lookup. Its callback only posts 2028, so mLastFlLoginEx runs
		// on the handler thread.
		MobileInfo.ini_Idfa(mContext, new FLOnGetIdfaLisener() {
			@Override
			public void onFinished() {
				showToastTips(2028, "");
			}
		});
	}

	private void mLastFlLoginEx() {
		// Starts at 0, unlike mLastFlLogin's -1, so an empty stored source goes to the password
		// branch rather than the agreement screen. The stored text has to be numeric, or parseInt
		// throws.
		int loginSourceType = 0;
		String sourceType = PreferenceUtil.getFlLoginSource(mContext);
		UserInfo _u = UserInfo.getUserInfo(mContext);
		if (!sourceType.equals("")) {
			loginSourceType = Integer.parseInt(sourceType);
		}
		// Sources 2, 4, 6 and 7 repeat a third-party login with the id saved by an earlier login;
		// any other value, including -1 and 0, uses the saved username and password. Example:
		// stored "6" calls requestThirdAuthLogin(6).
		switch (loginSourceType) {
		// 제3자 계정 로그인
		case 2:
		case 4:
		case 6:
		case 7:
			requestThirdAuthLogin(loginSourceType);
			break;
		// 아이디/비밀번호 로그인
		default:
			String _pwd = PreferenceUtil.getPwd(mContext,
					_u.getmUserName());
			if (!TextUtils.isEmpty(_u.getmUserName())
					&& !TextUtils.isEmpty(_pwd)) {
				// When both the username and its saved password are present, the password popup
				// opens with them; otherwise LoginExNoPopWindow opens. Both report through
				// afterLoginListener.
				new LoginPopWindow(mContext, true, _u.getmUserName(),_pwd, gameInfo,
						afterLoginListener);
			} else{
				new LoginExNoPopWindow(mContext, gameInfo,
						afterLoginListener);
			}
			break;
		}
	}

	/**
	 * 로그인하기
	 * @param	autoLogin 자동 로그인 여부
	 */
	public void FlLogin(Boolean autoLogin, Context context) {
		// The passed context becomes mContext for all later calls, including preferences and
		// popups.
		mContext = context;
		if (null != getLoginListener()) {
			mFlLogin(autoLogin, context);
		}
	}

	/**
	 * 아이디와 패스워드로 로그인하기
	 **/
	public void FlNormalLogin() {
		// 로그인 아이디 팝업창뜨기
		UserInfo _u = UserInfo.getUserInfo(mContext);
		// The popup gets the saved pair only when both the username and its password are
		// non-empty; otherwise it opens with empty fields.
		String _pwd = PreferenceUtil.getPwd(mContext, _u.getmUserName());
		if (!_u.getmUserName().equals("") && !_pwd.equals("")) {

			if (null != afterLoginListener) {
				new LoginPopWindow(mContext, false, _u.getmUserName(), _pwd,
						gameInfo, afterLoginListener);
			}
		} else {
			if (null != afterLoginListener) {
				new LoginPopWindow(mContext, false, "", "", gameInfo,
						afterLoginListener);
			}
		}

	}

	/**
	 * Sets the listener without the null check that the other overload performs.
	 */
	public void FlLogin(Boolean autoLogin, final FLOnLoginListener tloginListener) {

		mLoginListener = tloginListener;
		mFlLogin(autoLogin, mContext);
	}

	private void mFlLogin(Boolean autoLogin, Context context) {
		// The static flag is written before mLastFlLogin decides using the argument.
		FlGamePlatform.autoLogin = autoLogin;
		mLastFlLogin(autoLogin, context);

	}

	private void mLastFlLogin(Boolean autoLogin, Context context) {

		// -1 means no saved login source and leads to the agreement screen even when autoLogin is
		// true. Example: autoLogin true with "4" stored repeats the third-party login, while ""
		// stored or autoLogin false goes to FlShowUserAgreement.
		int loginSourceType = -1;
		String sourceType = PreferenceUtil.getFlLoginSource(mContext);
		UserInfo _u = UserInfo.getUserInfo(mContext);
		if (!sourceType.equals("")) {
			loginSourceType = Integer.parseInt(sourceType);
		}
		if (autoLogin && loginSourceType != -1) {
			switch (loginSourceType) {
			// 제3자 계정 로그인
			case 2:
			case 4:
			case 6:
			case 7:
				requestThirdAuthLogin(loginSourceType);
				break;
			// 아이디/비밀번호 로그인
			default:
				// With no saved username or password, this branch opens no popup and calls no
				// listener.
				String _pwd = PreferenceUtil.getPwd(mContext,_u.getmUserName());
				if (!TextUtils.isEmpty(_u.getmUserName()) && !TextUtils.isEmpty(_pwd)) {
					new LoginPopWindow(mContext, true, _u.getmUserName(),_pwd, gameInfo, afterLoginListener);
				}
				break;
			}
			
		} else {
			FlShowUserAgreement(context);
		}
		

	}
	

	/**
	 * 계정 정보 가져오기
	 **/
	public AccountInfo getFlAccountInfo() {
		// Builds a new AccountInfo on every call rather than returning the cached ainfo.
		return new AccountInfo(mContext);
	}

	public String[] FlAccountInfo() {
		AccountInfo ainfo = getFlAccountInfo();
		// Callers rely on this index order: 0 uuid, 1 nickname, 2 login status, 3 sign, 4 source
		// id, 5 timestamp, 6 unique id.
		String[] retValue = new String[] { ainfo.getUuid(),
				ainfo.getFlnickname(), ainfo.getLoginStatus(),
				ainfo.getSign(), ainfo.getSourceid(),ainfo.getTimestamp(),ainfo.getUniqueid()};
		return retValue;
	}

	/**
	 * SDK 초기화, 게임의 새로운 버전 검색
	 **/
	public void FlGamePlatformInit() {
		
		// initSDK runs only after the IDFA lookup finishes, while versionUpdate below starts at
		// once without waiting for it.
		MobileInfo.ini_Idfa(mContext, new FLOnGetIdfaLisener() {
			@Override
			public void onFinished() {
				SDKInitiUtils.getInstance().initSDK(mContext, gameInfo, true);
			}
		});
		
		 versionUpdate();
	}

	/**
	 * 플래폼접속상태
	 * @return        0 로그아웃 상태, 1 로그인 상태 (상태 2는 1로 반환)
	 */
	public int FlLoginStatus() {
		// Example: status 2 becomes 1, while 0 and 1 pass through unchanged.
		int loginStatus = UiPublicFunctions.getLoginStatus(mContext);
		if (2 == loginStatus) {
			loginStatus = 1;
		}
		return loginStatus;
	}

	/**
	 * 계정정보 관리
	 **/
	public void FlAccountManage() {

		// Runs only when both listeners are registered; each getter shows its own toast when its
		// listener is missing.
		if (null != getAccountManagerListener() && null != getLoginListener()) {
			FlAccountManage(getAccountManagerListener(), getLoginListener());

		}
	}

	public void FlAccountManage(FLOnAccountManagerListener accountManagerListener,
			FLOnLoginListener loginListener) {
		// 0 shows the not-logged-in toast. 2 opens the bind popup, with the flag true when the
		// saved accountType is "2". Any other value opens the account manager popup.
		int loginState = UiPublicFunctions.getLoginStatus(mContext);
		if (0 == loginState) {
			TipToast.getToast(mContext).show(
					UiStringValues.MANAGERACCOUNTWINDOW_UNLOGIN[UiStringValues.LANGUAGEINDEX]);
		} else if (2 == loginState) {

			new BindAccountPopWindow(mContext, gameInfo,
					new PropertiesInfo(mContext).accountType.equals("2"),
					false, accountManagerListener, loginListener, null);
		} else {

			// 계정관리 팝업창 생성
			ManagerAccountPopWindow tManagerAccountPopWindow = new ManagerAccountPopWindow(
					mContext, gameInfo, accountManagerListener, null);
		}

	}

	/**
	 * Shared callback for the password and re-login popups. Completion calls mLoginListener
	 * without a null check, then posts 2050 to try the phone-number upload.
	 */
	private FLOnLoginListener afterLoginListener = new FLOnLoginListener() {

		@Override
		public void OnLoginFailed() {
			if (null != mLoginListener) {
				// 本角色登录失败.
				mLoginListener.OnLoginFailed();
			}
		}

		@Override
		public void OnLoginComplete(String Uuid, String Sign, String Timestamp) {
			mLoginListener.OnLoginComplete(Uuid, Sign, Timestamp);
			showToastTips(2050, "");
		}

		@Override
		public void OnLoginCancel() {

			if (null != mLoginListener) { // 本角色登录取消.
				mLoginListener.OnLoginCancel();
			}
		}

	};

	/**
	 * The listener and SIM type are stored in fields because the activation callback below needs
	 * them; a second call before the first completes replaces both.
	 */
	public void checkSmsProductList(String sim, FLOnDownloadSmsProductListListener fLOnDownloadSmsProductListListener) {
		mFLOnDownloadSmsProductListListener = fLOnDownloadSmsProductListListener;
		mSimType=sim;
		if (TextUtils.isEmpty(ServiceInfo.getUid(mContext))) {
			NetDataCallBack vNetDataCallBack = new NetDataCallBack() {
				
				@Override
				public void onResult(ResponseData aData) {
					// A successful activation leads straight into the product-list request for the
					// stored SIM type.
					mCheckSmsProductList(mSimType);
				}

				@Override
				public void onError(ResponseErrorInfo aErrorInfo) {
					// Code 2020 has no handler case, so an activation failure shows nothing and
					// the listener is never called.
					showToastTips(2020, aErrorInfo.mErrorTips);

				}

				@Override
				public void onProtocolError(ResponseData aData) {
					showToastTips(2020, aData.tips);
				}

			};
			
			NetDataEngine mDataEngine = new NetDataEngine(
					vNetDataCallBack, mContext);
			DataCollection mDataCollection = new DataCollection(
					mContext);
			mDataCollection.setmGameInfo(gameInfo);

			// 激活
			ActiveUserRequest request = new ActiveUserRequest(mDataCollection,
					gameInfo);
			request.setmUrl(UrlDef.GMAE_TEST_URL);
			mDataEngine.setmRequest(request);

			ActiveUserResponse activeResponse = new ActiveUserResponse(
					mDataCollection);
			mDataEngine.setmResponse(activeResponse);

			mDataEngine.connection();
			
		} else {
			mCheckSmsProductList(mSimType);
		}
	}
	
	private void mCheckSmsProductList(String simType) {
		NetDataCallBack vNetDataCallBack = new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {

				// Only a SmsProductidListResponse is handled. The properties and nickname are
				// saved before the listener receives the JSON text. The error callbacks are empty
				// and leave the listener uncalled.
				if (aData instanceof SmsProductidListResponse) {
					SmsProductidListResponse tResponse = (SmsProductidListResponse) aData;
					String josnStr = tResponse.getSmsProductidList();
					tResponse.savePropertiesInfo();
					tResponse.saveNickName();
					mFLOnDownloadSmsProductListListener.OnComplete(josnStr);
				}
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {

			}

			@Override
			public void onProtocolError(ResponseData aData) {
				
			}

		};
		
		NetDataEngine mDataEngine = new NetDataEngine(vNetDataCallBack, mContext);
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(gameInfo);
		SmsProductidListRequest request = new SmsProductidListRequest(mDataCollection,gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		request.initData(simType);
		mDataEngine.setmRequest(request);
		SmsProductidListResponse smsRespose = new SmsProductidListResponse(mDataCollection);
		mDataEngine.setmResponse(smsRespose);
		mDataEngine.connection();		
	}

	/**
	 * Repeats a third-party login using only the stored source and the id saved by
	 * requestThirdAuthLogin(Context, long, int), with empty profile fields.
	 */
	private void requestThirdAuthLogin(int accountSourceId) {

		NetDataCallBack thirdNetDataCallBack = new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				ThirdAuthLoginResponse thirdAuthLoginResponse = (ThirdAuthLoginResponse) aData;

				// The response properties are saved before 2019 is posted; that branch reads the
				// account through a new AccountInfo and reports through afterLoginListener.
				thirdAuthLoginResponse.savePropertiesInfo();
				showToastTips(2019, thirdAuthLoginResponse.tips);
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);

			}

		};

		NetDataEngine mDataEngine = new NetDataEngine(thirdNetDataCallBack,
				mContext);
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(gameInfo);
		String city = "", gender = "", province = "", profileImage = "";
		String screenName = "";
		String uniqueIndetify = PreferenceUtil.getThirdID(mContext);
		ThirdAuthLoginRequest request = new ThirdAuthLoginRequest(
				mDataCollection, city, gender, profileImage, province,
				screenName, Integer.toString(accountSourceId), uniqueIndetify,
				gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		ThirdAuthLoginResponse thirdAuthResponse = new ThirdAuthLoginResponse(
				mDataCollection);
		mDataEngine.setmResponse(thirdAuthResponse);
		mDataEngine.connection();
	}
	
	private void versionUpdate(){

		NetDataCallBack vUpdateNetDataCallBack = new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
					VersionUpdateResponse versionUpdateResponse =(VersionUpdateResponse)aData;
					// A null or empty url means no update. A non-empty one is stored in the url
					// field before 20032 shows the dialog.
					String path = versionUpdateResponse.url;
					
					if(null != path && !path.equals("")){
						url = path;
						showToastTips(20032, versionUpdateResponse.tips);
					}
			}

			@Override
			public void onProtocolError(ResponseData aData) {

				// Failures post 2020, which mHandler ignores, so a failed version check shows
				// nothing.
				showToastTips(2020, aData.tips);
				
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
					
				showToastTips(2020, aErrorInfo.mErrorTips);
			}

		};
		
		NetDataEngine mDataEngine = new NetDataEngine(vUpdateNetDataCallBack, mContext);
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(gameInfo);
		VersionUpdateRequest request = new VersionUpdateRequest(mDataCollection,gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		VersionUpdateResponse  response=new VersionUpdateResponse(mDataCollection);
		mDataEngine.setmResponse(response);
		mDataEngine.connection();
	}

	/**
	 * Null or empty errTips selects the built-in failure text; both buttons only dismiss the
	 * dialog.
	 */
	private void showLoginError(Context c, String errTips) {
		AlertBuilder aBuilder = new AlertBuilder(c);
		if (TextUtils.isEmpty(errTips)) {
			aBuilder.setMessage("自动登陆失败，请重新登陆！");
		} else {
			aBuilder.setMessage(errTips);
		}
		aBuilder.setOkButtonText("");
		aBuilder.setOkButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
			}
		});
		aBuilder.setCancelButtonText("");
		aBuilder.setCancelButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
			}
		});
		aBuilder.show();
	}

	/**
	 * Despite its name, this is the general message poster: it sends any code from the handler
	 * switch, with tips as msg.obj. Callback threads can call it because the work runs later on
	 * the handler's looper.
	 */
	protected void showToastTips(int mWhat, String tips) {

		Message msg = mHandler.obtainMessage();
		msg.what = mWhat;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}

	/**
	 * 弹出提示窗口
	 * */
	private void PopAlertDialog() {
		// 提示对话框
		new Handler().post(new Runnable() {
			// Posted through a new Handler on the handler thread, so it runs after messages
			// already queued. Its only button resends the cached acknowledgement through
			// PayOrderAckIsPop.
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("").setMessage("상점에서 결제 후, 구매가 완료되지 않은 상품이 있습니다. 구매 복원을 진행해 주세요.")
				.setPositiveButton("구매 복원",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								PayOrderAckIsPop(purchase_token,
										inapp_purchase_data,
										inapp_data_signature,
										unique_identification, sourceid,
										kakao_version, productId, mFlorderid,
										mOrderid, mPrice);
							}
						}).show();
			}
		});

	}

	private void getVersionDialog(final String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder = builder
				.setMessage("새로운 버전이 출시되었습니다.\n게임을 업데이트해주세요.")
				.setCancelable(false)
				.setTitle("업데이트 알림")
				.setPositiveButton("지금 업데이트", null);

		AlertDialog alert = builder.create();
		alert.show();
		// The click listener is installed after show() and replaces the default one, so pressing
		// the button opens the link without closing the dialog. Together with
		// setCancelable(false), the dialog stays on screen.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
		        
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Reads the url field, not path; the two hold the same value when message 20032
                // triggers this.
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                mContext.startActivity(intent);    
            }
		});
	}

	/**
	 * 판단 접속한 번호를 기록하였는가.
	 * */
	private void checkIsCollectUserPhoneNumber() {
		// The flag is set right after the upload starts, whatever its outcome, so this method
		// tries the upload only once while the preference stays set.
		boolean flag = PreferenceUtil.getIsSendPhoneNum(mContext);
		if (!flag) {
			FlGetUserPhoneNum();
			PreferenceUtil.saveIsSendPhoneNum(mContext, true);
		}
	}

	public void onDestroy() {
		// Broadcasts "closed" on the action the Google login receiver listens to, which makes that
		// receiver unregister itself.
		Intent intent = new Intent();
		intent.setAction("com.rallara.gameplatform.FLGoogleLoginActivity.");
		intent.putExtra("googleloginstate", "closed");
		intent.putExtra("tips", "");
		mContext.sendBroadcast(intent);
	}

	private GoogleLoginStateReceiver googleLoginStateReceiver;

	/**
	 * Carries results from GoogleSignInForGameActivity back to this object: "ok" posts 2128,
	 * "failed" posts 2129 and "closed" unregisters. The intent has to carry googleloginstate,
	 * because state is used without a null check.
	 */
	class GoogleLoginStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String state = intent.getStringExtra("googleloginstate");
			if (state.equals("ok")) {
				showToastTips(2128,
						intent.getStringExtra("tips"));
			}
			if (state.equals("failed")) {
				showToastTips(2129,
						intent.getStringExtra("tips"));
			}
			if (state.equals("closed")) {
				unregisteMe(this);
			}

		}

		public void registeMe(GoogleLoginStateReceiver receiver, String timeStamp) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.rallara.gameplatform.FLGoogleLoginActivity.");
			// Registered on mContext, so unregisterReceiver needs the same context.
			mContext.registerReceiver(receiver, filter);
		}

		public void unregisteMe(GoogleLoginStateReceiver receiver) {
			mContext.unregisterReceiver(receiver);
		}
	}

	public void startGoogleLogin() {
		// The receiver is registered before the activity starts, so it can receive the result
		// broadcast. The game info travels as a Serializable extra.
		googleLoginStateReceiver = new GoogleLoginStateReceiver();
		String timeStamp = System.currentTimeMillis() + "";
		googleLoginStateReceiver.registeMe(googleLoginStateReceiver, timeStamp);
		Intent intent = new Intent(mContext, GoogleSignInForGameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("gameinfo", gameInfo);
		intent.putExtra("timestamp", timeStamp);
		intent.putExtras(bundle);
		((Activity) mContext).startActivity(intent);
	}

	/**
	 * On success the response properties are saved and 2021 performs the local logout; failures
	 * show a toast through 2003.
	 */
	private void requestFLLogout(final int type) {

		NetDataCallBack vNetDataCallBack = new NetDataCallBack() {
			
			@Override
			public void onResult(ResponseData aData) {
				if (aData instanceof LogoutResponse) {
					LogoutResponse logoutResponse = (LogoutResponse)aData;
					logoutResponse.savePropertiesInfo();
					Message message = mHandler.obtainMessage();
					message.what = 2021;
					message.obj = logoutResponse.tips;
					message.arg1 = type;
					showToastTips(2021,logoutResponse.tips);
				}
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);
			}
		};
		
		NetDataEngine mDataEngine = new NetDataEngine(vNetDataCallBack, mContext);
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(gameInfo);
		LogoutRequest request = new LogoutRequest(mDataCollection, gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		LogoutResponse logoutResponse = new LogoutResponse(mDataCollection);
		mDataEngine.setmResponse(logoutResponse);
		mDataEngine.connection();

	}

	/*************************** 카카오 ********************************/


	private Activity kakaoBaseActivity;
	private ProgressDialog progressDialog;
	/**
	 * Registered with the Kakao session in FlOnNewKaKaoCreate and removed in FlOnNewKaKaoDestory.
	 */
	private SessionCallback callback;
	private List<FriendInfo> invitableFriendInfolist;
	private FLOnKaKaoRequestInvitableFriendsListener fLOnKaKaoRequestInvitableFriendsListener;
	private FLOnKaKaoLogoutCancelListener flOnKaKaoLogoutCancelListener;
	private InvitableFriendContext invitableFriendContext = null;
	private RegisteredFriendContext registeredFriendContext = null;
	private FLOnKaKaoUnLinkListener flOnKaKaoUnLinkListener;
	private FLOnKaKaoRequestRegisteredFriendsListener flOnKaKaoRequestRegisteredFriendsListener;
	private FLOnKaKaoLoginListener flOnKaKaoLoginListener;
	private List<FriendInfo> registeredFriendInfolist;
	/**
	 * Profile from the last successful Kakao user request; 2030 passes it to the login listener.
	 */
	private UserProfile userProfile;

	public void setFlOnKaKaoLogoutCancelListener(
			FLOnKaKaoLogoutCancelListener flOnKaKaoLogoutCancelListener) {
		this.flOnKaKaoLogoutCancelListener = flOnKaKaoLogoutCancelListener;
	}

	/**
	 * 카카오 로그아웃 페이지 출력
	 **/
	public void FlNewKaKaoLogOut() {
		// OK posts 2031 to start the Kakao logout; Cancel posts 2051 for the logout-cancel
		// listener.
		FLOnNewKaKaoLogoutPopWindow kaKaoPopWindow = new FLOnNewKaKaoLogoutPopWindow(mContext);
		kaKaoPopWindow.setTitle("로그아웃 확인");
		kaKaoPopWindow.setMessage("로그아웃 하시겠습니까?");
		kaKaoPopWindow.setOnClickListener(new FLOnDialogClickListener() {

			@Override
			public void ClickOk() {
				showToastTips(2031, "");

			}

			@Override
			public void ClickCancel() {
				showToastTips(2051,
						"");

			}
		});
		kaKaoPopWindow.show();
	}

	/**
	 * 확인 버튼 클릭 없이 직접 카카오 로그아웃하기
	 *
	 **/

	public void FlNewKaKaoDirectLogOut() {
		// Takes the same path as the OK button, without the confirmation popup.
		showToastTips(2031, "");
	}

	private void requestKaKaoLogOut() {
		GameAPI.requestLogout(new LogoutResponseCallback() {
			@Override
			public void onCompleteLogout() {
				// The platform logout starts only after Kakao confirms its own logout.
				showToastTips(2041, "");
			}
		});
	}

	public void setFLOnKaKaoUnLinkListener(
			FLOnKaKaoUnLinkListener flOnKaKaoUnLinkListener) {
		this.flOnKaKaoUnLinkListener = flOnKaKaoUnLinkListener;
	}

	/**
	 * 카카오 게임 탈퇴 페이지 출력
	 *
	 **/
	public void FlNewKaKaoUnLink() {
		// OK posts 2042 to unlink. Cancel posts 2033, so the unlink listener receives a cancel as
		// onKaKaoUnLinkError.
		FLOnNewKaKaoUnBundindPopWindow bundindPopWindow = new FLOnNewKaKaoUnBundindPopWindow(
				mContext);
		bundindPopWindow.setTitle("게임 탈퇴 확인");
		bundindPopWindow.setMessage("게임을 탈퇴하실 경우 모든 게임 데이터와 결제 정보가 삭제됩니다.정말 탈퇴하시겠습니까? ");
		bundindPopWindow.setOnClickListener(new FLOnDialogClickListener() {

			@Override
			public void ClickOk() {
				showToastTips(2042, "");
			}

			@Override
			public void ClickCancel() {
				showToastTips(
						2033, "");

			}
		});
		bundindPopWindow.show();
	}

	private void requestKaKaoUnlink() {

		// A closed session and a not-signed-up user both report 2033; success passes the returned
		// id as text through 2032.
		GameAPI.requestUnlink(new UnLinkResponseCallback() {

			@Override
			public void onSessionClosed(ErrorResult errorResult) {

				showToastTips(2033, "");
			}

			@Override
			public void onNotSignedUp() {

				showToastTips(2033, "");

			}

			@Override
			public void onSuccess(Long result) {

				showToastTips(2032,
						String.valueOf(result));
			}
		});

	}

	public void setfLOnKaKaoRequestInvitableFriendsListener(
			FLOnKaKaoRequestInvitableFriendsListener fLOnKaKaoRequestInvitableFriendsListener) {
		this.fLOnKaKaoRequestInvitableFriendsListener = fLOnKaKaoRequestInvitableFriendsListener;
	}

	/**
	 * 초대 가능한 카카오 친구 가져오기
	 *
	 **/
	public void FlNewKaKaoRequestInvitableFriends(int limit) {
		// Requests up to limit entries starting at offset 0; the context is kept in a field for
		// the request.
		invitableFriendContext = InvitableFriendContext.createContext(0, limit);
		GameAPI.requestInvitableFriends(
				new ResponseCallback<FriendsResponse>() {
					@Override
					public void onSuccess(FriendsResponse result) {
						if (invitableFriendInfolist != null) {
							invitableFriendInfolist = null;
						}
						// The list is stored before 2034 is posted, because that branch reads the
						// field rather than the message.
						invitableFriendInfolist = result.getFriendInfoList();
						showToastTips(2034,
								"");

					}

					@Override
					public void onFailure(ErrorResult errorResult) {
						showToastTips(
								2035,
								errorResult.getErrorMessage());
					}
				}, invitableFriendContext);

	}
	

	public void setFlOnKaKaoRequestRegisteredFriendsListener(
			FLOnKaKaoRequestRegisteredFriendsListener flOnKaKaoRequestRegisteredFriendsListener) {
		this.flOnKaKaoRequestRegisteredFriendsListener = flOnKaKaoRequestRegisteredFriendsListener;
	}

	/**
	 * 게임에 가입한 카카오 친구 가져오기
	 *
	 **/
	public void FlNewKaKaoRequestRegisteredFriends(int limit) {
		registeredFriendContext = RegisteredFriendContext
				.createContext(0, limit);
		GameAPI.requestRegisteredFriends(
				new ResponseCallback<FriendsResponse>() {
					@Override
					public void onSuccess(FriendsResponse result) {
						if (registeredFriendInfolist != null) {
							registeredFriendInfolist = null;
						}
						registeredFriendInfolist = result.getFriendInfoList();
						showToastTips(
								2038,
								"");
					}

					@Override
					public void onFailure(ErrorResult errorResult) {

						showToastTips(
								2037,
								errorResult.getErrorMessage());
					}
				}, registeredFriendContext);

	}

	public void FlNewKaKaoOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Lets the Kakao session handle the result of its login; other results are ignored.
		if (Session.getCurrentSession().handleActivityResult(requestCode,
				resultCode, data)) {
			return;
		}

	}

	public void setFlOnKaKaoLoginListener(
			FLOnKaKaoLoginListener flOnKaKaoLoginListener) {
		this.flOnKaKaoLoginListener = flOnKaKaoLoginListener;
	}

	/**
	 * 카카오 oncreate
	 *
	 **/

	public void FlOnNewKaKaoCreate() {
		// Each call adds a new callback. Only the latest is kept in the callback field, and only
		// that one is removed in FlOnNewKaKaoDestory.
		callback = new SessionCallback();
		Session.getCurrentSession().addCallback(callback);
		Boolean isClosed = Session.getCurrentSession().checkAndImplicitOpen();
		if (isClosed) {

		}
	}

	private class SessionCallback implements ISessionCallback {

		@Override
		public void onSessionOpened() {
			// An open session shows the progress dialog, then fetches the user profile, which
			// continues the login through 2029.
			showToastTips(2049, "");
			requestKaKaoUserInfo();
		}

		@Override
		public void onSessionOpenFailed(KakaoException exception) {
			if (null != exception) {
				Log.i("jiulongzhan", exception.getMessage());
				// A cancelled operation posts 2052, reported as onKaKaoLoginCancel. Any other
				// failure, or a null exception, posts 2036 as an error.
				if (exception.getErrorType() == KakaoException.ErrorType.CANCELED_OPERATION) {
					showToastTips(
							2052,
							"oncanceled");
				} else {
					showToastTips(
							2036,
							"onSessionOpenFailed");
				}
			} else {
				showToastTips(2036,
						"onSessionOpenFailed");
			}
		}
	}

	public void FlOnNewKaKaoResume(final Activity activity) {
		if (null != kakaoBaseActivity) {
			kakaoBaseActivity = null;
		}
		// Records which activity this object registered, so clearReferences clears only that one.
		kakaoBaseActivity = activity;
		FLNewKaKaoApplication.setCurrentActivity(activity);

	}

	public void FlOnNewKaKaoPause() {
		clearReferences();
	}

	public void FlOnNewKaKaoDestory() {
		// Removes the session callback added in FlOnNewKaKaoCreate before clearing the activity
		// reference.
		Session.getCurrentSession().removeCallback(callback);
		clearReferences();
	}

	private void clearReferences() {
		Activity currActivity = FLNewKaKaoApplication.getCurrentActivity();
		// Clears the app's current activity only if it is still the one set in FlOnNewKaKaoResume,
		// leaving an activity set by someone else in place.
		if (null != currActivity && currActivity.equals(kakaoBaseActivity))
			FLNewKaKaoApplication.setCurrentActivity(null);
	}

	public void showProgressDialog(String msg) {
		// A new dialog is created only when none is showing, so repeated 2049 messages keep a
		// single dialog.
		if (null == progressDialog || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(mContext);
			if (null != progressDialog) {
				progressDialog.setMessage(msg);
				progressDialog.setIndeterminate(true);// 设置ProgressDialog
				// 的进度条是否不明确
				progressDialog.setCancelable(true);// 设置ProgressDialog
				// 是否可以按退回键取消

				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {

						if (keyCode == KeyEvent.KEYCODE_BACK) {
							Log.i("wl", "onKeyDown");
						}
						// Returning true consumes every key, Back included, so despite
						// setCancelable(true) the dialog closes only through
						// dismissProgressWindow.
						return true;
					}
				});
				progressDialog.show();
			}
		}
	}

	public void dismissProgressWindow() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void requestKaKaoUserInfo() {
		// On success the id, nickname, profile image path and session access token are saved
		// before 2029 continues the login; StartFLKaKaoPay later reads the token and id back.
		UserManagement.requestMe(new MeResponseCallback() {

			@Override
			public void onFailure(ErrorResult errorResult) {
				showToastTips(2036,
						errorResult.getErrorMessage());
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				showToastTips(2036,
						errorResult.getErrorMessage());
			}

			@Override
			public void onNotSignedUp() {
				// 가입되지 않은 상태이면 가입을 요청한 뒤 다시 사용자 정보를 가져온다.
				GameAPI.requestSignUp(new ApiResponseCallback<Long>() {
					@Override
					public void onSuccess(Long result) {
						// After sign-up, or when the user is still reported as not signed up, the
						// profile request runs again; each round sends a new request.
						requestKaKaoUserInfo();
					}

					@Override
					public void onFailure(ErrorResult errorResult) {
						showToastTips(
								2036,
								errorResult.getErrorMessage());
					}

					@Override
					public void onSessionClosed(ErrorResult errorResult) {
						showToastTips(
								2036,
								errorResult.getErrorMessage());
					}

					@Override
					public void onNotSignedUp() {
						requestKaKaoUserInfo();
					}
				}, null);
			}

			@Override
			public void onSuccess(UserProfile result) {
				// 사용자 정보 취득 성공
				if (userProfile != null) {
					userProfile = null;
				}
				userProfile = result;
				long userId = result.getId();
				PreferenceUtil.savekakaouserid(mContext, String.valueOf(userId));
				PreferenceUtil.saveKakaoNickname(mContext, result.getNickname());
				PreferenceUtil.saveKakaoProfileImagePath(mContext, result.getProfileImagePath());
				PreferenceUtil.savekakaoAccessToken(mContext, Session.getCurrentSession().getAccessToken());
				showToastTips(
						2029,
						String.valueOf(userId));
			}

		});
	}

	/**
	 * Same third-party login as requestThirdAuthLogin(Context, long, int), but it takes a string
	 * id, does not save it for later automatic re-login, and posts 2030 on success.
	 */
	private void requestKaKaoAuthLogin(final Context context,String uid, int thirdID) {

		NetDataCallBack vNetDataCallBack = new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				showToastTips(2030,
						"");
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003,
						aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003,
						aData.tips);

			}
		};

		NetDataEngine mDataEngine = new NetDataEngine(vNetDataCallBack, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		// 카카오정보를 이용하여 요청시
		String city = "", gender = "", province = "", profileImage = "";
		String sourceId = thirdID + ""; // 카카오
		String screenName = "";
		String uniqueIndetify = uid;
		ThirdAuthLoginRequest request = new ThirdAuthLoginRequest(
				mDataCollection, city, gender, profileImage, province,
				screenName, sourceId, uniqueIndetify, gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		ThirdAuthLoginResponse thirdAuthResponse = new ThirdAuthLoginResponse(
				mDataCollection);
		mDataEngine.setmResponse(thirdAuthResponse);
		mDataEngine.connection();

	}

	// 激活请求
	private void requestKaKaoActive(final boolean needLogin,final Context context,
			final String thirdUid) {
		// Kakao version of requestActive; with needLogin true it chains into requestKaKaoAuthLogin
		// with source id 8.
		NetDataCallBack vNetDataCallBack = new NetDataCallBack() {

			@Override
			public void onResult(ResponseData aData) {
				if (needLogin) {
					requestKaKaoAuthLogin(context,thirdUid, 8);
				}
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003,
						aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003,
						aData.tips);
			}
		};

		NetDataEngine mDataEngine = new NetDataEngine(vNetDataCallBack, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);

		// 激活
		ActiveUserRequest request = new ActiveUserRequest(mDataCollection,
				gameInfo);
		request.setmUrl(UrlDef.GMAE_TEST_URL);
		mDataEngine.setmRequest(request);
		ActiveUserResponse activeResponse = new ActiveUserResponse(
				mDataCollection);
		mDataEngine.setmResponse(activeResponse);
		mDataEngine.connection();

	}

	// 카카오톡으로결제
	public void StartFLKaKaoPay(final Activity activity, final String appKey,final String itemCode,
			String mCporderid,String merpriv, String mAmount) {
		// Both values come from the preferences saved by requestKaKaoUserInfo; if either is null,
		// the method only logs and skips the payment.
		token = PreferenceUtil.getkakaoAccessToken(mContext);
		userId = PreferenceUtil.getkakaouserid(mContext);
		if (token != null && userId != null) {
			// The server order is recorded first with the Kakao pay channel; the returned order id
			// becomes the developer payload of the payment screen.
			PayOrderRecord(itemCode, mCporderid, merpriv, mAmount,
					KAKAO_PAYCHANNEL, new FLOnPayOrderRecordListener() {

						@Override
						public void FLOnComplete(String florderid) {
							System.out.println("-------florderid------->"
									+ florderid);
							if (null != florderid) {
								FLKaKaoPay(activity,appKey, itemCode, florderid, null,
										"KAKAO_GAME_SHOP");
							}
						}
					});

		} else {
			Log.i("kakao", "token或userId==null");
		}
	}

	private void FLKaKaoPay(Activity activity,String appKey, String itemCode,
			String developerPayload, String phase, String serviceCode) {
		// KAKAO_GAME_SHOP결제창브라우저보이기
		GameAPI.startPaymentActivity(activity,appKey, itemCode,developerPayload,"real",
				serviceCode);

	}

	public void startPaymentListActivity(Activity activity) {
		GameAPI.startPaymentListActivity(activity);
	}

	public void startKakaoFriendActivity(Activity activity) {
		Intent intent = new Intent(mContext, KakaoFriendActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Same as showToastTips but takes any object; used for the Boolean role-report status.
	 */
	private void sendhandler(int what, Object obj) {
		Message message = mHandler.obtainMessage();
		message.what = what;
		message.obj = obj;
		mHandler.sendMessage(message);
	}
	
	private FLOnReportRoleInfoListener flOnReportRoleInfoListener;

	public void setFLOnReportRoleInfoListener(
			FLOnReportRoleInfoListener flOnReportRoleInfoListener) {
		this.flOnReportRoleInfoListener = flOnReportRoleInfoListener;

	}

	public void FlKakaoReportRoleInfo(String gameRoleName, String level,
			String sword, String server) {
		// Only a successful ReportRoleInfoResponse reaches the listener, through 2074; network and
		// protocol errors report nothing.
		NetDataCallBack netDataCallBack = new NetDataCallBack() {

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) { // 答复结果
																// 结果异常
			}

			@Override
			public void onProtocolError(ResponseData aData) { // 答复结果协议错误
			}

			@Override
			public void onResult(ResponseData aData) { // 答复结果成功
				if (aData instanceof ReportRoleInfoResponse) {
					ReportRoleInfoResponse infoResponse = (ReportRoleInfoResponse) aData;
					sendhandler(2074,
							infoResponse.getStatus());
					if(infoResponse.getStatus()){
						GLogUtils.i("", "--------上报游戏角色信息成功");
					}else{
						GLogUtils.i("", "--------上报游戏角色信息失败");
					}
					
				}

			}
		};

		// This request is sent as JSON and, unlike the others, is built from the context and app
		// id directly instead of a DataCollection.
		NetDataEngine netDataEngine = new NetDataEngine(netDataCallBack,
				mContext);

		// 创建发送请求
		ReportRoleInfoRequest reportRoleInfoRequest = new ReportRoleInfoRequest(
				mContext, gameRoleName, level, sword, server,
				gameInfo.getmAppId());

		netDataEngine.setmRequest(reportRoleInfoRequest);
		
		// 回复请求
		ReportRoleInfoResponse reportRoleInfoResponse = new ReportRoleInfoResponse();

		netDataEngine.setmResponse(reportRoleInfoResponse);
		// 数据格式
		netDataEngine.setContentType("application/json;charset=UTF-8");
		// 网络连接
		netDataEngine.connection();

	}

	private LoginChannelPopupWindow mChannelPopupWindow;
	
	public void googleLoginMethod() {
		// Builds a fresh channel popup with the current login listener and starts its Google login
		// directly.
		new LoginChannelPopupWindow(mContext, gameInfo, mLoginListener, this).startGoogleLogin(true);
	}

	public void showNewLoginView(Context context) {
		final LoginChannelPopupWindow channelPopupWindow = new LoginChannelPopupWindow(
				context, gameInfo, mLoginListener, this);
		// The window is shown after 200 ms. Only then is it stored in mChannelPopupWindow and in
		// the static instance, which the 2019 branch dismisses.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				channelPopupWindow.showWindow();
				mChannelPopupWindow = channelPopupWindow;
				LoginChannelPopupWindow.setInstance(channelPopupWindow);
			}
		}, 200);
		
	}

	/**
	 * Signs out of Google Games and disconnects only while the client is connected; the platform
	 * logout runs in every case.
	 */
	public void flLoginout() {
		if (null != Constant.mGoogleApiClient) {
			if (Constant.mGoogleApiClient.isConnected()) {
				Games.signOut(Constant.mGoogleApiClient);
				Constant.mGoogleApiClient.disconnect();
			}
			requestFLLogout(2);
		}else{
			requestFLLogout(2);
		}
	}

	/**
	 * Same steps as flLoginout: switching accounts is a full platform logout.
	 */
	public void flSwitchAccount() {
		if (null != Constant.mGoogleApiClient) {
			if (Constant.mGoogleApiClient.isConnected()) {
				Games.signOut(Constant.mGoogleApiClient);
				Constant.mGoogleApiClient.disconnect();
			}
			requestFLLogout(2);
		}else{
			requestFLLogout(2);
		}
	}

	public void FlSetOnRequestPermissionsResult(int requestCode, String permissions[], 
			int[] grantResults) {
		// Forwards permission results to the PermissionsManager singleton, so the host activity's
		// onRequestPermissionsResult should pass its arguments here.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

}
