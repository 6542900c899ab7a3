/*
 * Holds the logged-in user's identity fields in memory and moves them to and from the preferences
 * store through UserData. getUserInfo builds a fresh copy, updateUserInfo overwrites this object's
 * fields from the store, and clearUserInfo writes blanked values back. getIsLogin derives the
 * login flag that UserData.saveUserInfo persists.
 */
package com.fl.gamehelper.base.info;

import android.content.Context;
import android.text.TextUtils;

public class UserInfo {
    private String mUUid;
    private String mUserName;
    private int mSourceType;
    private String mToken;
    private String mSign;
    private String mTimeStamp;
    private String flnickname;

    public UserInfo() {

    }

    /**
     * 获取登陆用户的用户信息
     *
     * @param aContext 上下文
     * @return 用户信息
     */
    public static UserInfo getUserInfo(Context aContext) {
        return UserData.getUserInfo(aContext);
    }

    /**
     * Copies each field from a freshly loaded instance instead of replacing this object, so
     * references held elsewhere see the update.
     */
    public void updateUserInfo(Context aContext) {
        UserInfo _userInfo = UserData.getUserInfo(aContext);
        mUUid = _userInfo.getmUUid();
        mSourceType = _userInfo.getmSourceType();
        mToken = _userInfo.getmToken();
        mSign = _userInfo.getmSign();
        mTimeStamp = _userInfo.getmTimeStamp();
        mUserName = _userInfo.getmUserName();
        flnickname = _userInfo.getFlnickname();
    }

    /**
     * 清除掉登陆用户的用户信息
     *
     * @param aContext 上下文
     */

    public static void clearUserInfo(Context aContext) {
        // mUUid stays null, so getIsLogin returns 0 and saveUserInfo stores "0" as the login
        // status, which makes UserData.isLogged false; the empty token also overwrites the saved
        // third-party token.
        UserInfo aUserInfo = new UserInfo();
        aUserInfo.setmSourceType(0);
        aUserInfo.setmToken("");
        aUserInfo.setmSign("");
        aUserInfo.setmTimeStamp("");
        aUserInfo.setmUserName("");
        aUserInfo.setFlnickname("");
        UserData.saveUserInfo(aContext, aUserInfo);
    }

    public String getmUUid() {
        return mUUid;
    }

    public void setmUUid(String mUUid) {
        this.mUUid = mUUid;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public int getmSourceType() {
        return mSourceType;
    }

    public void setmSourceType(int aSourceType) {
        this.mSourceType = aSourceType;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmSign() {
        return mSign;
    }

    public void setmSign(String aSign) {
        this.mSign = aSign;
    }

    public String getmTimeStamp() {
        return mTimeStamp;
    }

    /**
     * Depends on mUUid alone: null or "" gives 0 and anything else gives 1, whatever the other
     * fields hold.
     */
    public int getIsLogin() {
        if (!TextUtils.isEmpty(mUUid))
            return 1;
        else
            return 0;
    }

    public void setmTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public String getFlnickname() {
        return flnickname;
    }

    public void setFlnickname(String flnickname) {
        this.flnickname = flnickname;
    }

}
