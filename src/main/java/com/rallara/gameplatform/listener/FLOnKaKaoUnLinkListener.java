/*
 * Declares a success callback taking one String, and a no-argument error callback.
 */
package com.rallara.gameplatform.listener;

public interface FLOnKaKaoUnLinkListener {

    /**
     * unlink成功
     */
    public void onKaKaoUnLinkSuccess(String string);

    /**
     * unlink 失败
     */
    public void onKaKaoUnLinkError();

}
