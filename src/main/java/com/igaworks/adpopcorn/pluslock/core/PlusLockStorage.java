/*
 * Keeps the lock-screen SDK's persisted state and runs its activation flow. A process-wide
 * singleton wraps a preferences helper for typed loads and saves. Each of those calls first runs a
 * one-time migration that copies selected keys out of a legacy multi-process preferences file.
 * Separate raw SharedPreferences files hold campaign data and in-house push keys. Activation sends
 * an identity map to the server, and on a successful parsed result it saves the activated flag
 * with this app's package name, which isActivated later compares against. Permission handling
 * either asks the system for permissions or opens a settings dialog, and onRequestPermissionResult
 * finishes activation through the stored result callback.
 */
package com.igaworks.adpopcorn.pluslock.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.igaworks.adpopcorn.pluslock.IgawPlusLockService;
import com.igaworks.adpopcorn.pluslock.dialog.PlusLockDialogs;
import com.igaworks.adpopcorn.pluslock.identity.CardInfo;
import com.igaworks.adpopcorn.pluslock.identity.Logger2;
import com.igaworks.adpopcorn.pluslock.identity.PlusLockIdentity;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockResultCallback;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockRewardHistoryCallback;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockRewardInfoCallback;
import com.igaworks.adpopcorn.pluslock.net.PlusLockConnectManager;
import com.igaworks.adpopcorn.pluslock.net.PlusLockResponseCallback;
import com.igaworks.adpopcorn.pluslock.parser.PlusLockJSonToModel;
import com.igaworks.adpopcorn.pluslock.storage.PlusLockPreferences;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Nearly all state lives in preferences; the fields hold only listeners, the currently shown
 * permission dialog, and the migration flag for this process.
 */
public class PlusLockStorage {
	private static PlusLockStorage instance = null;
	private CommonFrameworkImpl commonFramework;
	/**
	 * Only one listener is kept; setting a new one replaces the old.
	 */
	private IPlusLockRewardInfoCallback rewardInfoCallback = null;
	private PlusLockDialogs.ConfirmDialog permissionDialog = null;
	/**
	 * Shared by activate, activateWithPermission and onRequestPermissionResult; each call
	 * overwrites it, so an earlier pending response reports to whichever callback was set last.
	 */
	private IPlusLockResultCallback resultCallback = null;
	/**
	 * Starts false in every new process; once true, migrateData returns without reading
	 * preferences.
	 */
	private boolean migrationDone = false;

	/**
	 * The context argument is not used; the instance is created on the first call and reused
	 * afterward.
	 */
	public static PlusLockStorage getInstance(Context context){
		if(instance == null){
			instance = new PlusLockStorage();
		}
		return instance;
	}


	public void onInit(Context context) {

	}

