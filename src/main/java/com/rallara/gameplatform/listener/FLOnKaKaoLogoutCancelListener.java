/*
 * Declares one no-argument callback, onKaKaoLogioutCancel, which passes no data.
 */
package com.rallara.gameplatform.listener;

public interface FLOnKaKaoLogoutCancelListener {

    void onKaKaoLogioutCancel();

}
