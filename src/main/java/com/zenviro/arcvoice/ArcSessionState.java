/*
 * Values returned by ArcVoice.getArcSessionState, taken from VoiceManager.
 */
package com.zenviro.arcvoice;

public enum ArcSessionState {
    CONNECTED,
    DIALING,
    CONNECTING,
    DISCONNECTED;
}
