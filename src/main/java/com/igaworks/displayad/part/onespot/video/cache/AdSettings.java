/*
 * isTestModeOn is a mutable static flag shared across the process and false until set. getInstance
 * only forwards its context to ServerConfig.getInstance.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;

/**
 * The video ads' settings: the user (ServerConfig, under this name) and whether the reward server
 * answers as its test server (IsTest of the video list).
 */
public class AdSettings {
	public static boolean isTestModeOn = false;

	public static ServerConfig getInstance(Context context) {
		return ServerConfig.getInstance(context);
	}
}