	/**
	 * Shared Preference 의 Migrate 작업 수행
	 */
	public void migrateData(Context context){
		try{
			// The in-memory check saves a preference read on every load and save once migration is
			// known to be done.
			if(!migrationDone) {
				migrationDone = PlusLockPreferences.loadBooleanData(context, "pluslock_sp_migration", false);
				if (!migrationDone) {
					Logger2.log(context, TAG, "migrationData...", 3);
					// The flag is set and saved before copying. The saveBoolean, saveString and
					// saveLong calls below re-enter migrateData, but they return at once instead
					// of recursing, and a failure partway through is not retried.
					migrationDone = true;
					PlusLockPreferences.saveBoolean(context, "pluslock_sp_migration", migrationDone);

					SharedPreferences sp;
					// MODE_MULTI_PROCESS is only available from Honeycomb on, so older versions
					// open the same file in private mode.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
					} else {
						sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
					}

					// Booleans are copied only when they differ from their defaults: the activate
					// flag only when true and auto play only when false, so an absent legacy value
					// leaves the new store untouched.
					boolean tmpBoolean = sp.getBoolean("activate_lockcreen", false);
					if(tmpBoolean)
						saveBoolean(context, "activate_lockcreen", tmpBoolean);

					String tmpString = sp.getString("activate_package_name", "");
					if(tmpString != null && tmpString.length() > 0){
						saveString(context, "activate_package_name", tmpString);
					}

					tmpString = sp.getString("pluslock_adid", "");
					if(tmpString != null && tmpString.length() > 0){
						saveString(context, "pluslock_adid", tmpString);
					}

					tmpString = sp.getString("pluslock_favorite_app_info_list", "");
					if(tmpString != null && tmpString.length() > 0){
						saveString(context, "pluslock_favorite_app_info_list", tmpString);
					}

					tmpBoolean = sp.getBoolean("pluslock_auto_play_onoff", true);
					if(!tmpBoolean)
						saveBoolean(context, "pluslock_auto_play_onoff", tmpBoolean);

					// Unlike the other keys, this one is copied unconditionally, so an absent
					// legacy value writes 0.
					saveLong(context, "pluslock_auto_download_options", sp.getLong("pluslock_auto_download_options", 0L));

					tmpString = sp.getString("pluslock_config_gauge", "");
					if(tmpString != null && tmpString.length() > 0){
						saveString(context, "pluslock_config_gauge", tmpString);
					}
				}
			}
		}catch (Exception e){
			// 그냥 다시 실행하지 않도록 함
			PlusLockPreferences.saveBoolean(context, "pluslock_sp_migration", true);
			migrationDone = true;
		}
	}

	public void logout(Context context){
		// Resets activation, cached server data, identity and list keys, and then wipes the
		// in-house push file; every error is swallowed.
		try {
			Logger2.log(context, TAG, "logout", 3);
			// 잠금화면 비활성화 시킴
			saveBoolean(context, "activate_lockcreen", false);
			saveString(context, "activate_package_name", "");
			// This key lives in the legacy campaign file, so it is cleared through saveCampaign
			// rather than the helper-backed saveString.
			saveCampaign(context, "pluslock_all_info_model", "");
			saveString(context, "pluslock_non_reward_info_model", "");
			saveString(context, "pluslock_config_gauge", "");
			saveString(context, "pluslock_impression_contents_key_list", "");
			saveString(context, "pluslock_cph", "");
			saveString(context, "pluslock_rpl", "");
			saveString(context, "pluslock_current_cph", "");

			saveString(context, "pluslock_adid", "");

			saveLong(context, "pluslock_validate_time_millis", 0L);

			saveLong(context, "pluslock_lockscreen_ux_type", 3L);

			clearInHousePush(context);
		}catch (Exception ignore){}
	}

	/**
	 * Returns true only when the flag is set and the stored package name equals this app's
	 * package. For example, the flag true with another package's name stored returns false.
	 */
	public boolean isActivated(Context context){
		boolean isActivate = loadBoolean(context, "activate_lockcreen", false);
		Log.d(TAG , "is_activate : " + isActivate);
		if(isActivate){
			String servicePackageName = loadString(context, "activate_package_name", "");
			Log.d(TAG , "servicePackageName : " + servicePackageName);
			Log.d(TAG , "context.getPackageName() : " + context.getPackageName());
			if(servicePackageName.equals(context.getPackageName()))
				return true;
			else
				return false;
		}
		else
			return isActivate;
	}


	public void setRewardInfoCallback(Context context, IPlusLockRewardInfoCallback callback){
		this.rewardInfoCallback = callback;
	}

	public void notifyRewardInfoChanged(){
		try{
			// Any exception thrown by the listener is swallowed.
			if(rewardInfoCallback != null)
				rewardInfoCallback.OnChanged();
		}catch (Exception ignore){}
	}

	/**
	 * SDK 등록 (verification 수행)
	 */
	public void activate(final Context context, final boolean isActivate, IPlusLockResultCallback resultCallback) {

		// Kept in the field so the asynchronous response handler below can reach it.
		this.resultCallback = resultCallback;

		PlusLockConnectManager pcm = new PlusLockConnectManager(context);
		PlusLockIdentity identity = new PlusLockIdentity(context);

		// The same identity map is built again in onRequestPermissionResult; only is_activate
		// differs.
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("media_key", identity.getAppKey(context));
		parameterMap.put("google_ad_id", identity.getAdid(context));
		parameterMap.put("usn", identity.getSdkUsn(context));
		parameterMap.put("is_activate", isActivate + "");
		parameterMap.put("use_acnt", "true");
		parameterMap.put("acnt", identity.getGoogleAccounts(context));

		parameterMap.put("has_one_store", identity.hasCarrierStore(context)+"");
		parameterMap.put("one_store_acnt", identity.getOneStoreAccounts(context));


		// Activation waits for the server. Deactivation updates local state, reports success at
		// once, and then sends the request with no response callback.
		if(isActivate){
			pcm.request(PlusLockConnectManager.ACTIVATE, parameterMap, true, new PlusLockResponseCallback() {
				@Override
				public void onResponse(int responseCode, String response, long duration) {
					try {
						// Only response code 0 is handled; for any other code, no state changes
						// and the callback is not called.
						if (responseCode == 0) {

							//결과 파싱 작업
							ResultModel resultModel = PlusLockJSonToModel.toResultModel(response);
							// Test mode is saved whenever the response parses, even if the result
							// itself is false.
							if(resultModel != null)
								saveBoolean(context, "pluslock_test_mode", resultModel.isTest());

							if(resultModel != null && resultModel.isResult()){
								saveBoolean(context, "activate_lockcreen", isActivate);
								// 활성화된 pakcageName 값 저장
								if(isActivate)
									saveString(context, "activate_package_name", context.getPackageName());
								else
									saveString(context, "activate_package_name", "");
							}

							// The callback receives null when the response does not parse.
							if (PlusLockStorage.this.resultCallback != null)
								PlusLockStorage.this.resultCallback.onResult(resultModel);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			saveBoolean(context, "activate_lockcreen", isActivate);
			saveString(context, "activate_package_name", "");
			ResultModel resultModel = new ResultModel();
			resultModel.setResult(true);
			if (resultCallback != null)
				resultCallback.onResult(resultModel);

			pcm.request(PlusLockConnectManager.ACTIVATE, parameterMap, false, null);
		}
	}


	/**
	 * Local only: no server request is sent, unlike activate with false.
	 */
	public void deactivate(Context context){
		saveBoolean(context, "activate_lockcreen", false);
		saveString(context, "activate_package_name", "");
	}


	public void startLockScreenService(final Context context){
		Logger2.log(context, TAG, "startLockScreenService version_ " + PlusLockUpdateLog.SDK_VERSION, 2);
		// The service intent is built from the application context.
		context.startService(new Intent(context.getApplicationContext(), IgawPlusLockService.class));
	}



	public void requestRewardHistory(final Context context, final IPlusLockRewardHistoryCallback callback){
		PlusLockConnectManager connectManager = new PlusLockConnectManager(context);
		// Uses the shared identity instance, whereas activate creates a new one.
		PlusLockIdentity identity = PlusLockIdentity.getInstance(context);

		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("media_key", identity.getAppKey(context));
		parameterMap.put("usn", identity.getSdkUsn(context));
		parameterMap.put("google_ad_id", identity.getAdid(context));
		connectManager.request(PlusLockConnectManager.REWARD_HISTORY, parameterMap, true, new PlusLockResponseCallback(){
			@Override
			public void onResponse(int responseCode, String response, long duration) {
				// responseCode is not consulted; parsing alone decides the outcome. The response
				// is parsed once as a result model to test validity, and then again as reward
				// history, which is passed to the callback; otherwise the callback gets null.
				ResultModel resultModel = PlusLockJSonToModel.toResultModel(response);
				if(resultModel != null){
					if(callback != null)
						callback.onResult(PlusLockJSonToModel.toRewardHistory(response));
				}else{
					if(callback != null)
						callback.onResult(null);
				}
			}

		});
	}

	public boolean hasPermission(Context context, String permission){
		boolean hasPermission = false;
		try{
			int res = 0;
			// Any exception leaves the result false.
			res = context.getPackageManager().checkPermission(permission, context.getPackageName());
			Logger2.log(context, TAG, "checkPermission : " + permission, 2);
			if (res == PackageManager.PERMISSION_GRANTED) {
				Logger2.log(context, TAG, "checkPermission : PERMISSION_GRANTED", 2);
				hasPermission = true;
			}else{
				Logger2.log(context, TAG, "checkPermission : PERMISSION_DENIED", 2);
			}
		}catch (Exception ignore){}

		return hasPermission;
	}

	public void activateWithPermission(final Context context, boolean isActivate, IPlusLockResultCallback callback){
		try{
			this.resultCallback = callback;

			if(isActivate){
				boolean hasPermissionGetAccounts = hasPermission(context, "android.permission.GET_ACCOUNTS");
				boolean hasPermissionWriteStorage = hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");

				// Both permissions are required; if either is missing, activation is not sent from
				// here.
				boolean grantResult = hasPermissionGetAccounts && hasPermissionWriteStorage;
				if(grantResult){
					activate(context, isActivate, callback);
				}else{
					// Below API 23 with a permission missing, nothing further happens and the
					// callback is not called.
					if (Build.VERSION.SDK_INT >= 23) {

						final CardInfo ci = CardInfo.getInstance(context);

						// Any previous dialog is dismissed first, so at most one is tracked and
						// shown.
						if(permissionDialog != null) {
							permissionDialog.dismiss();
							permissionDialog = null;
						}

						// On the first attempt, the system permission request (code 0) is shown
						// and its answer arrives through onRequestPermissionResult; this requires
						// the context to be an Activity, or the outer catch swallows the cast
						// failure.
						if(!getInstance(context).loadBoolean(context, "pluslock_show_permission_desc_popup", false)){
							getInstance(context).saveBoolean(context, "pluslock_show_permission_desc_popup", true);
							((Activity)context).requestPermissions(new String[]{"android.permission.GET_ACCOUNTS","android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
						}else{
							// On later attempts, a dialog with CardInfo texts offers this app's
							// settings page instead of asking again.
							permissionDialog = new PlusLockDialogs.ConfirmDialog(context, 0.7f, true, PlusLockDialogs.getDialogTheme(context), true, ci.permissionDialogTitle,
									ci.permissionDialogMessage, ci.permissionSettingsLabel, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// If dismissing throws, the click returns without opening
									// settings.
									try{
										if(permissionDialog != null)
											permissionDialog.dismiss();
									}catch (Exception ignore){
										return;
									}

									try {
										// 앱 상세 설정 화면으로 이동, 실패 시 FAQ 페이지 표시
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
										// NEW_TASK lets the settings screen start from a
										// non-Activity context.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									} catch(ActivityNotFoundException e) {
										try{
											Intent i = new Intent(Intent.ACTION_VIEW);
											i.setData(Uri.parse("http://contents.example/FAQ.html"));
											context.startActivity(i);
										}catch (Exception ignore2){}
									} catch (Exception e) {
										try{
											Intent i = new Intent(Intent.ACTION_VIEW);
											i.setData(Uri.parse("http://contents.example/FAQ.html"));
											context.startActivity(i);
										}catch (Exception ignore2){}
									}
								}
							}, ci.permissionCloseLabel, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(permissionDialog != null)
										permissionDialog.dismiss();
								}
							}, false);

							permissionDialog.show();

						}
					}
				}
			}else{
				// Deactivation needs no permissions and goes straight to activate.
				activate(context, isActivate, callback);
			}
		}catch (Exception ignore){}
	}

	public void onRequestPermissionResult(final Context context, int requestCode, String permissions[], int[] grantResults){

		try{
			// Starts true, so an empty array, or one holding neither of the two permissions,
			// counts as granted.
			boolean grantResult = true;
			if (Build.VERSION.SDK_INT >= 23) {
				// grantResults is read at the same index as permissions; the first denial of
				// either permission stops the scan.
				for(int i=0;i<permissions.length;i++){
					if(permissions[i].equals("android.permission.GET_ACCOUNTS") || permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")){
						Logger2.log(context, TAG, "onRequestPermissionResult >> " + permissions[i] + " : " + grantResults[i], 2);
						if(grantResults[i] == PackageManager.PERMISSION_DENIED){
							grantResult = false;
							break;
						}
					}
				}
				// requestCode is not checked. Activation is always requested with is_activate
				// true, and the same test-mode, flag and package-name writes as activate follow.
				if(grantResult){
					PlusLockConnectManager pcm = new PlusLockConnectManager(context);
					PlusLockIdentity identity = new PlusLockIdentity(context);

					Map<String, String> parameterMap = new HashMap<String, String>();
					parameterMap.put("media_key", identity.getAppKey(context));
					parameterMap.put("google_ad_id", identity.getAdid(context));
					parameterMap.put("usn", identity.getSdkUsn(context));
					parameterMap.put("is_activate", "true");
					parameterMap.put("use_acnt", "true");
					parameterMap.put("acnt", identity.getGoogleAccounts(context));

					parameterMap.put("has_one_store", identity.hasCarrierStore(context)+"");
					parameterMap.put("one_store_acnt", identity.getOneStoreAccounts(context));

					pcm.request(PlusLockConnectManager.ACTIVATE, parameterMap, true, new PlusLockResponseCallback() {
						@Override
						public void onResponse(int responseCode, String response, long duration) {
							try {
								if (responseCode == 0) {
									// 결과 파싱 작업
									ResultModel resultModel = PlusLockJSonToModel.toResultModel(response);
									if(resultModel != null)
										saveBoolean(context, "pluslock_test_mode", resultModel.isTest());
									if(resultModel != null && resultModel.isResult()){
										saveBoolean(context, "activate_lockcreen", true);
										// 활성화된 pakcageName 값 저장
										saveString(context, "activate_package_name", context.getPackageName());
									}

									// Uses the callback stored by activateWithPermission.
									if(resultCallback != null)
										resultCallback.onResult(resultModel);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					// On denial, the callback gets result false, code -1 and message "No
					// Permissions"; nothing is sent.
					ResultModel resultModel = new ResultModel();
					resultModel.setResult(false);
					resultModel.setResultCode(-1);
					resultModel.setResultMsg("No Permissions");
					if(resultCallback != null)
						resultCallback.onResult(resultModel);
				}
			}
		}catch (Exception ignore){}

	}

	public void logCustom(String category, String action){
		try{
			// The framework is fetched lazily; if it is still null, nothing is logged.
			if(commonFramework == null)
				commonFramework = (CommonFrameworkImpl)CommonFrameworkFactory.getCommonFramework();

			String label = PlusLockUpdateLog.SDK_VERSION;

			// For example, category "lock" with action "open" becomes "lock_open"; an empty or
			// null action leaves the category as is. The label is always the SDK version.
			if(action != null && action.length() > 0)
				category += "_" + action;

			if(commonFramework != null)
				commonFramework.custom("pluslock", category, label);
		}catch (Exception ignore){}
	}


	/*
	 * load function
	 */
	public boolean loadBoolean(Context context, String key, boolean defValue){
		// A null context returns the default without touching storage; otherwise migration runs
		// before the read, and any error returns the default. loadLong and loadString follow the
		// same pattern.
		boolean ret = defValue;
		try{
			if(context != null) {
				migrateData(context);
				ret = PlusLockPreferences.loadBooleanData(context, key, defValue);
				Logger2.log(context, TAG, "loadBooleanData : key : " + key + ", value : " + ret, 3);
			}
		}catch(Exception e){}

		return ret;
	}

	public long loadLong(Context context, String key, long defValue){
		long ret = defValue;
		try{
			if(context != null) {
				migrateData(context);
				ret = PlusLockPreferences.loadLongData(context, key, defValue);
				Logger2.log(context, TAG, "loadLongData : key : " + key + ", value : " + ret, 3);
			}
		}catch(Exception e){}

		return ret;
	}

	public String loadString(Context context, String key, String defValue){
		String ret = defValue;
		try{
			if(context != null) {
				migrateData(context);
				ret = PlusLockPreferences.loadStringData(context, key, defValue);
				Logger2.log(context, TAG, "loadStringData : key : " + key + ", value : " + ret, 3);
			}

		}catch(Exception e){}

		return ret;
	}

	public int loadCustomInt(Context context, String spName, String key, int defValue){
		int ret = defValue;
		// Reads a named private file with no migration and no try block, so exceptions reach the
		// caller.
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			ret = sp.getInt(key, defValue);
			Logger2.log(context, TAG, "loadCustomIntData : key : " + key + ", value : " + ret, 3);
		}

		return ret;
	}

	public String loadInHousePush(Context context, String key, String defValue){
		String ret = defValue;
		if(context != null){
			SharedPreferences sp;
			// In-house push keys use their own file, which migration never touches.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				sp = context.getSharedPreferences("pluslock_impress_inhouse_push_key", Context.MODE_MULTI_PROCESS);
			} else {
				sp = context.getSharedPreferences("pluslock_impress_inhouse_push_key", Context.MODE_PRIVATE);
			}
			ret = sp.getString(key, defValue);

			Logger2.log(context, TAG, "loadInHousePushData : key : " + key + ", value : " + ret, 3);
		}

		return ret;
	}

	public String loadCampaign(Context context, String key, String defValue){
		String ret = defValue;
		// Reads the legacy file directly, the same one migrateData copies from; campaign keys are
		// not part of that copy.
		if(context != null){
			SharedPreferences sp;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
			} else {
				sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
			}
			ret = sp.getString(key, defValue);

			Logger2.log(context, TAG, "loadCampaignData : key : " + key + ", value : " + ret, 3);
		}

		return ret;
	}

	/**
	 * List 에 데이터가 존재하는지 확인 여부
	 */
	public boolean isExistData(Context context, String key, String data){
		boolean isExist = false;

		try{
			// Reads through the helper without running migrateData.
			String savedListData = PlusLockPreferences.loadStringData(context, key, "");
			if(savedListData != null && savedListData.length() > 0){
				Logger2.log(context, TAG, "isExistData : savedListData : " + savedListData, 3);
				// Items are split on '/' and compared ignoring case; for example, stored "a/B"
				// with data "b" returns true.
				String[] savedListItems = savedListData.split("/");

				for(int i=0; i<savedListItems.length; i++){
					if(savedListItems[i].equalsIgnoreCase(data)){
						isExist = true;
						break;
					}
				}
			}
		}catch (Exception ignore){}

		return isExist;
	}


	/*
	 * save function
	 */
	public void saveBoolean(Context context, String key, boolean value){
		try{
			// Migration runs first so that a later first read cannot copy legacy values over this
			// write; saveLong and saveString do the same.
			migrateData(context);
			PlusLockPreferences.saveBoolean(context, key, value);
			Logger2.log(context, TAG, "saveBooleanData : key : " + key + ", value : " + value, 3);
		}catch(Exception e){

		}
	}

	public void saveLong(Context context, String key, long value){
		try{
			migrateData(context);
			PlusLockPreferences.saveLongData(context, key, value);
			Logger2.log(context, TAG, "saveLongData : key : " + key + ", value : " + value, 3);
		}catch(Exception e){

		}
	}

	public void saveString(Context context, String key, String value){

		try{
			migrateData(context);
			PlusLockPreferences.saveStringData(context, key, value);
			Logger2.log(context, TAG, "saveStringData : key : " + key + ", value : " + value, 3);
		}catch(Exception e){

		}
	}

	public void saveCustomInt(Context context, String spName, String key, int value){

		try{
			// commit writes synchronously before the log line; no migration is involved.
			SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
			editor.putInt(key, value);
			editor.commit();
			Logger2.log(context, TAG, "saveCustomIntData : key : " + key + ", value : " + value, 3);
		}catch(Exception e){

		}
	}

	/**
	 * List 에 데이터를 '/' 구분자로 추가 저장 (이미 포함된 데이터는 추가하지 않음)
	 */
	public void appendListData(Context context, String key, String newData){

		try{
			String savedData = PlusLockPreferences.loadStringData(context, key, "");
			if(savedData != null && savedData.length() > 0){
				// contains is a substring test; for example, with stored "abc/d", appending "b"
				// saves nothing because "b" occurs inside "abc".
				if(!savedData.contains(newData)){
					savedData += "/" + newData;
					PlusLockPreferences.saveStringData(context, key, savedData);
				}
			}else{
				// A missing or empty list takes the new data as its first item, with no separator.
				PlusLockPreferences.saveStringData(context, key, newData);
				savedData = newData;
			}
			Logger2.log(context, TAG, "saveListData : key : " + key + ", savedListData : " + savedData, 3);
		}catch(Exception e){

		}
	}

	public void saveInHousePush(Context context, String key, String value){

		try{
			SharedPreferences sharedPref;
			SharedPreferences.Editor editor;

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				sharedPref = context.getSharedPreferences("pluslock_impress_inhouse_push_key", Context.MODE_MULTI_PROCESS);
			} else {
				sharedPref = context.getSharedPreferences("pluslock_impress_inhouse_push_key", Context.MODE_PRIVATE);
			}
			editor = sharedPref.edit();
			editor.putString(key, value);
			// commit writes synchronously; exceptions are swallowed.
			editor.commit();
			Logger2.log(context, TAG, "saveInHousePushData : key : " + key + ", value : " + value, 3);
		}catch(Exception e){}
	}


	public void saveCampaign(Context context, String key, String value){

		try{
			SharedPreferences sharedPref;
			SharedPreferences.Editor editor;

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				sharedPref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
			} else {
				sharedPref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
			}
			editor = sharedPref.edit();
			// Writes to the legacy file directly, bypassing the helper and migration.
			editor.putString(key, value);
			editor.commit();
			Logger2.log(context, TAG, "saveCampaignData : key : " + key + ", value : " + value, 3);
		}catch(Exception e){}
	}

	public void clearCustomData(Context context, String spName){
		try{
			SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
			// Removes every key in the named file, not just one.
			editor.clear();
			editor.commit();
			Logger2.log(context, TAG, "clearCustomData : spName : " + spName, 3);
		}catch(Exception e){

		}
	}

	/**
	 * List 에 담긴 데이터 clear
	 */
	public void clearData(Context context, String key){
		try{
			// Stores an empty string rather than removing the key; isExistData and appendListData
			// treat that as an empty list.
			PlusLockPreferences.saveStringData(context, key, "");
			Logger2.log(context, TAG, "clearListData : key : " + key, 3);
		}catch (Exception e){}
	}

	public void clearInHousePush(Context context){
		try{
			SharedPreferences sharedPref;
			SharedPreferences.Editor editor;

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				sharedPref = context.getSharedPreferences("pluslock_impress_inhouse_push_key", Context.MODE_MULTI_PROCESS);
			} else {
				sharedPref = context.getSharedPreferences("pluslock_impress_inhouse_push_key", Context.MODE_PRIVATE);
			}
			editor = sharedPref.edit();
			editor.clear();
			editor.commit();
			Logger2.log(context, TAG, "clearInHousePushData", 3);
		}catch(Exception e){}
	}

	public void sendLockBroadcast(Context context){
		String action = PlusLockConfig.lockBroadcastAction;

		Intent activityIntent = new Intent(action);
		// An implicit broadcast carrying only the action configured in PlusLockConfig.
		context.sendBroadcast(activityIntent);
	}

	private static final String TAG = "PlusLockSDK";

}
