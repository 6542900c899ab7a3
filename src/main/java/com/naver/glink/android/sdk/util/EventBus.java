/*
 * Forwards every post unchanged to the bus package's static post.
 */
package com.naver.glink.android.sdk.util;

/**
 * Posts onto the SDK's one bus, the one behind bus.EventBus.
 */
public class EventBus {

    public static void post(Object event) {
        com.naver.glink.android.sdk.bus.EventBus.post(event);
    }
}
