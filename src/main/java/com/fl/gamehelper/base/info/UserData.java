/*
 * Persists the logged-in user's account fields as strings in one preferences store named by
 * USER_INFO. It does this through a single PreferencesUtil that is built lazily from the first
 * Context passed in and then reused. Every accessor that touches the store first refreshes
 * mInfoUtil through getPreferencesUtil. Two field sets overlap:
 * putPropertiesInfo/getPropertiesInfo move PropertiesInfo fields, and saveUserInfo/getUserInfo
 * move UserInfo fields. Both sets share the username, uuid, sourceid, stauts, sign and timestamp
 * keys, so a write through one path is seen by the other.
 */
package com.fl.gamehelper.base.info;

import android.content.Context;

import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.drarotia.kit.preferences.PreferencesUtil;

public class UserData {

    /**
     * Shared by every method and publicly assignable; getPropertiesInfo only builds one while this
     * is null, so once set, later Context arguments are ignored.
     */
    public static PreferencesUtil mInfoUtil = null;
    public static final String USER_INFO = "propertiesInfo";

    /**
     * 获取公告ID
     *
     * @param context 上下文
     * @return 公告ID
     */
    public static String getAid(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // An announcement id that was never saved reads as "0".
        return mInfoUtil.getString("announce_aid", "0");
    }

