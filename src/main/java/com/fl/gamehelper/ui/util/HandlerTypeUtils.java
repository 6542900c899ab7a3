/*
 * Defines the int codes that tag messages passed between background work and UI code: load
 * progress, login and logout results, friend and group-chat screens, payment completion and toast
 * requests. Every member is a static final int constant, so each use is inlined where it appears,
 * and changing a value means rebuilding every class that reads it. Any code that branches on these
 * numbers cannot tell two events apart if they share a value, so every code here must stay
 * distinct.
 */
package com.fl.gamehelper.ui.util;

/**
 * Final and stateless; it exists only to group the constants under one name.
 */
public final class HandlerTypeUtils {
    /**
     * Most codes count up from 2000, one per event. 2022, 2043 to 2046, 2055, 2073 and 2084 to
     * 2120 are not taken by any constant in this class, so check the whole list before choosing a
     * new value.
     */
    public final static int HANDLER_TYPE_LOAD_STEP_OVER = 2000;
    public final static int HANDLER_TYPE_LOAD_NEXT_OVER = 2001;
    public final static int HANDLER_TYPE_LOAD_ALL_OVER = 2002;
    public final static int HANDLER_TYPE_TOAST_TIPS = 2003;
    public final static int HANDLER_TYPE_COUNT_DOWN_RUNNING = 2004;
    public final static int HANDLER_TYPE_COUNT_DOWN_END = 2005;
    /**
     * The error and empty-data codes sit at -1 and 0, well below the 2000 range, so they cannot
     * collide with the numbered events.
     */
    public final static int HANDLER_TYPE_LOAD_DATA_ERROR = -1;
    public final static int HANDLER_TYPE_LOAD_DATA_NULL = 0;
    public final static int HANDLER_TYPE_LOAD_NAMES_OVER = 2006;
    public final static int HANDLER_TYPE_LOAD_INITAILIZE_OVER = 2007;
    public final static int HANDLER_TYPE_LOAD_WEBVIEW = 2008;
    public final static int HANDLER_TYPE_LOAD_BANDACCOUNT_OVER = 2009;
    public final static int HANDLER_TYPE_LOAD_BANDACCOUNT_FAIL = 2010;
    public final static int HANDLER_TYPE_LOAD_WEBVIEW_ERROR = 2011;
    public final static int HANDLER_TYPE_LOAD_WEBVIEW_SUCCESS = 2012;
    public final static int HANDLER_TYPE_LOAD_WEBVIEW_IMAGE = 2013;
    public final static int HANDLER_TYPE_LOAD_ACTIVE_OVER = 2014;
    public static final int HANDLER_TYPE_PAY_ORDER_OVER = 2015;
    public static final int HANDLER_TYPE_NET_ERROR = 2016;
    public final static int HANDLER_TYPE_LOAD_RM_OVER = 2017;
    public final static int HANDLER_UPDATE_UI = 2018;
    public final static int HANDLER_LOGIN_SUCCESS = 2019;
    public final static int HANDLER_AUTOLOGIN_FAILLED = 2020;
    public static final int HANDLER_LOGOUT_SUCCESS = 2021;
    public final static int HANDLER_TYPE_INIT = 2023;
    public final static int HANDLER_TYPE_LOGIN = 2024;
    public final static int HANDLER_TYPE_LOGINEX = 2025;
    public final static int HANDLER_POPALERTDIA = 2026;
    public static final int HANDLER_TYPE_STARTLOGIN = 2027;
    public static final int HANDLER_TYPE_STARTLOGINEX = 2028;
    public static final int HANDLER_THIRD_STARTNEWKAKAOLOGIN = 2029;
    public static final int HANDLER_THIRD_NEWKAKAOLOGINSUCCESS = 2030;
    public static final int HANDLER_THIRD_STARTNEWKAKAOLOGOUT = 2031;
    public static final int HANDLER_THIRD_KAKAOUNLINKSUCCESS = 2032;
    public static final int HANDLER_THIRD_KAKAOUNLINKERROR = 2033;
    public static final int HANDLER_THIRD_KAKAOINVITABLEFRIENDSUCCESS = 2034;
    public static final int HANDLER_THIRD_KAKAOINVITABLEFRIENDERROR = 2035;
    public static final int HANDLER_THIRD_KAKAOLOGINERROR = 2036;
    public static final int HANDLER_THIRD_KAKAOREGISTEREDFRIENDERROR = 2037;
    public static final int HANDLER_THIRD_KAKAOREGISTEREDFRIENDSUCCESS = 2038;
    public static final int HANDLER_THIRD_KAKAOSENDINVITEMESSAGEERROR = 2039;
    public static final int HANDLER_THIRD_KAKAOSENDINVITEMESSAGESUCCESS = 2040;
    public static final int HANDLER_THIRD_STARTNEWKAKAO_FLLOGOUT = 2041;
    public static final int HANDLER_THIRD_STARTKAKAOUNLINK = 2042;
    //kakao
    public static final int HANDLER_SHOW_KAKAOLOGINPROGRESS = 2049;//显示kakao加载进度
    public static final int HANDLER_THIRD_NEWKAKAOLOGOUTCANCEL = 2051;
    public static final int HANDLER_THIRD_INNERKAKAOUNLINKSUCCESS = 2047;//kakao内部解绑
    public static final int HANDLER_THIRD_NEWKAKAOSENDQUITEBUNDINGTOSERVER = 2048;//通知服务器让退出解除绑定
    //2050是给kakao，取UserPhoneNum
    public static final int HANDLER_THIRD_KAKAOLOGINCANCEL = 2052;//kakao登录取消
    public static final int SEND_INVITATION_SUCCESS = 2053;
    public static final int SEND_INVITATION_FAIL = 2054;
    /**
     * This is the 2050 that the note above sets aside, declared after 2053 and 2054 rather than in
     * its numeric place.
     */
    public static final int HANDLER_TYPE_GETUSERPHONENUM = 2050;
    /*kakao*/
    public static final int GAMEFRIENDS_2056 = 2056; //游戏好友页面
    public static final int FRIENDSINVITATION_2057 = 2057; //好友邀请
    public static final int FRIENDSINVITATION_2058 = 2058; //好友邀请
    public static final int GAMEFRIENDS_2059 = 2059; //游戏好友页面
    public static final int FRIENDSINVITATION_2060 = 2060; //好友邀请
    public static final int FRIENDSINVITATION_2061 = 2061; //好友邀请
    public static final int FRIENDSINVITATION_2062 = 2062; //好友请求页面
    public static final int FRIENDSINVITATION_2063 = 2063; //好友请求页面
    public static final int FRIENDSINVITATION_2064 = 2064; //好友请求页面
    public static final int GAMEFRIENDS_2065 = 2065; //游戏好友页面
    public static final int GAMEFRIENDS_2066 = 2066; //游戏好友页面
    public static final int FRIENDSINVITATION_2067 = 2067; //好友请求页面
    public static final int GAMEFRIENDS_2068 = 2068; //游戏好友页面
    public static final int GAMEFRIENDS_2069 = 2069; //游戏好友页面
    public static final int GAMEFRIENDS_2070 = 2070; //游戏好友页面
    public static final int FRIENDSINVITATION_2071 = 2071; //好友邀请
    public static final int FRIENDSINVITATION_2072 = 2072; //好友邀请
    public static final int GAMEFRIENDS_2075 = 2075; //游戏好友页面
    public static final int FRIENDSINVITATION_2076 = 2076; //好友邀请
    /**
     * Declared after 2076 but valued 2074. Nothing in this class uses 2073.
     */
    public static final int REPORT_ROLEINFO = 2074;        //上报角色信息
    //群
    public static final int GROUPCHAT_2077 = 2077;
    public static final int GROUPCHAT_2078 = 2078;
    public static final int GROUPCHAT_2079 = 2079;
    public static final int GROUPCHAT_2080 = 2080;
    public static final int GROUPCHAT_2081 = 2081;
    public static final int GROUPCHAT_2082 = 2082;
    public static final int GROUPCHAT_2083 = 2083;
    /*googleLogin*/
    public static final int HANDLER_GooGleLOGINSUCCESS = 2122;
    public static final int HANDLER_SAVEPHONENUMSUC = 2123;
    public static final int HANDLER_SAVEPHONENUMFAIL = 2124;
    public static final int HANDLER_RequestGooGleLOGIN = 2125;
    public static final int HANDLER_GooGleLoginFailed = 2126;
    public static final int HANDLER_GooGleLoginDisconnected = 2127;
    public static final int HANDLER_THIRD_GooGleLOGINSUCCESS = 2128;
    public static final int HANDLER_THIRD_GooGleLOGINFAILED = 2129;

    /**
     * Both values extend HANDLER_TYPE_TOAST_TIPS (2003) with one more digit: 2003 followed by 1
     * gives 20031, and 2003 followed by 2 gives 20032. This keeps them far from the four-digit
     * event codes while still showing that they are toast variants.
     */
    public static final int HANDLER_TYPE_TOAST_TIPS_AT_TOP = 20031;
    public static final int HANDLER_TYPE_TOAST_TIPS_VERSIONUPDATE = 20032;
    //Naver
    public static final int HANDLER_NAVERLOGINSUCCESS = 2121;
}
