/*
 * Holds the toolbar's feature switches and background image. initSwitch sets the five switches
 * from strings, where each is on only when the string is exactly "on". storeData persists the
 * switches and bgImg under "key_function_status", and initDate loads them back. Because the switch
 * setters are private, initSwitch and initDate are the only ways to change the flags.
 */
package com.fl.gamehelper.base.info;

import android.content.Context;
import android.text.TextUtils;

import com.drarotia.kit.preferences.PreferencesUtil;

public class ToolBarSet {
    private boolean announceSwitch;
    private boolean clientSwitch;
    private boolean inviteFriendSwitch;
    private boolean inviteCodeSwitch;
    private boolean accountSwitch;
    /**
     * bgImg is a public field, so it can be written directly as well as through setBgImg, and it
     * starts as "".
     */
    public String bgImg = "";

    // 各开关参数为“on”时开启
    public void initSwitch(String aannounceSwitch, String aclientSwitch, String ainviteFriendSwitch, String ainviteCodeSwitch, String aacountSwitch) {
        // Each flag becomes true only for the exact string "on"; "ON", "off", "" and null all give
        // false.
        this.setAnnounceSwitch(aannounceSwitch);
        this.setClientSwitch(aclientSwitch);
        this.setInviteFriendSwitch(ainviteFriendSwitch);
        this.setInviteCodeSwitch(ainviteCodeSwitch);
        this.setAccountSwitch(aacountSwitch);
    }

    /**
     * These keys must match the ones read in initDate, or stored values will not be found.
     */
    public void storeData(Context context) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(context, "key_function_status");
        preferencesUtil.putBoolean("announceStatus", this.isAnnounceSwitch());
        preferencesUtil.putBoolean("clientStatus", this.isClientSwitch());
        preferencesUtil.putBoolean("inviteFriendStatus", this.isInviteFriendSwitch());
        preferencesUtil.putBoolean("inviteCodeStatus", this.isInviteCodeSwitch());
        preferencesUtil.putBoolean("accountStatus", this.isAccountSwitch());
        preferencesUtil.putString("bgImg", this.bgImg);
    }

    /**
     * This overwrites every in-memory flag and bgImg with the stored values, discarding any values
     * set earlier by initSwitch.
     */
    public void initDate(Context aContext) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(aContext, "key_function_status");
        preferencesUtil.getBoolean("announceStatus");
        announceSwitch = preferencesUtil.getBoolean("announceStatus");
        clientSwitch = preferencesUtil.getBoolean("clientStatus");
        inviteFriendSwitch = preferencesUtil.getBoolean("inviteFriendStatus");
        inviteCodeSwitch = preferencesUtil.getBoolean("inviteCodeStatus");
        accountSwitch = preferencesUtil.getBoolean("accountStatus");
        bgImg = preferencesUtil.getString("bgImg");
    }

    public boolean isAnnounceSwitch() {
        return announceSwitch;
    }

    /**
     * The switch setters are private, so the String-to-boolean conversion is applied to every flag
     * set by initSwitch.
     */
    private void setAnnounceSwitch(String announceSwitch) {
        this.announceSwitch = getValueformString(announceSwitch);
    }

    public boolean isClientSwitch() {
        return clientSwitch;
    }

    private void setClientSwitch(String clientSwitch) {
        this.clientSwitch = getValueformString(clientSwitch);
    }

    public boolean isInviteFriendSwitch() {
        return inviteFriendSwitch;
    }

    private void setInviteFriendSwitch(String inviteFriendSwitch) {
        this.inviteFriendSwitch = getValueformString(inviteFriendSwitch);
    }

    public boolean isInviteCodeSwitch() {
        return inviteCodeSwitch;
    }

    private void setInviteCodeSwitch(String inviteCodeSwitch) {
        this.inviteCodeSwitch = getValueformString(inviteCodeSwitch);
    }

    public boolean isAccountSwitch() {
        return accountSwitch;
    }

    private void setAccountSwitch(String accountSwitch) {
        this.accountSwitch = getValueformString(accountSwitch);
    }

    /**
     * The comparison is case-sensitive, and TextUtils.equals returns false for null instead of
     * throwing.
     */
    private boolean getValueformString(String aParameter) {
        return TextUtils.equals("on", aParameter);
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }
}
