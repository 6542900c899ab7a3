/*
 * Wraps one static Otto Bus so every part of the SDK posts to and subscribes on the same instance.
 * Subscribers must register before they can hear a post, and should unregister when done.
 */
package com.naver.glink.android.sdk.bus;

import com.squareup.otto.Bus;

/**
 * The SDK's one event bus. util.EventBus posts onto the same bus. Events are posted and delivered
 * on the main thread.
 */
public class EventBus {

    /**
     * Created once with the class and never replaced, so every caller reaches the same
     * subscribers.
     */
    private static final Bus BUS = new Bus();

    public static void post(Object event) {
        BUS.post(event);
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }
}
