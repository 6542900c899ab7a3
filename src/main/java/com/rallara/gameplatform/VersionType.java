/*
 * Holds build constants (version string, debug flag, country code) and a lazily created singleton
 * carrying a test-mode flag and the ANE flag.
 */
package com.rallara.gameplatform;

import com.fl.gamehelper.ui.util.GLogUtils;

public final class VersionType {
	
	/**
	 * 是否测试模式
	 */
	public boolean ISTESTMODE = false;

	/**
	 * 版本号
	 */
	public static final String VERSIONCODE = "2.1.10.170919";
	
	/**
	 * 是否调试版本
	 */
	public static final boolean ISDEBUG = true;	
	
	/**
	 * 国家码
	 */
	public static final String SDKTYPE = "KR";
	
	private static VersionType inStance;
	/**
	 * Double-checked creation: the lock is taken only while no instance exists yet.
	 */
	public static VersionType getInstance() {
		if(inStance == null){
			synchronized (VersionType.class) {
				if(inStance == null){
					inStance = new VersionType();
				}
			}
		}
		return inStance;
	}
	
	/**
	 * <b>非开发人员请跳过当前字段<b><br>
	 * 标识当前SDK依赖与ANE
	 */
	private boolean isAne = false;

	/**
	 * Logs which mode is set, then returns the flag, which is false until setIsANE is called.
	 */
	public boolean getIsANE(){
		if(isAne)
			GLogUtils.d("lyxane", "IsAne");
		else{
			GLogUtils.d("lyxane", "notAne");
		}
		return isAne;
	}
	
	/**
	 * <b>非开发人员请跳过当前字段<b><br>
	 * 将当前SDK制作为ANE依赖 <b>请勿调用<b>
	 */	
	public void setIsANE(boolean otane){
		isAne = otane;
		if(isAne)
			GLogUtils.d("lyxane", "setIsAne");
		else{
			GLogUtils.d("lyxane", "setNotAne");
		}
		
	}
}
