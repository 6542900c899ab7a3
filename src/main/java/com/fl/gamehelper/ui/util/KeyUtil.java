/*
 * Collects the string keys used as intent extra names and as PreferenceUtil store and entry names,
 * plus int request codes and callback codes for moving between screens. For preferences, a KEY_*
 * value names a store and an EXTRA_KEY_* or KEY_*_FLAG_* value names one entry inside it. Because
 * saved data is looked up by these exact strings, changing a value leaves entries written under
 * the old string unreachable. Senders and readers should always use the constant rather than
 * retyping the literal.
 */
package com.fl.gamehelper.ui.util;

/**
 * Holds only static members and keeps no instance state.
 */
public class KeyUtil {

    public static final String INTENT_KEY_WEBVIEW_URL = "intent_key_account_webview_url";
    public static final String INTENT_KEY_WEBVIEW_TITLE = "intent_key_webview_title";
    public static final String INTENT_KEY_ACCOUNT_NAME = "intent_key_account_name";
    public static final String INTENT_KEY_ACCOUNT_BAND_NUM = "intent_key_account_band_num";
    public static final String EXTRA_KEY_ERVER_ID = "extra_key_server.id";
    public static final String EXTRA_KEY_WARTER_ID = "extra_key_waiter.id";
    /**
     * Names the store that holds the four GPay* entries below. PreferenceUtil.clearFLSdkFlag
     * clears this store, not the KEY_SDK_FLAG one.
     */
    public static final String KEY_PAYSEND_FLAG = "feiliupaysendflag";
    public static final String KEY_PAYSEND_FLAG_GPayFlorderid = "GPayFlorderid";
    public static final String KEY_PAYSEND_FLAG_GPayGoogleorderid = "GPayGoogleorderid";
    public static final String KEY_PAYSEND_FLAG_GPayPrice = "GPayPrice";
    public static final String KEY_PAYSEND_FLAG_GPayProductId = "GPayProductId";

    /**
     * Names a second store that holds the phone-number flag, the third-party account fields,
     * FlUserId, the agreement flag and the login source. None of the methods in PreferenceUtil
     * clears this store.
     */
    public static final String KEY_SDK_FLAG = "feiliusdkflag";
    public static final String KEY_SDK_FLAG_SENDPHONENUMKEY = "IsSendPhoneNum";

    public static final String KEY_SDK_FLAG_KAKAOUSERID = "kakaouserid";
    public static final String KEY_SDK_FLAG_KAKAO_ACCESSTOKEN = "kakaoAccessToken";
    public static final String KEY_SDK_FLAG_KakaoNickname = "KakaoNickname";

    public static final String KEY_SDK_FLAG_KakaoProfileImagePath = "KakaoProfileImagePath";
    public static final String KEY_SDK_FLAG_KakaoServiceUserId = "KakaoServiceUserId";
    public static final String KEY_SDK_FLAG_KakaoUuid = "KakaoUuid";
    public static final String KEY_SDK_FLAG_FlUserId = "FlUserId";
    public static final String KEY_SDK_FLAG_AGREEMENT = "FlAgreement";
    public static final String KEY_SDK_FLAG_LOGINSOURCE = "FlLoginSource";

    /**
     * The KEY_ACCOUNT_ID store takes account ids as entry keys for passwords and also holds the
     * fixed KEY_ACCOUNT_ID_THIRDID entry. A password saved for an account id equal to "thirdID"
     * would therefore land in the same slot.
     */
    public static final String KEY_ACCOUNT_ID = "key_account_id";
    public static final String KEY_ACCOUNT_ID_THIRDID = "thirdID";
    public static final String KEY_ACCOUNT_BAND = "key_account_band";
    public static final String KEY_MSG_STATUS = "key_msg_status";
    public static final String KEY_FUNCTION_STATUS = "key_function_status";

