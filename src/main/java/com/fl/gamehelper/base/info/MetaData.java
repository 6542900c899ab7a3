/*
 * Builds a GameInfo holding the app id, key, company id, channel (coop) id and version name.
 * Values come either from the manifest meta-data or from a caller-supplied array. The channel is
 * read first from the first line of the raw resource "parent", found by reflection. If that yields
 * "-1", it comes from the FLGAMESDK_COOP_ID meta-data. checkCoopId shows a long Toast whenever the
 * resulting channel is "-1" or empty.
 */
package com.fl.gamehelper.base.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.fl.gamehelper.ui.util.GLogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class MetaData {
	private Context aContext;

	public MetaData(Context context) {
		this.aContext = context;
	}
	

	public GameInfo createGameInfo() {
		GameInfo mgameInfo = new GameInfo();

		PackageManager pm = aContext.getPackageManager();
		try {

			// The package info is used only for versionName.
			PackageInfo info = pm.getPackageInfo(aContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			// 读取manifest中的meta-data
			ApplicationInfo appInfo = pm.getApplicationInfo(aContext.getPackageName(), PackageManager.GET_META_DATA);

			// Bundle.getInt returns 0 for a missing key, so an absent app id becomes "0".
			mgameInfo.setmAppId(Integer.toString(appInfo.metaData.getInt("FLGAMESDK_APP_ID")));
			String tFLGAMESDK_APP_KEY = appInfo.metaData.getString("FLGAMESDK_APP_KEY");
			// If FLGAMESDK_APP_KEY is absent, the key falls back to FL_PARTNER_KEY.
			if (tFLGAMESDK_APP_KEY == null) {
				tFLGAMESDK_APP_KEY = appInfo.metaData.getString("FL_PARTNER_KEY");
			}
			mgameInfo.setmAppKey(tFLGAMESDK_APP_KEY);
			mgameInfo.setmCompanyId(Integer.toString(appInfo.metaData.getInt("FLGAMESDK_COMPANY_ID")));

			mgameInfo.setmGameVersion(info.versionName);

			// 由程序员设置的渠道号
			String mCoopId = getChannelNum(aContext);
			// "-1" means the raw file gave no channel. The meta-data then supplies one, where a
			// missing key reads as 0 and is turned back into "-1".
			if (mCoopId.equals("-1")) {
				// 尝试meta-data中获取
				mCoopId = "" + appInfo.metaData.getInt("FLGAMESDK_COOP_ID");
				if (mCoopId.equals("0")) {
					mCoopId = "-1";
				}
			}

			checkCoopId(mCoopId);

			mgameInfo.setmCoopId(mCoopId);

		} catch (Exception e2) {
		}
		return mgameInfo;
	}

	/**
	 * This only warns the user and does not stop or change the value.
	 */
	private void checkCoopId(String value) {
		if (value.equals("-1") || value.equals("")) {
			Toast.makeText(aContext, "渠道号 " + value + " 不正确，请配置渠道号！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 从外部设置gameinfo
	 * 
	 * @param args appId, appKey, companyId, coopId
	 * @return
	 */
	public GameInfo createGameInfo(String[] args) {
		// args must have at least four entries in this order: appId, appKey, companyId, coopId.
		// Only NameNotFoundException is caught here, so a shorter array throws to the caller.
		GameInfo mgameInfo = new GameInfo();

		PackageManager pm = aContext.getPackageManager();
		try {

			PackageInfo info = pm.getPackageInfo(aContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);

			mgameInfo.setmAppId(args[0]);
			mgameInfo.setmAppKey(args[1]);
			mgameInfo.setmCompanyId(args[2]);

			String mCoopId = args[3];
			checkCoopId(mCoopId);
			mgameInfo.setmCoopId(mCoopId);

			mgameInfo.setmGameVersion(info.versionName);

		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
		return mgameInfo;
	}

	/**
	 * 获取渠道号，从raw中读取
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelNum(Context context) {

		// Any failure below resets the result to "-1", the same value the caller treats as having
		// no channel.
		String parent = "-1";
		try {
			Resources res = context.getResources();

			// This resolves R.raw.parent of the host package at runtime; a missing class or field
			// lands in the catch.
			Class<?> clazz = Class.forName(context.getPackageName() + ".R$raw");

			Field field = clazz.getField("parent");
			// The field is static, so the argument to get is ignored.
			int resId = (Integer) field.get(clazz);

			InputStream iS = res.openRawResource(resId);

			BufferedReader buf = new BufferedReader(new InputStreamReader(iS, "UTF-8"));

			// Only the first line is used. An empty file makes readLine return null, and the
			// resulting exception is caught as "-1".
			parent = buf.readLine().trim();
			GLogUtils.d("lyxparent", parent + " " + parent.length());

			// 第一行，不是负号开头，又不是数字开头则切除首字符
			if (!parent.substring(0, 1).equals("-")) {
				char headchar = parent.charAt(0);
				if (headchar > '9' || headchar < '0') {
					parent = parent.substring(1, parent.length());
				}
			}
			GLogUtils.d("lyxparent", parent + " " + parent.length());
		} catch (Exception e) {
			parent = "-1";
		}
		return parent;
	}
}
