/*
 * Gives each stored setting a typed getter and setter built on PreferencesUtil, with store and
 * entry names taken from KeyUtil. Every call creates a new PreferencesUtil for one named store and
 * reads or writes a single entry; nothing is cached between calls. Each getter reads back what its
 * paired setter wrote under the same store and key. Three stores are shared by several settings:
 * KEY_SDK_FLAG holds the phone flag, third-party account fields, user id, agreement flag and login
 * source; KEY_PAYSEND_FLAG holds the payment order fields; and KEY_ACCOUNT_ID holds per-account
 * passwords plus thirdID.
 */
package com.fl.gamehelper.ui.util;

import android.content.Context;

import com.fl.gamehelper.base.info.UserData;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.drarotia.kit.preferences.PreferencesUtil;

public class PreferenceUtil {

    /**
     * Builds a PropertiesInfo from the context and hands it to UserData.getPropertiesInfo, whose
     * return value is ignored. The caller receives the same object, in whatever state that call
     * left it.
     */
    public static PropertiesInfo getPropertiesInfo(Context context) {

        PropertiesInfo info = new PropertiesInfo(context);
        UserData.getPropertiesInfo(context, info);
        return info;
    }

    public static void setBgImage(Context context, String imgUrl) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context,KeyUtil.KEY_BG_IMAGE);
        preferencesUtil.putString(KeyUtil.EXTRA_KEY_BG_IMAGE, imgUrl);
    }

    /**
     * Passes no default value, so when setBgImage has never run the result is whatever getString
     * gives for a missing entry.
     */
    public static String getBgImage(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_BG_IMAGE);
        return preferencesUtil.getString(KeyUtil.EXTRA_KEY_BG_IMAGE);
    }

    public static void setBandCountTime(Context context, int seconds) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_BAND_COUNT_DOWN_TIME);
        preferencesUtil.putInt(KeyUtil.EXTRA_KEY_BAND_COUNT_DOWN_TIME, seconds);
    }

    /**
     * Passes 60 as the fallback for an entry that setBandCountTime has not yet written. Any stored
     * number, including 0, is read from the entry instead.
     */
    public static int getBandCountTime(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_BAND_COUNT_DOWN_TIME);
        return preferencesUtil.getInt(KeyUtil.EXTRA_KEY_BAND_COUNT_DOWN_TIME, 60);
    }

    public static void setPwdCountTime(Context context, int seconds) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_FINDPWD_COUNT_DOWN_TIME);
        preferencesUtil.putInt(KeyUtil.EXTRA_KEY_FINDPWD_COUNT_DOWN_TIME, seconds);
    }

    /**
     * Uses the same fallback of 60 as the band timer but reads from its own store. Setting one
     * countdown never changes the other.
     */
    public static int getPwdCountTime(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_FINDPWD_COUNT_DOWN_TIME);
        return preferencesUtil.getInt(KeyUtil.EXTRA_KEY_FINDPWD_COUNT_DOWN_TIME, 60);
    }

    public static void setActiveFlag(Context context, boolean flag) {

        PreferencesUtil activePreferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_ACTIVE_FLAG);
        activePreferencesUtil.putBoolean(KeyUtil.EXTRA_KEY_ACTIVE_FLAG, flag);
    }

    public static boolean getActiveFlag(Context context) {

        PreferencesUtil activePreferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_ACTIVE_FLAG);
        return activePreferencesUtil.getBooleanDefaultFalse(KeyUtil.EXTRA_KEY_ACTIVE_FLAG);
    }

    public static void setUseFlAccountFlag(Context context, boolean flag) {

        PreferencesUtil initPreferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_INITIALIZE_FLAG);
        initPreferencesUtil.putBoolean(KeyUtil.EXTRA_KEY_INITIALIZE_FLAG, flag);
    }

    public static boolean getUseFlAccountFlag(Context context) {

        PreferencesUtil initPreferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_INITIALIZE_FLAG);
        return initPreferencesUtil.getBooleanDefaultFalse(KeyUtil.EXTRA_KEY_INITIALIZE_FLAG);
    }

    /**
     * The account id itself is the entry key, so the store holds one entry per account. Saving
     * again for the same id replaces that account's earlier password. The thirdID entry written by
     * saveThirdID lives in this same store.
     */
    public static void savePwd(Context context, String accountId, String pwd) {

        PreferencesUtil initPreferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_ACCOUNT_ID);
        initPreferencesUtil.putString(accountId, pwd);
    }

    /**
     * Must be called with the same account id string passed to savePwd. An id that was never saved
     * returns whatever getString gives for a missing entry.
     */
    public static String getPwd(Context context, String accountId) {

        PreferencesUtil initPreferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_ACCOUNT_ID);
        return initPreferencesUtil.getString(accountId);
    }

    /**
     * The four saveGPay* methods each write one field on its own. If only some of them are called,
     * the store holds a mix of new and older field values. This class defines no getters for these
     * four fields.
     */
    public static void saveGPayFlorderid(Context context, String GPayFlorderid) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_PAYSEND_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_PAYSEND_FLAG_GPayFlorderid, GPayFlorderid);

    }

    public static void saveGPayGoogleorderid(Context context, String GPayGoogleorderid) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_PAYSEND_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_PAYSEND_FLAG_GPayGoogleorderid, GPayGoogleorderid);
    }

    public static void saveGPayPrice(Context context, String GPayPrice) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_PAYSEND_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_PAYSEND_FLAG_GPayPrice, GPayPrice);
    }

    public static void saveGPayProductId(Context context, String GPayProductId) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_PAYSEND_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_PAYSEND_FLAG_GPayProductId, GPayProductId);
    }


    /**
     * Calls clearData on the KEY_PAYSEND_FLAG store only, removing the GPay order fields. Entries
     * in the KEY_SDK_FLAG store, such as the user ids, token, agreement flag and login source,
     * stay in place.
     */
    public static void clearFLSdkFlag(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_PAYSEND_FLAG);
        preferencesUtil.clearData();
    }


    /**
     * Shares the KEY_SDK_FLAG store with the third-party ids, token, nickname, image path, user
     * id, agreement flag and login source below.
     */
    public static void saveIsSendPhoneNum(Context context, boolean isSendPhoneNum) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putBoolean(KeyUtil.KEY_SDK_FLAG_SENDPHONENUMKEY, isSendPhoneNum);
    }

    /**
     * Reads with getBoolean. The other boolean getters here, such as getActiveFlag,
     * getUseFlAccountFlag and getAgreemenntFlag, use getBooleanDefaultFalse instead.
     */
    public static boolean getIsSendPhoneNum(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return preferencesUtil.getBoolean(KeyUtil.KEY_SDK_FLAG_SENDPHONENUMKEY);
    }


    /**
     * Each save/get pair in this block touches one named entry of the KEY_SDK_FLAG store, and a
     * save overwrites only that entry. Ids, token and profile fields saved at different times can
     * therefore come from different logins unless the caller saves them together.
     */
    public static void savekakaouserid(Context context, String kakaouserid) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_SDK_FLAG_KAKAOUSERID, kakaouserid);

    }

    public static String getkakaouserid(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return preferencesUtil.getString(KeyUtil.KEY_SDK_FLAG_KAKAOUSERID);
    }


    public static void savekakaoAccessToken(Context context, String kakaoAccessToken) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_SDK_FLAG_KAKAO_ACCESSTOKEN, kakaoAccessToken);
    }

    public static String getkakaoAccessToken(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return preferencesUtil.getString(KeyUtil.KEY_SDK_FLAG_KAKAO_ACCESSTOKEN);

    }

    public static void saveKakaoNickname(Context context, String kakaoNickname) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_SDK_FLAG_KakaoNickname, kakaoNickname);
    }

    public static String getKakaoNickname(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return preferencesUtil.getString(KeyUtil.KEY_SDK_FLAG_KakaoNickname);
    }

    public static void saveKakaoProfileImagePath(Context context, String kakaoProfileImagePath) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_SDK_FLAG_KakaoProfileImagePath, kakaoProfileImagePath);
    }

    public static String getKakaoProfileImagePath(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return preferencesUtil.getString(KeyUtil.KEY_SDK_FLAG_KakaoProfileImagePath);
    }

    public static void saveKakaoServiceUserId(Context context, String kakaoServiceUserId) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_SDK_FLAG_KakaoServiceUserId, kakaoServiceUserId);
    }

    public static String getKakaoServiceUserId(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return preferencesUtil.getString(KeyUtil.KEY_SDK_FLAG_KakaoServiceUserId);
    }

    public static void saveKakaoUuid(Context context, String uuId) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_SDK_FLAG_KakaoUuid, uuId);
    }

    public static String getKakaoUuid(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return preferencesUtil.getString(KeyUtil.KEY_SDK_FLAG_KakaoUuid);
    }

    /**
     * FlUserId is kept in the KEY_SDK_FLAG store. In contrast, thirdID goes to the KEY_ACCOUNT_ID
     * store beside the passwords.
     */
    public static void saveFlUserId(Context context, String flUserId) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_SDK_FLAG_FlUserId, flUserId);
    }

    public static String getFlUserId(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return preferencesUtil.getString(KeyUtil.KEY_SDK_FLAG_FlUserId);
    }

    /**
     * Writes the fixed thirdID entry into the per-account password store. A savePwd call whose
     * account id equals the KEY_ACCOUNT_ID_THIRDID value would overwrite this entry, and this
     * method would overwrite that password.
     */
    public static void saveThirdID(Context context, String thridid) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_ACCOUNT_ID);
        preferencesUtil.putString(KeyUtil.KEY_ACCOUNT_ID_THIRDID, thridid);
    }

    public static String getThirdID(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_ACCOUNT_ID);
        return preferencesUtil.getString(KeyUtil.KEY_ACCOUNT_ID_THIRDID);
    }


    /**
     * Reads the entry that saveAgreemenntFlag writes in the shared KEY_SDK_FLAG store, using
     * getBooleanDefaultFalse as the active and initialize flags do.
     */
    public static boolean getAgreemenntFlag(Context context) {

        PreferencesUtil initPreferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return initPreferencesUtil.getBooleanDefaultFalse(KeyUtil.KEY_SDK_FLAG_AGREEMENT);
    }

    /**
     * Unlike the other flag setters, this takes a boxed Boolean. If putBoolean accepts a
     * primitive, passing null throws NullPointerException during unboxing.
     */
    public static void saveAgreemenntFlag(Context context, Boolean agreement) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putBoolean(KeyUtil.KEY_SDK_FLAG_AGREEMENT, agreement);
    }

    /**
     * Stores the source id exactly as given, and getFlLoginSource returns it unchanged. No check
     * is made on its value here.
     */
    public static void saveFlLoginSource(Context context, String sourceID) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        preferencesUtil.putString(KeyUtil.KEY_SDK_FLAG_LOGINSOURCE, sourceID);
    }

    public static String getFlLoginSource(Context context) {

        PreferencesUtil preferencesUtil = new PreferencesUtil(context, KeyUtil.KEY_SDK_FLAG);
        return preferencesUtil.getString(KeyUtil.KEY_SDK_FLAG_LOGINSOURCE);
    }
}
