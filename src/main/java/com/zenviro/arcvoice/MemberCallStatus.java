package com.zenviro.arcvoice;

/**
 * The {@link MemberCallStatus} class specifies the call status of a user.
 *
 */
public class MemberCallStatus {
    private String userId;
    private UserState userState;

    /**
     * Fields are set only here and never reassigned. There are no null checks, so a null ID or
     * state is kept as given.
     */
    public MemberCallStatus(String userId, UserState userState) {
        this.userId = userId;
        this.userState = userState;
    }

    /**
     * Gets the ID of the user.
     *
     * @return the user ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Gets the {@link UserState} of the user.
     *
     * @return the user state
     */
    public UserState getUserState() {
        return userState;
    }
}
