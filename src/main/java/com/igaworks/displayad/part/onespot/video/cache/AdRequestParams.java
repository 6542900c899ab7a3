/*
 * Holds the state for one device's ad requests and, on construction, starts a background thread
 * that obtains the advertising ID. That thread saves the ID to shared preferences, or falls back
 * to the saved values when the lookup gives nothing or times out, then sets adEnabled so callers
 * can poll isAdEnabled. buildRequestParams produces a status string: three ParamUtils.toFlag
 * values joined by "|" (key validity, no listed emulator packages or files, network available),
 * then "-" and the Unix time in seconds. adId doubles as the fallback usn whenever no user ID has
 * been set.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.displayad.common.util.DeviceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdRequestParams {

	private boolean debugFlag = false;

	private String appKey = null;
	private String mediaKey = null;
	private String hashKey = null;
	private String campaignId = "";
	private String placementId = "";
	private String userId=null;
	private String resultParams = "";
	private String requestKey = "";
	private String userAgent = "";

	/**
	 * Empty until the lookup callback or the saved-preference fallback writes it.
	 */
	private String adId="";
	private boolean forceRefresh = false;

	private boolean adEnabled=false;

	private String carrierName="";
	private String networkType="";
	private String configValue = Constants.CONFIG_VALUE;

	private String market = "";
	
	
	private String osVersion="";
	private String countryCode="";

	private boolean requestSuccess = false;
	private boolean networkUnavailable = false;
	/**
	 * Starts true and is overwritten with the lookup's limit-ad-tracking flag, or with the saved
	 * value (default false) on fallback.
	 */
	private boolean adTrackingLimited=true;
	private boolean retryEnabled = true;

	private String resultCode = "";
	
	private final String mediaKeyParam = "media_key";
	private final String usnParam = "usn";
	private final String platformTypeParam = "ptype";
	private final String heightParam = "height";
	private final String widthParam = "width";
	private final String languageParam = "language";
	private final String countryParam = "country";
	private final String networkParam = "network";
	private final String versionParam = "version";
	private final String modelParam = "model";
	private final String carrierParam = "carrier";
	private final String accountParam = "acnt";
	private final String useAccountParam = "use_acnt";
	private final String utcOffsetParam = "utc_offset";
	private final String vendorParam = "vendor";
	private final String osParam = "os";
	
	// Android Parameter
	private final String googleAdIdParam = "google_ad_id";
	private final String optOutParam = "android_opt_out_enabled";
	private final String signatureParam = "signature";
	private final String ageParam = "age";
	private final String genderParam = "gender";
	private final String hasOneStoreParam = "has_one_store";
	private final String oneStoreAccountParam = "one_store_acnt";

	private final int refreshInterval = 3600000;

	private Map<String,String> paramMap;
	
	public String getMediaKey() {
		return mediaKey;
	}

	/**
	 * Sets requestSuccess to true first, then for a non-empty appKey restores the saved usn and
	 * lets ParamUtils.isAppKeyValid decide; a null or empty key forces false. Example: valid key,
	 * no emulator traces, network up, clock at 1234567890 ms gives
	 * toFlag(true)|toFlag(true)|toFlag(true)-1234567. The string is also kept in resultParams.
	 */
	public String buildRequestParams(final Context context, final String appKey){
		this.requestSuccess = true;
		this.resultParams = "";

		// An exception here is swallowed, so requestSuccess keeps whatever value it held when the
		// exception was thrown, which is true if isAppKeyValid never returned.
		try{
			if(appKey != null && appKey.length() > 0){
				AdSettings.getInstance(context).restoreUsn(context);
				// getUserId reads this object's own userId field, so adId becomes the usn unless
				// setUserId was given a non-empty value.
				if(this.getUserId()==null || this.getUserId().equals("")){ AdSettings.getInstance(context).setUsn(adId); }

				this.requestSuccess = ParamUtils.isAppKeyValid(context, appKey);
			}else{
				this.requestSuccess = false;
			}
		}catch(Exception e){

		}

		this.resultParams = ParamUtils.toFlag(this.requestSuccess); 
		// True when none of the checked packages or files are present.
		this.resultParams += "|" + ParamUtils.toFlag((!this.hasEmulatorArtifacts(context)));

		this.networkUnavailable = DeviceUtil.isNetworkUnavailable(context);
		// Inverted so the flag is true when the network is available.
		this.resultParams += "|" + ParamUtils.toFlag(((this.networkUnavailable == true) ? false : true));

		// Integer division turns milliseconds into whole seconds since the epoch.
		this.resultParams += "-" + (System.currentTimeMillis()/1000L);
		
		return this.resultParams;
	}


	public void setMarket(String market) {
		// A null market is stored as "unknown", so this field never holds null.
		this.market = (market == null) ? "unknown" : market;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public String getUserId() {
		return userId;
	}

	public void setAppKey(String appkey) {
		this.appKey = appkey;
	}

	public void setAdEnabled(boolean adEnabled) {
		this.adEnabled = adEnabled;

	}

	public String getHashKey() {
		return hashKey;
	}

	public void setMediaKey(String mediaKey) {
		this.mediaKey = mediaKey;
	}

	public String getAdId() {
		return adId;
	}

	
	
	public void setUserId(String usn) {
		this.userId = usn;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public boolean isAdEnabled() {
		return adEnabled;
	}

	/**
	 * Returns true at the first match: first the package groups that the inline comments link to
	 * Genymotion, BlueStacks, Andy and Nox, then the fixed list of APK paths. A SecurityException
	 * or any other exception ends the scan with false, so a check that cannot run counts as no
	 * match.
	 */
	private boolean hasEmulatorArtifacts(Context context) {
		/* 1. check package */
		PackageManager packageManager = context.getPackageManager();
		try {
			if (this.isPackageInstalled(packageManager, "com.androVM.vmconfig") ||
					this.isPackageInstalled(packageManager, "com.cyanogenmod.filemanager") ||
					this.isPackageInstalled(packageManager, "com.google.android.launcher.layouts.genymotion") ||
					this.isPackageInstalled(packageManager, "me.onemobile.android") ||
					this.isPackageInstalled(packageManager, "com.pop.store")) {  // means Genymotion

				return true;
			}

			if (this.isPackageInstalled(packageManager, "com.bluestacks.setup") ||
					this.isPackageInstalled(packageManager, "com.bluestacks.bstfolder") ||
					this.isPackageInstalled(packageManager, "com.bluestacks.BstCommandProcessor")) {    // means BlueStacks

				return true;
			}

			if (this.isPackageInstalled(packageManager, "org.greatfruit.andy") ||
					this.isPackageInstalled(packageManager, "org.greatfruit.andy.ime") ||
					this.isPackageInstalled(packageManager, "org.greatfruit.andy.appmonitor")) {         // means Andy

				return true;
			}

			if (this.isPackageInstalled(packageManager, "com.bignox.app.noxservice")) {           // means Nox

				return true;
			}

			/* 2. check file exist */
			File[] paths = new File[] {
					new File("/system/app/BstFolder.apk"),
					new File("/system/priv-app/BstFolder.apk"),
					new File("/system/app/BstCommandProcessor.apk"),
					new File("/system/priv-app/BstCommandProcessor.apk"),    // means BlueStacks
					new File("/system/app/ime.apk"),
					new File("/system/app/appmonitor.apk"),
					new File("/system/app/1clicksync.apk"),    // means Andy
					new File("/system/app/NoxService.apk"),    // means Nox
			};

			for (File f : paths) {
				// Only existing regular files count; a directory at one of these paths is ignored.
				if (f != null && f.exists() && f.isFile()) {

					return true;
				}
			}
		} catch (SecurityException e) {
			return false;
		} catch (Exception e) {}

		return false;
	}

	/**
	 * getApplicationInfo throws when the package is absent; catching every exception turns that,
	 * and any other failure, into false.
	 */
	private boolean isPackageInstalled(PackageManager packageManager, String packageName) {
		boolean bRet = false;
		try {
			packageManager.getApplicationInfo(packageName, 0);
			bRet = true;
		} catch (Exception e) {}
		return bRet;
	}

	/**
	 * Looks up the advertising ID off the calling thread. Only the callback passed to
	 * getAndroidADID writes adId. The AdInfo returned directly is used only for a null check, and
	 * a null return arms a 3000 ms timer that loads the saved values if the callback has not run
	 * by then.
	 */
	private class AdIdThread extends Thread{
		private final String logTag = "ADIDThread";
		private Context context;
		/**
		 * Cleared by the callback so the timeout task skips its fallback once a result has
		 * arrived.
		 */
		private boolean waiting = true;

		public AdIdThread(Context context){
			super();
			this.context = context;
		}
		@Override
		public void run() {
			super.run();
			try{
				// An ID that is already present skips the lookup and only marks the object ready.
				if(adId != null && adId.length() >= 1){
					AdRequestParams.this.setAdEnabled(true);
				}else{

					AdvertisingIdClient.AdInfo adInfo = DeviceIDManger.getInstance(context).getAndroidADID(context, new AdvertisingIdClient.ADIDCallbackListener(){
						@Override
						public void onResult(AdvertisingIdClient.AdInfo adInfo) {
							Logger2.log(context, logTag, "AdInfo onResult, adInfo : "+adInfo, Log.DEBUG);
							// Cleared before any other work, so a timer task that checks it after
							// this point does nothing.
							waiting = false;

							SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance();
							if(adInfo != null){
								adId = adInfo.getId();
								adTrackingLimited = adInfo.isLimitAdTrackingEnabled();

								// Saves the fresh ID and opt-out flag under the same preference
								// keys that the fallback branches read.
								prefs.putStringPref(context, "adpopcorn_parameter", googleAdIdParam, adId);
								prefs.putBooleanPref(context, "adpopcorn_parameter", "optout_enabled", adTrackingLimited);

								AdSettings.getInstance(context).restoreUsn(context);
								if(getUserId()==null || getUserId().equals("")){ AdSettings.getInstance(context).setUsn(adId); }
							}else{
								// No AdInfo: reuse the last saved ID and opt-out flag, defaulting
								// to empty and false.
								try{
									adId = prefs.getStringPref(context, "adpopcorn_parameter", googleAdIdParam, "");
									adTrackingLimited = prefs.getBooleanPref(context, "adpopcorn_parameter", "optout_enabled", false);
									AdSettings.getInstance(context).restoreUsn(context);
									if(getUserId()==null || getUserId().equals("")){ AdSettings.getInstance(context).setUsn(adId); }
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							// adId is passed in the appKey position, so an empty ID here makes the
							// first flag of the status string false.
							AdRequestParams.this.buildRequestParams(context, adId);
							AdRequestParams.this.setAdEnabled(true);
						}
					});

					// Only a null direct return arms the timeout; a non-null return relies on the
					// callback alone.
					if(adInfo == null){
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								// Runs once after 3000 ms. If the callback has still not run, it
								// loads the saved ID and opt-out flag, then marks the object ready
								// without rebuilding the status string.
								if(waiting){
									try{
										Logger2.log(context, logTag, "AdInfo timeout", Log.DEBUG);

										SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance();
										adId = prefs.getStringPref(context, "adpopcorn_parameter", googleAdIdParam, "");
										adTrackingLimited = prefs.getBooleanPref(context, "adpopcorn_parameter", "optout_enabled", false);
										AdSettings.getInstance(context).restoreUsn(context);
										if(getUserId()==null || getUserId().equals("")){ AdSettings.getInstance(context).setUsn(adId); }
									}catch(Exception e){
										e.printStackTrace();
									}
									AdRequestParams.this.setAdEnabled(true);
								}
							}
						}, 3000);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears adEnabled before starting the ID thread. Each path in that thread writes adId, or
	 * finds it already set, before adEnabled becomes true.
	 */
	public AdRequestParams(Context context) {
		paramMap = new HashMap<String, String>();	
		this.setAdEnabled(false);

		new AdIdThread(context).start();
	}

	private final String androVmPackage = "com.androVM.vmconfig";
	private final String cyanogenFileManagerPackage = "com.cyanogenmod.filemanager";
	private final String genymotionLauncherPackage = "com.google.android.launcher.layouts.genymotion";
	private final String onemobilePackage = "me.onemobile.android";
	private final String popStorePackage = "com.pop.store";
	private final String bluestacksSetupPackage = "com.bluestacks.setup";
	private final String bluestacksFolderPackage = "com.bluestacks.bstfolder";
	private final String bluestacksCommandPackage = "com.bluestacks.BstCommandProcessor";
	private final String andyPackage = "org.greatfruit.andy";
	private final String andyImePackage = "org.greatfruit.andy.ime";
	private final String andyAppMonitorPackage = "org.greatfruit.andy.appmonitor";
	private final String noxServicePackage = "com.bignox.app.noxservice";

	private final String bstFolderApkPath = "/system/app/BstFolder.apk";
	private final String bstFolderPrivApkPath = "/system/priv-app/BstFolder.apk";
	private final String bstCommandApkPath = "/system/app/BstCommandProcessor.apk";
	private final String bstCommandPrivApkPath = "/system/priv-app/BstCommandProcessor.apk";    // means BlueStacks
	private final String imeApkPath = "/system/app/ime.apk";
	private final String appMonitorApkPath = "/system/app/appmonitor.apk";
	private final String oneClickSyncApkPath = "/system/app/1clicksync.apk";    // means Andy
	private final String noxServiceApkPath = "/system/app/NoxService.apk";    // means Nox

}
