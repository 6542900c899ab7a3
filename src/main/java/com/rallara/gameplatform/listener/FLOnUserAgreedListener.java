/*
 * Declares one no-argument callback, OnAgreed, which passes no data back.
 */
package com.rallara.gameplatform.listener;

/**
 * 用户同意协议回调
 */
public interface FLOnUserAgreedListener {

    void OnAgreed();

}
