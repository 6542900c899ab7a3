package com.zenviro.arcvoice.messaging;

/**
 * Describes details about the muted state of current device/user for a particular user or group.
 * This class holds information about the muted/blocked state of a user or a group. It functions
 * both in 1:1 mode and group mode.
 */
public class ArcMutedState {
    /**
     * Fields are protected with no setters, so only this class, subclasses and same-package code
     * can change a state after construction.
     */
    protected String mutedUserId;
    /**
     * The null initializer is always overwritten by the constructor, which stores whatever groupId
     * it is given.
     */
    protected String mutedGroupId = null; // group muted state if not null

    /**
     * The four flags are independent; a state can be muted and blocked at once, at device level,
     * user level or both.
     */
    protected boolean isDeviceMuted; // whether the device is muted for the user/group
    protected boolean isUserMuted; // whether the user account is muted for the user/group
    protected boolean isDeviceBlocked; // whether the device is blocked by the user/group
    protected boolean isUserBlocked; // whether the user account is blocked by the user/group

    /**
     * this class describes the muted or blocked states of a user or a group on the current device.
     * @param userId the user being muted or blocked
     * @param groupId ID of the mute/block state info group; null if it is not a group state info
     * @param isDeviceMuted whether this device has been muted
     * @param isUserMuted whether this particular user account has been muted
     * @param isDeviceBlocked whether this device has been blocked
     * @param isUserBlocked whether this particular user account has been blocked
     */
    public ArcMutedState(String userId, String groupId, boolean isDeviceMuted, boolean isUserMuted,
                         boolean isDeviceBlocked, boolean isUserBlocked) {
        this.mutedUserId = userId;
        this.mutedGroupId = groupId;
        this.isDeviceMuted = isDeviceMuted;
        this.isUserMuted = isUserMuted;
        this.isDeviceBlocked = isDeviceBlocked;
        this.isUserBlocked = isUserBlocked;
    }

    /**
     * True for any non-null group ID, including an empty one; mutedUserId is still kept and
     * returned for group states.
     */
    public boolean isGroupState() {
        return mutedGroupId != null;
    }

    public String getUserId() { return mutedUserId; }

    public String getGroupId() { return mutedGroupId; }

    public boolean isDeviceMuted() { return isDeviceMuted; }

    public boolean isUserMuted() { return isUserMuted; }

    public boolean isDeviceBlocked() { return isDeviceBlocked; }

    public boolean isUserBlocked() { return isUserBlocked; }
}
