/*
 * Declares two no-argument callbacks, OnAgreeButtonClick and OnDisAgreeButtonClick, one per
 * button.
 */
package com.rallara.gameplatform.listener;

public interface FLOnButtonClickListener {
    public void OnAgreeButtonClick();

    public void OnDisAgreeButtonClick();
}
