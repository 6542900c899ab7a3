/*
 * Builds the base addresses that the request classes in this package use. The test-mode flag from
 * VersionType chooses between the production and test hosts, and UiStringValues.LANGUAGECODE
 * chooses the protocol page. The private helpers set every computed field once, during class
 * initialization, so later changes to the flag or the language code do not change them. Field
 * order matters because static initializers run from top to bottom.
 */
package com.fl.gamehelper.protocol;

import com.rallara.gameplatform.VersionType;
import com.rallara.gameplatform.popwindow.UiStringValues;

//网络地址定义
public class UrlDef
{
	// 服务器根地址
	private static final String SERVER_ADDRESS = "http://app.ko.gamesdk.example";
	// 测试服务器地址
	private static final String SERVER_ADDRESS_TEST = "http://test.app.in.gamesdk.example";
	// 韩国卡卡特连接地址
	public static String GAME_KAKAO_URL = getKakaoFriendsUrl();
	// 韩国用户协议
	public final static String USER_PROTOCAL_URL = "http://app.ko.gamesdk.example/kr_agreement.htm";
	public final static String USER_PROTOCAL_URL_INFO = "http://app.ko.gamesdk.example/kr_agreementpersonalinfo.htm";
	public final static String USER_PROTOCAL_ONE = "https://www.krpublisher.example/mobile/agreement";
	public final static String USER_PROTOCAL_TWO = "https://www.krpublisher.example/mobile/privacy";

	/**
	 * GMAE_TEST_URL is assigned here, before UCENTER_TEST_URL copies it; moving that copy above
	 * this line would leave UCENTER_TEST_URL null.
	 */
	public static String GMAE_TEST_URL = getUrl();
	public static String GMAE_PAY_URL = getPayUrl();
	public final static String UCENTER_TEST_URL = GMAE_TEST_URL;

	public final static String PAY_WAP_URL = "http://pay.gamesdk.example/wap/gateway/trade/";

	public final static String RALLARA_PROTOCAL_URL = getProtcalUrl();

	public final static String RALLARA_TOOLBAR_CONTENT_URL = "http://page.gamesdk.example/gamesdk_page/sdktool/main.html";

	/**
	 * 获取当前服务器地址
	 *
	 * @return 当前服务器地址
	 */
	private static String getKakaoFriendsUrl()
	{
		// Read once at class load; the Kakao request classes append their endpoint paths to
		// whatever this returns.
		String retValue = "";

		if (VersionType.getInstance().ISTESTMODE)
			retValue = "http://203.0.113.58";
		else
			retValue = "";
		return retValue;
	}

	/**
	 * 获取当前服务器地址
	 *
	 * @return 当前服务器地址
	 */
	private static String getUrl()
	{
		String retValue = "";
		retValue = SERVER_ADDRESS + "/gamesdk/portal01";
		// The condition compares two identical literals, so it always holds and only the test-mode
		// flag picks the host; the assignment above is always overwritten.
		if ("KR".equals("KR"))
		{
			if (VersionType.getInstance().ISTESTMODE)
				retValue = SERVER_ADDRESS_TEST + "/gamesdk/portal01";
			else
				retValue = SERVER_ADDRESS + "/gamesdk/portal01";
		}
		return retValue;
	}

	private static String getPayUrl()
	{
		String retValue = "";

		retValue = SERVER_ADDRESS + "/gamepay/portal01";
		if ("KR".equals("KR"))
		{
			if (VersionType.getInstance().ISTESTMODE)
				retValue = SERVER_ADDRESS_TEST + "/gamepay/portal01";
			else
				retValue = SERVER_ADDRESS + "/gamepay/portal01";
		}
		return retValue;
	}

	private static String getProtcalUrl()
	{
		String url = "http://wap.gamesdk.example/wap/agreement/index.jsp";
		// Only codes 82 and 852 select a regional page; any other value keeps the default set
		// above. The code is read once, so it must be set before UrlDef is first used.
		switch (UiStringValues.LANGUAGECODE)
		{
		case 82:
			url = "http://app.ko.gamesdk.example/protocol.html";
			break;
		case 852:
			url = "http://app.tw.gamesdk.example/protocol.html";
			break;
		default:
			break;
		}
		return url;
	}

}
