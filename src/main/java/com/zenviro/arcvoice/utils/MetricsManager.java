/*
 * Offers call and chat metric hooks through one shared enum constant, but every method body is
 * empty, so calls record nothing and can be made in any order, even before initMetricsSystem.
 */
package com.zenviro.arcvoice.utils;

public enum MetricsManager {
    INSTANCE;

    public void initMetricsSystem() {
        // no-op
    }

    public void startCall() {
        // no-op
    }

    /**
     * All thirteen arguments are ignored, so no value passed here has any effect.
     */
    public void endCall(boolean incoming, int finalPCount, int maxActiveCount, int hbCount, String endReason,
                        String possibleSilent, int dupPackets, int codecUsed, boolean p2pCall, int intHopCount, String playerExceptionString, String recorderExceptionString, boolean isGroup) {
        // no-op
    }

    public void trackSpeakerOn() {
        // no-op
    }

    public void callNotAnswered() {
        // no-op
    }

    public void callAttemptFailed() {
        // no-op
    }

    public void callDisconnected(boolean inComingCall) {
        // no-op
    }

    public void chatMsgSent(String type, boolean isChatroom) {
        // no-op
    }

    public void chatMsgReceived(String type, boolean isChatroom, int groupSize, String fromCountry) {
        // no-op
    }
}
