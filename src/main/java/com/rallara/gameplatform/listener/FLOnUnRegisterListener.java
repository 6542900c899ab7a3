/*
 * Declares a no-argument success callback, and an error callback that receives a String
 * description.
 */
package com.rallara.gameplatform.listener;

public interface FLOnUnRegisterListener {
    /**
     * unRegister成功
     */
    public void onOnUnRegisterSuccess();

    /**
     * unRegister 失败
     */
    public void onOnUnRegisterError(String errorResult);

}
