/*
 * Holds one package's name, launch count and usage time as a serializable value object.
 */
package com.drarotia.kit.usage;

import java.io.Serializable;

public class PkgUsageStats implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packageName; //应用软件名
	public int launchCount;    //运行次数
	public long usageTime;     //运行时长
}
