/*
 * Implemented by whoever starts a payment; the payment code calls it with the outcome.
 */
package com.rallara.gameplatform.listener;

/**
 * 支付回调: the result of a payment, 0 paid, 1 cancelled, -1 failed.
 */
public interface FLOnPayListener {

	public void OnPayComplete(int result);

}
