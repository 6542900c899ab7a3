/*
 * Back and close callbacks; ProtocalPopWindow implements both by dismissing its popup.
 */
package com.rallara.gameplatform.popwindow;

public interface PopWindowInterface 
{
	void backbuttonclick();
	void closewindow();
}