    /**
     * 保存公告ID
     *
     * @param context 上下文
     * @param aid     公告id
     */
    public static void saveAid(Context context, final String aid) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putString("announce_aid", aid);
    }

    /**
     * 获取用户UUID
     *
     * @param context 上下文
     * @return 用户UUID
     */
    public static String getUuid(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // Uses getString without a default, unlike getPropertiesInfo and getUserInfo, which fall
        // back to "0" for the same uuid key, so the two paths can disagree when no uuid is saved.
        return mInfoUtil.getString("uuid");
    }


    public static void setFLNickname(Context context, String nickname) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putString("flnickname", nickname);
    }

    public static String getFLNickname(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getString("flnickname");
    }


    /**
     * 获取来源ID
     *
     * @param context 上下文
     * @return 来源ID
     */
    public static String getSourceId(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getString("sourceid");
    }


    /**
     * 是否为当前登陆的用户
     *
     * @param context 上下文
     * @return 是否为当前用户
     */
    public static boolean isSelfByUuid(Context context, String aUuid) {
        String mUuid = getUuid(context);
        // With no stored uuid the result is false; a null aUuid against a stored value is also
        // false, because equals(null) is false.
        return (mUuid != null) && mUuid.equals(aUuid);
    }

    /**
     * 是否登陆了用户
     *
     * @param context 上下文
     * @return 是否登陆
     */
    public static boolean isLogged(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // Reads the key spelled "stauts", which putPropertiesInfo and saveUserInfo write; only the
        // exact string "1" counts as logged in, so "0", a missing value or anything else gives
        // false.
        String status = mInfoUtil.getString("stauts");
        if ("0".equals(status)) {
            return false;
        } else if ("1".equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断用户ID是否改变
     *
     * @param context 上下文
     * @param uuid    用户id
     * @return 是否改变
     */
    public static boolean isReload(Context context, String uuid) {
        // True when the passed uuid is null or differs from the stored one; e.g. stored "42" with
        // "42" passed gives false, with "7" passed gives true.
        return uuid == null || !uuid.equals(getUuid(context));
    }

    public static void putPropertiesInfo(Context context, PropertiesInfo propertiesInfo) {
        mInfoUtil = getPreferencesUtil(context);
        // Writes nine keys; password is neither written here nor read back by getPropertiesInfo,
        // and flnickname and thirdtoken are left as they were.
        mInfoUtil.putString("username", propertiesInfo.username);
        mInfoUtil.putString("uuid",propertiesInfo.uuid);
        mInfoUtil.putString("accountType",propertiesInfo.accountType);
        mInfoUtil.putString("isChecked",propertiesInfo.isChecked);
        mInfoUtil.putString("sourceid",propertiesInfo.sourceid);
        mInfoUtil.putString("stauts",propertiesInfo.stauts);
        mInfoUtil.putString("accountBound",propertiesInfo.accountBound);
        mInfoUtil.putString("sign",propertiesInfo.sign);
        mInfoUtil.putString("timestamp",propertiesInfo.timestamp);

    }

    public static void getPropertiesInfo(Context context,PropertiesInfo propertiesInfo) {
        mInfoUtil = getPreferencesUtil(context);
        // Fills the caller's object in place. Unsaved keys default to "-1" for accountType and to
        // "0" for isChecked, sourceid, stauts, uuid and sign, while username, accountBound and
        // timestamp take the one-argument getString default.
        propertiesInfo.accountType = mInfoUtil.getString("accountType", "-1");
        propertiesInfo.isChecked = mInfoUtil.getString("isChecked", "0");
        propertiesInfo.sourceid = mInfoUtil.getString("sourceid", "0");
        propertiesInfo.stauts = mInfoUtil.getString("stauts", "0");
        propertiesInfo.username =  mInfoUtil.getString("username");
        propertiesInfo.uuid = mInfoUtil.getString("uuid", "0");



        propertiesInfo.accountBound =  mInfoUtil.getString("accountBound");
        propertiesInfo.sign =  mInfoUtil.getString("sign", "0");
        propertiesInfo.timestamp =  mInfoUtil.getString("timestamp");
    }

    public static PropertiesInfo getPropertiesInfo(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // The PropertiesInfo constructor already loads every field through the method above, so
        // the assignments below read the same keys a second time.
        PropertiesInfo info = new PropertiesInfo(context);
        info.accountType = mInfoUtil.getString("accountType", "-1");
        info.isChecked = mInfoUtil.getString("isChecked", "0");
        info.sourceid = mInfoUtil.getString("sourceid", "0");
        info.stauts = mInfoUtil.getString("stauts", "0");
        info.username =  mInfoUtil.getString("username");
        info.uuid = mInfoUtil.getString("uuid", "0");



        info.accountBound =  mInfoUtil.getString("accountBound");
        info.sign =  mInfoUtil.getString("sign", "0");
        info.timestamp =  mInfoUtil.getString("timestamp");

        return info;
    }

    /**
     * 获取登陆用户的用户信息
     *
     * @param aContext 上下文
     * @return 用户信息
     */
    public static UserInfo getUserInfo(Context aContext) {
        mInfoUtil = getPreferencesUtil(aContext);
        UserInfo _userInfo = new UserInfo();
        _userInfo.setmUserName(mInfoUtil.getString("username"));
        _userInfo.setmUUid(mInfoUtil.getString("uuid", "0"));
        // sourceid is stored as a string; Integer.parseInt throws NumberFormatException if it
        // holds anything non-numeric, such as an empty string.
        _userInfo.setmSourceType(Integer.parseInt(mInfoUtil.getString("sourceid", "0")));
        // thirdtoken is written only by saveUserInfo.
        _userInfo.setmToken(mInfoUtil.getString("thirdtoken"));
        _userInfo.setmSign(mInfoUtil.getString("sign", "0"));
        _userInfo.setmTimeStamp(mInfoUtil.getString("timestamp"));
        _userInfo.setFlnickname(mInfoUtil.getString("flnickname"));
        return _userInfo;
    }

    /**
     * 保存登陆用户的用户信息
     *
     * @param aContext   上下文
     * @param aUserInfo  用户信息
     */
    public static void saveUserInfo(Context aContext, UserInfo aUserInfo) {
        mInfoUtil = getPreferencesUtil(aContext);
        mInfoUtil.putString("username", aUserInfo.getmUserName());
        mInfoUtil.putString("uuid", aUserInfo.getmUUid());
        // Round-trips with getUserInfo: source type 3 is stored as "3" and parsed back to 3.
        mInfoUtil.putString("sourceid", Integer.toString(aUserInfo.getmSourceType()));
        mInfoUtil.putString("sign", aUserInfo.getmSign());
        mInfoUtil.putString("timestamp", aUserInfo.getmTimeStamp());
        mInfoUtil.putString("flnickname", aUserInfo.getFlnickname());
        // The value comes from getIsLogin, so a non-empty uuid stores "1" and an empty or null
        // uuid stores "0", which isLogged then reads.
        mInfoUtil.putString("stauts", String.valueOf(aUserInfo.getIsLogin()));
        String _token = aUserInfo.getmToken();
        // A null token leaves any previously saved thirdtoken in place, while an empty string, as
        // clearUserInfo passes, overwrites it.
        if (_token != null) {
            mInfoUtil.putString("thirdtoken", aUserInfo.getmToken());
        }
    }

    private static PreferencesUtil getPreferencesUtil(Context context) {
        // Lazy single instance: only the Context from the first call is used to build it.
        if (null == mInfoUtil) {
            mInfoUtil = new PreferencesUtil(context, USER_INFO);
        }
        return mInfoUtil;
    }

}
