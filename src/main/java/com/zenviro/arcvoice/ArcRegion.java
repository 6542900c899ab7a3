/*
 * Regional presence given to register and passed on to VoiceManager.
 */
package com.zenviro.arcvoice;

public enum ArcRegion {
    VIRGINIA_GAMING,
    BEIJING_GAMING,
    TAIWAN_GAMING,
    VIRGINIA_TEST,
    BEIJING_TEST;
}
