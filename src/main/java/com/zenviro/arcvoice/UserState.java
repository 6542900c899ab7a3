package com.zenviro.arcvoice;

/**
 * The {@link UserState} enum class specifies a {@code UserState} of a user.
 */
public enum UserState {
    /**
     * Declaration order fixes ordinal(), so reordering changes the results of ordinal() and
     * compareTo().
     */
    DISCONNECTED,
    CONNECTED,
    SPEAKING
}
