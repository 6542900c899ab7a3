/*
 * Declares a single callback, OnAgreementFinish, which receives one int result.
 */
package com.rallara.gameplatform.listener;

/**
 * 协议状态监听接口
 */
public interface FLOnAgreement {

    void OnAgreementFinish(int result);

}
