/*
 * Wraps one int error code so a native-ad failure reaches the listener as an object; the value is
 * fixed when it is built and only read back.
 */
package com.igaworks.displayad.nativead;

/**
 * Why a native ad failed: the ad server's result code, 200 for an error while requesting or
 * handling it, 5002 when no campaign of the schedule filled.
 */
public class IgawNativeAdErrorCode {
    private final int errorCode;

    public IgawNativeAdErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