    /**
     * Each KEY_* here names a separate store, and its EXTRA_KEY_* partner names the single entry
     * that store holds. As a result, every one of these settings lives in a store of its own.
     */
    public static final String KEY_BG_IMAGE = "key_main_bg_image";
    public static final String EXTRA_KEY_BG_IMAGE = "extra_key_main_bg_image";
    public static final String KEY_BAND_COUNT_DOWN_TIME = "key_band_count_down_time";
    public static final String EXTRA_KEY_BAND_COUNT_DOWN_TIME = "extra_key_band_count_down_time";
    public static final String KEY_FINDPWD_COUNT_DOWN_TIME = "key_findpwd_count_down_time";
    public static final String EXTRA_KEY_FINDPWD_COUNT_DOWN_TIME = "extra_key_findpwd_count_down_time";
    public static final String KEY_ACTIVE_FLAG = "key_active_flag";
    public static final String EXTRA_KEY_ACTIVE_FLAG = "extra_key_active_flag";
    public static final String KEY_INITIALIZE_FLAG = "key_initialize_flag";
    public static final String EXTRA_KEY_INITIALIZE_FLAG = "extra_key_initialize_flag";
    public static final String EXTRA_KEY_ACCOUNT_NAME = "extra_key_account_name";
    public static final String EXTRA_KEY_PWD_VALUE = "extra_key_pwd_value";

    public static final String INTENT_KEY_BAND_ACCOUNT = "intent_key_band_account";

    public static final String COMMUNITY_USER_ICON = "community.uer.icon";
    public static final String COMMUNITY_USER_GENDER = "community.user.gender";
    public static final String COMMUNITY_USER_NICKNAME = "community.user.nickname";
    public static final String COMMUNITY_NAME = "community.name";

    /**
     * the title of the detail activity
     */
    public static final String POST_DETAIL_TITLE = "post,detail.title";
    public static final String POST_DETAAIL_URL = "post.detail.adress";
    public static final String POST_FID = "post.forum.id";
    public static final String POST_TID = "post.detail.id";
    public static final String POST_LIST_URL = "post.list.adress";

    /**
     * 接入充值，CP需要传入充值金额
     */
    public static final String CHARGE_CP_AMOUNT = "intent.key.charge.amount";
    /**
     * cp订单号
     */
    public static final String CHARGE_CP_ORDER_ID = "sdk_pay_cp_id";
    /**
     * CP 额外参数
     */
    public static final String CHARGE_CP_MERPRIV = "pay_cp_merpriv";
    /**
     * 游戏中展示的名称
     */
    public static final String CHARGE_CP_GAME_NAME = "intent.key.charge.game.name";
    /**
     * 订单的描述
     */
    public static final String CHARGE_CP_ORDER_DES = "pay_des";

    /**
     * Like the charge keys around it, this mixes dots and case differently from its neighbours.
     * Because the values follow no single pattern, both ends of an intent must use the constant
     * itself.
     */
    public static final String CHARGE_SDK_AVA_GAME_CARDS = "sdk.ava.game.card.types";
    /**
     * 充值方式的类型id
     */
    public static final String CHARGE_SDK_PAY_ID = "SKD.PAY.TYPE.ID";
    /**
     * 充值方式的名称
     */
    public static final String CHARGE_SDK_PAY_TYPE = "SDK.PAY.TYPE";
    /**
     * SDK在服务器请求的订单号
     */
    public static final String CHARGE_SDK_ORDER_ID = "pay_order_id";
    /**
     * 充值完成之后返回的结果
     */
    public static final String CHARGE_RESULT = "pay_result";
    /**
     * 订单的Token
     */
    public static final String CHARGE_SDK_TOKEN = "pay_token";


    //switch account
    public static final String INTENT_KEY_ACCOUNT_SWITCHACCOUNT = "intent.key.account.switchaccount";


    //requestCode
    public static int RESULT_CODE_LOGIN = 1000;//登录

    public static int RESULT_CODE_REGISTER = 2000;//注册
    public static int RESULT_CODE_RESETPWD = 3000;//找回密码
    public static int RESULT_CODE_BANG = 4000;//账号绑定
    public static int RESULT_CODE_SINA = 5000;//新浪登陆回调

    /**
     * The drop-callback codes 100, 200 and 300 sit below the request codes, which step by 1000.
     * The two sets therefore never overlap.
     */
    public static int LOGIN_DROP_CALLBACK = 100;//登录界面跳转到绑定，找回密码
    public static int REGISTER_DROP_CALLBACK = 200;//注册界面跳转找回密码，绑定界面
    public static int FINDPWD_DROP_CALLBACK = 300;//找回密码界面跳转到 注册，绑定界面
}
