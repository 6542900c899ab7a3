/*
 * Gathers the identifiers and device signals an ad-lock SDK reports. It caches them on one shared
 * instance: app key, hash key, advertising ID, opt-out flag, SDK user number, and hashed Google
 * and ONE store account names. Creating the instance starts a background advertising-ID fetch and
 * then loads the app key, ID and opt-out from local storage. The fetch thread later overwrites the
 * same fields. It also builds a flag string from hash-key validity, emulator traces and
 * ad-tracking state, and checks for Korean carrier app stores.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.igaworks.adpopcorn.pluslock.core.PlusLockStorage;
import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PlusLockIdentity {

	/**
	 * Created by the first getInstance call; later calls return this object whatever context they
	 * pass.
	 */
	private static PlusLockIdentity instance;
	
	private final String logTag = "PlusLockIdentityUtils";

    private final String androVmPackage = "com.androVM.vmconfig";
    private final String cyanogenFileManagerPackage = "com.cyanogenmod.filemanager";
    private final String genymotionLauncherPackage = "com.google.android.launcher.layouts.genymotion";
    private final String onemobilePackage = "me.onemobile.android";
    private final String popStorePackage = "com.pop.store";
    private final String bluestacksSetupPackage = "com.bluestacks.setup";
    private final String bluestacksFolderPackage = "com.bluestacks.bstfolder";
    private final String bluestacksCommandProcessorPackage = "com.bluestacks.BstCommandProcessor";
    private final String andyPackage = "org.greatfruit.andy";
    private final String andyImePackage = "org.greatfruit.andy.ime";
    private final String andyAppMonitorPackage = "org.greatfruit.andy.appmonitor";
    private final String noxServicePackage = "com.bignox.app.noxservice";

    private final String bstFolderSystemApkPath = "/system/app/BstFolder.apk";
    private final String bstFolderPrivApkPath = "/system/priv-app/BstFolder.apk";
    private final String bstCommandProcessorSystemApkPath = "/system/app/BstCommandProcessor.apk";
    private final String bstCommandProcessorPrivApkPath = "/system/priv-app/BstCommandProcessor.apk";
    private final String imeApkPath = "/system/app/ime.apk";
    private final String appMonitorApkPath = "/system/app/appmonitor.apk";
    private final String oneClickSyncApkPath = "/system/app/1clicksync.apk";
    private final String noxServiceApkPath = "/system/app/NoxService.apk";
	
	/**
	 * Each string field starts empty, and the getters treat an empty or null value as "not loaded
	 * yet".
	 */
	private String sdkUsn = "";
	private String adid = "";
	private String appKey = "";
	private boolean optOutEnabled = false;
	private String googleAccounts = "";
	private boolean carrierStoreInstalled = false;
	private String oneStoreAccounts = "";
	private String hashKey = "";

    /**
     * The fetch thread starts before loadIdentity, so both may read and write adid and
     * optOutEnabled. If storage has no ID yet, loadAdid starts a second fetch thread.
     */
    public PlusLockIdentity(Context context) {
    	new AdIdFetchThread(context).start();
    	loadIdentity(context);
	}

    public static PlusLockIdentity getInstance(Context context) {
		if (instance == null) instance = new PlusLockIdentity(context);
		return instance;
	}

    /**
     * Hashes UTF-8 text with SHA-1 into 40 lowercase hex characters, so account names are reported
     * only as digests.
     */
    private String sha1Hex(String input) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();
            digest = md.digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toHexDigits(digest);
    }

    /**
     * Turns each signed byte into two hex digits, used for the HMAC output.
     */
    private String toHexString(byte[] bytes) {
    	  StringBuffer hexString = new StringBuffer();
    	  for (int i = 0; i < bytes.length; i++) {
    		int v = 0;
    		// Adds 256 to negative bytes to get the unsigned value. For example, -1 becomes 255,
    		// which prints as "ff", while 10 is below 16 and gets a leading zero to print as "0a".
    		if(bytes[i] < 0){
    			v = 256;
    		}else{
    			v = 0;
    		}
    		v = v + bytes[i];
    	    if (v < 16) {
    	      hexString.append("0");
    	    }
    	    hexString.append(Integer.toString(v, 16));
    	  }
    	  return hexString.toString();
    	}

	/**
	 * getApplicationInfo throws when the package is absent, so reaching the next line means it is
	 * installed.
	 */
	private boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        boolean result = false;
        try {
            packageManager.getApplicationInfo(packageName, 0);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Writes each byte as two lowercase hex characters.
     */
    private String toHexDigits(byte[] digest) {
        StringBuffer hexDigits = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            byte b = digest[i];
            // high nibble first, then low nibble
            int d = b >>> 4 & 0xf;
            for (int j = 0; j < 2; j++) {
                int c;
                if (d >= 0 && d <= 9) {
                    c = d + '0';
                } else {
                    c = d - 10 + 'a';
                }
                hexDigits.append((char) c);
                // Loads the low nibble for the second pass, which gives '5' for 0xA5.
                d = digest[i] & 0xf;
            }
        }
        return hexDigits.toString();
    }

    /**
     * Order matters: loadAdid sets sdkUsn from adid, while loadOptOut only reads its own stored
     * flag.
     */
    private void loadIdentity(Context context) {
    	loadAppKey(context);
    	loadAdid(context);
    	loadOptOut(context);
    }

    /**
     * Reports an emulator if any listed package is installed or any listed system APK path exists
     * as a regular file. The first hit returns true.
     */
    private boolean hasEmulator(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            if (isPackageInstalled(pm, androVmPackage)) return true;
            if (isPackageInstalled(pm, cyanogenFileManagerPackage)) return true;
            if (isPackageInstalled(pm, genymotionLauncherPackage)) return true;
            if (isPackageInstalled(pm, onemobilePackage)) return true;
            if (isPackageInstalled(pm, popStorePackage)) return true;
            if (isPackageInstalled(pm, bluestacksSetupPackage)) return true;
            if (isPackageInstalled(pm, bluestacksFolderPackage)) return true;
            if (isPackageInstalled(pm, bluestacksCommandProcessorPackage)) return true;
            if (isPackageInstalled(pm, andyPackage)) return true;
            if (isPackageInstalled(pm, andyImePackage)) return true;
            if (isPackageInstalled(pm, andyAppMonitorPackage)) return true;
            if (isPackageInstalled(pm, noxServicePackage)) return true;

            File[] emulatorFiles = new File[]{
            		new File(bstFolderSystemApkPath)
                    , new File(bstFolderPrivApkPath)
                    , new File(bstCommandProcessorSystemApkPath)
                    , new File(bstCommandProcessorPrivApkPath)
                    , new File(imeApkPath)
                    , new File(appMonitorApkPath)
                    , new File(oneClickSyncApkPath)
                    , new File(noxServiceApkPath)
            };
            for (File file : emulatorFiles) {
                if (file == null) continue;
                if (file.exists() && file.isFile()) return true;
            }
            return false;
        } catch (SecurityException e) {
            return false;
        }catch (Exception e) {
        }
        return false;
    }

    // Three flags joined by '|', followed by '-' and the current time in seconds.
    public String buildIdentityString(Context context, String hashKey) {
        // A null key gives false. A non-null key becomes true only if it is non-empty and
        // IdentityFlags accepts it. If that check throws, the flag stays true.
        boolean hasHashIdentity = false;
        if (hashKey != null) {
            hasHashIdentity = true;
            try {
                hasHashIdentity = hashKey.length() > 0 && IdentityFlags.isValid(context, hashKey);
            } catch (Exception ignore) {
            }
        }
        
        String result = IdentityFlags.toFlag(hasHashIdentity);
        // The second flag is true when no emulator traces were found.
        result += "|" + IdentityFlags.toFlag(!hasEmulator(context));
        // The third flag is the negation of what AdTrackingChecker.check returns.
        result += "|" + IdentityFlags.toFlag(!AdTrackingChecker.check(context));
        
        // Dividing milliseconds by 1000 gives whole seconds. For example, 1500000000999 ms becomes
        // 1500000000.
        long timestamp = System.currentTimeMillis() / 1000;
        result += "-" + timestamp;
        
        return result;
    }

	/**
	 * Signs s with HMAC-MD5 using the key's bytes in the platform default charset. The 16-byte MAC
	 * comes back as 32 hex characters.
	 */
	public String hmacMd5Hex(String key, String s) throws  InvalidKeyException, NoSuchAlgorithmException {
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacMD5");
        Mac m = Mac.getInstance("HmacMD5");
        m.init(signingKey);
        byte[] digest = m.doFinal(s.getBytes());		 
        return toHexString(digest);
    }
	
	public boolean isOptOutEnabled(){
		return this.optOutEnabled;
	}
	
	/**
	 * A stored SDK user number takes priority. Without one, sdkUsn falls back to the current adid,
	 * which may still be empty before the fetch completes.
	 */
	public void loadSdkUsn(Context context){
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		String sdkUsn = pref.getString("adpopcorn_sdk_usn", "");
		if(sdkUsn != null && sdkUsn.length() > 0){
			this.sdkUsn = sdkUsn;
		}else{
			this.sdkUsn = this.adid;
		}
	}
	
	/**
	 * Looks for the advertising ID in three places in turn: the in-memory field, PlusLockStorage
	 * under "pluslock_adid", then the "google_ad_id" preference. sdkUsn is derived only once an ID
	 * is found.
	 */
	public void loadAdid(Context context){
		if(this.adid == null || this.adid.length() <= 0){
			try{
				this.adid = PlusLockStorage.getInstance(context).loadString(context, "pluslock_adid", "");
				if(this.adid == null || this.adid.length() < 1){
					SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
					this.adid = pref.getString("google_ad_id", "");
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			if(this.adid != null && this.adid.length() > 0){
				loadSdkUsn(context);
			}else{
				// With nothing stored anywhere, the ID can only come from the background fetch,
				// which also refreshes sdkUsn when it finishes.
				new AdIdFetchThread(context).start();
			}
		}else{
			loadSdkUsn(context);
		}
	}
	
	public void loadOptOut(Context context){
		try{
			this.optOutEnabled = PlusLockStorage.getInstance(context).loadBoolean(context, "pluslock_optout_enabled", false);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads the app key from manifest metadata. If metadata is absent or the lookup fails, the
	 * exception is swallowed and appKey keeps its old value.
	 */
	public void loadAppKey(Context context){
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        	// "igaworks_app_key" wins over "adPOPcorn_media_key". Concatenating with "" turns a
        	// numeric metadata value into its decimal string.
        	if(appInfo.metaData.containsKey("igaworks_app_key")){
        	  	this.appKey = "" + appInfo.metaData.get("igaworks_app_key");
        	}else if(appInfo.metaData.containsKey("adPOPcorn_media_key")){
        		this.appKey = "" + appInfo.metaData.get("adPOPcorn_media_key");
        	}
        } catch (Exception e) {}
	}
	
	public String getSdkUsn(Context context){
		if(this.sdkUsn == null || this.sdkUsn.length() < 1)
			loadSdkUsn(context);
		return this.sdkUsn;
	}
	
	public String getAdid(Context context){
		if(this.adid == null || this.adid.length() < 1)
			loadAdid(context);
		return this.adid;
	}
	
	public String getAppKey(Context context){
		if(this.appKey == null || this.appKey.length() < 1)
			loadAppKey(context);
		return this.appKey;
	}
	
	/**
	 * Reads "igaworks_hash_key" from manifest metadata once. After a non-empty value is found it
	 * stays cached, while an empty result is looked up again on the next call.
	 */
	public String getHashKey(Context context){
		if(this.hashKey == null || this.hashKey.length() < 1){
			try {
				ApplicationInfo appInfo;
				appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        	if(appInfo.metaData.containsKey("igaworks_hash_key")){
	        	  	this.hashKey = "" + appInfo.metaData.get("igaworks_hash_key");
	        	}
			} catch (Exception e) {}
		}
		return this.hashKey;
	}
	
	/**
	 * Only a non-empty result is cached. With no permission or no accounts, every call repeats the
	 * lookup and returns "".
	 */
	public String getGoogleAccounts(Context context){
		try{
			if(this.googleAccounts != null && this.googleAccounts.length() > 0)  return this.googleAccounts;

			this.googleAccounts = "";
			
			int permissionCheck;
			
			// Runtime permission checks exist from API 23. Older releases ask PackageManager
			// whether the package was granted the permission at install.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) permissionCheck = context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
			else permissionCheck = context.getPackageManager().checkPermission(Manifest.permission.GET_ACCOUNTS, context.getPackageName());
			
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				AccountManager accountManager = AccountManager.get(context);
				Account[] accounts = accountManager.getAccountsByType("com.google");
				// Joins the SHA-1 digests with '|'. For example, two accounts give 40 + 1 + 40 =
				// 81 characters.
				for(int i = 0; i < accounts.length; i++){
					if(i > 0) this.googleAccounts += "|";
		            this.googleAccounts += sha1Hex(accounts[i].name);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return this.googleAccounts;
	}
	
	/**
	 * Works like getGoogleAccounts but queries the ONE store account type.
	 */
	public String getOneStoreAccounts(Context context){
		try{
			if(this.oneStoreAccounts != null && this.oneStoreAccounts.length() > 0) return this.oneStoreAccounts;

			this.oneStoreAccounts = "";
			
			int permissionCheck;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) permissionCheck = context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
			else permissionCheck = context.getPackageManager().checkPermission(Manifest.permission.GET_ACCOUNTS, context.getPackageName());
			
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				AccountManager accountManager = AccountManager.get(context);
				Account[] accounts = accountManager.getAccountsByType("com.one.onestore.android");
				for(int i = 0; i < accounts.length; i++){
					if(i > 0) this.oneStoreAccounts += "|";
		            this.oneStoreAccounts += sha1Hex(accounts[i].name);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return this.oneStoreAccounts;
	}
	
	/**
	 * Checks five carrier store packages in order and stops at the first one installed. The cached
	 * field is reset to false on every call, so the result always reflects the current device.
	 */
	public boolean hasCarrierStore(Context context){
		this.carrierStoreInstalled = false;
		
		PackageManager pkgManager = context.getPackageManager();
		
		try{
			pkgManager.getApplicationInfo("com.skt.skaf.A000Z00040", 0);
			this.carrierStoreInstalled = true;
		} catch (Exception e) {
			this.carrierStoreInstalled = false;
        }
		if(!this.carrierStoreInstalled){
			try{
				pkgManager.getApplicationInfo("com.kt.olleh.storefront", 0);
				this.carrierStoreInstalled = true;
			} catch (Exception e) {
				this.carrierStoreInstalled = false;
	        }
		}
		if(!this.carrierStoreInstalled){
			try{
				pkgManager.getApplicationInfo("com.kt.olleh.istore", 0);
				this.carrierStoreInstalled = true;
			} catch (Exception e) {
				this.carrierStoreInstalled = false;
	        }
		}
		if(!this.carrierStoreInstalled){
			try{
				pkgManager.getApplicationInfo("com.lguplus.appstore", 0);
				this.carrierStoreInstalled = true;
			} catch (Exception e) {
				this.carrierStoreInstalled = false;
	        }
		}
		if(!this.carrierStoreInstalled){
			try{
				pkgManager.getApplicationInfo("android.lgt.appstore", 0);
				this.carrierStoreInstalled = true;
			} catch (Exception e) {
				this.carrierStoreInstalled = false;
	        }
		}
		
		return this.carrierStoreInstalled;
	}
	
	/**
	 * Looks up the advertising ID through DeviceIDManger. It fills adid, optOutEnabled and sdkUsn
	 * on the outer instance and persists the first two.
	 */
	private class AdIdFetchThread extends Thread{
		private Context context;
		public AdIdFetchThread(Context context){
			this.context = context;
		}
		@Override
		public void run() {
			super.run();
			try{
				// Checked when the thread runs, so a thread started after another has already set
				// adid does nothing.
				if(adid == null || adid.length() < 1){
					DeviceIDManger.getInstance(this.context).getAndroidADID(this.context, new AdvertisingIdClient.ADIDCallbackListener() {
						@Override
						public void onResult(AdvertisingIdClient.AdInfo adInfo) {
							// On success, the new ID and limit-ad-tracking flag are saved to
							// PlusLockStorage. That way loadAdid and loadOptOut can find them in a
							// later process.
							if(adInfo != null){
								adid = adInfo.getId();
								optOutEnabled = adInfo.isLimitAdTrackingEnabled();
								
								PlusLockStorage.getInstance(context).saveString(context, "pluslock_adid", adid);
								PlusLockStorage.getInstance(context).saveBoolean(context, "pluslock_optout_enabled", optOutEnabled);
								
								loadSdkUsn(context);
								
								Log.d(logTag, "ADIDThread onResult success");
								Log.d(logTag, "ADIDThread adid : " + adid);
								Log.d(logTag, "ADIDThread optOutEnabled : " + optOutEnabled);
								
							}else{
								// On a null result, the thread falls back to whatever was stored
								// earlier, which may be an empty ID and a false opt-out.
								try{
									adid = PlusLockStorage.getInstance(context).loadString(context, "pluslock_adid", "");
									optOutEnabled = PlusLockStorage.getInstance(context).loadBoolean(context, "pluslock_optout_enabled", false);

									loadSdkUsn(context);
									
									Log.d(logTag, "ADIDThread onResult failed");
									Log.d(logTag, "ADIDThread adid : " + adid);
									Log.d(logTag, "ADIDThread optOutEnabled : " + optOutEnabled);
									
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						}
					});
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
}
