/*
 * Implements PhoneInterface on top of Android system services for the activity passed to the
 * constructor. Most queries are one-shot reads of ActivityManager, PackageManager, StatFs,
 * /proc/meminfo or a system property. Battery and network state come from two receivers that init
 * registers and finish unregisters. The battery receiver caches the level and charging state in
 * fields that the getters return, and both receivers send a "DeviceStatusChanged" message to
 * Unity. init must run before getConnectivityType and getWifiSignalStrength, because it fetches
 * the managers they use.
 */
package api.pwrd.core.phone;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class PhoneObject extends PhoneInterface {
	private static final String TAG = "com.freejoy.ff.PhoneObject";
	private MainActivity _mMainActivity = null;
	public PhoneObject(MainActivity main) {
		_mMainActivity = main;
	}

	@Override
	public PhoneInfo getPhoneInfo() {
		PhoneInfo mPhoneInfo = new PhoneInfo();
		TelephonyManager tm = (TelephonyManager) _mMainActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneInfo.mPhoneBrand = Build.BRAND;
		mPhoneInfo.mPhoneModel = Build.MODEL;
		mPhoneInfo.mPhoneRelease = Build.VERSION.RELEASE;
		mPhoneInfo.mPhoneImie = tm.getDeviceId();
		return mPhoneInfo;
	}

	@Override
	public int getTotalMemory() {
		int initial_memory = 0;
		try {

			FileReader localFileReader = new FileReader(SYSTEM_MEMORY_FILE);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader);
			// The first line of /proc/meminfo reads like "MemTotal: 3921456 kB", so splitting on
			// whitespace puts the size in kB at index 1; on an IOException the result stays 0.
			initial_memory = Integer.valueOf(localBufferedReader.readLine()
					.split("\\s+")[1]);
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return initial_memory;
	}

	@Override
	public int getAvailMemory() {
		ActivityManager am = (ActivityManager) _mMainActivity
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		// availMem is in bytes, and shifting right by 10 divides by 1024 to give kB like
		// getTotalMemory, e.g. 2147483648 >> 10 = 2097152.
		return (int) (mi.availMem >> 10);
	}
	
	@Override
	public void ShowMemoryInfo(){
		ActivityManager am = (ActivityManager)MainActivity.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
        	// Matches every process whose name contains the package name, so the main process and
        	// any of its named sub-processes are each logged.
        	for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo: procInfo){
        //Notice: we need to filter the process by process name.
        	if(runningAppProcessInfo.processName.indexOf(MainActivity.currentActivity.getPackageName()) != -1){
        		int pids[] = { runningAppProcessInfo.pid };	
        		// A single pid goes in, so the returned array has its one entry at index 0.
        		Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(pids);
        		
        		StringBuilder strbuf = new StringBuilder();
        		strbuf.append(" proccess Name:" ).append( runningAppProcessInfo.processName)
        				.append("n pid:").append( runningAppProcessInfo.pid)
        				.append("n dalvikPrivateDirty:").append( self_mi[0].dalvikPrivateDirty)
        				.append("n dalvikPss:").append( self_mi[0].dalvikPss)
        				.append("n dalvikSharedDirty:").append( self_mi[0].dalvikSharedDirty)
        				.append("n nativePrivateDirty:").append( self_mi[0].nativePrivateDirty)
        				.append("n nativePss:").append( self_mi[0].nativePss)
        				.append("n nativeSharedDirty:").append( self_mi[0].nativeSharedDirty)
        				.append("n otherPrivateDirty:").append( self_mi[0].otherPrivateDirty)
        				.append("n otherPss:").append( self_mi[0].otherPss)
        				.append("n otherSharedDirty:").append( self_mi[0].otherSharedDirty)
        				.append("n TotalPrivateDirty:").append( self_mi[0].getTotalPrivateDirty())	 
        				.append("n TotalPss:").append( self_mi[0].getTotalPss())
        				.append("n TotalSharedDirty:").append( self_mi[0].getTotalSharedDirty());
        		
        		Log.i(TAG,strbuf.toString());
            }
        }
	}
	
	@Override
	public String GetVersion() {
		PackageManager packageManager = MainActivity.currentActivity.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";
		try {
			packageInfo = packageManager.getPackageInfo(MainActivity.currentActivity.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, the exception text is returned in place of a version
			// name.
			versionName = e.toString();
		}
		return versionName;
	}
		
	@Override
	public String GetOSInfo() {
    	 // For example SDK_INT 28 with release "9" gives "SDK_INT28|9".
    	 String os = "SDK_INT" + Build.VERSION.SDK_INT + "|";
    	 String version = Build.VERSION.RELEASE;
    	 os = os + version;
    	 return os;
	}

	/**
	 * Returns "Success" once the installer view has been started, or otherwise a short reason;
	 * success only means that the view was launched.
	 */
	@Override
	public String Install(String apkPath) {
		File file = new File(apkPath);
		String result = "Success";
		if(!file.exists()) {
			result = "File Not Found";
		}
		else if(MainActivity.currentActivity == null) {
			result = "context == null";
		}
		else{
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The APK mime type routes the file URI to the system package installer.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				MainActivity.currentActivity.startActivity(intent);
			}
			catch(Exception e){
				result = "JavaException \"" + e.toString() + "\"";
			}
		}
		return result;
	}

	@Override
	public void cleanMemory(){
		ActivityManager mActivityManager = (ActivityManager) _mMainActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (mActivityManager == null)
			return;

		List<ActivityManager.RunningAppProcessInfo> procInfoList = mActivityManager
				.getRunningAppProcesses();

		for (int i = 0; i < procInfoList.size(); i++) {
			ActivityManager.RunningAppProcessInfo procInfo = procInfoList
					.get(i);
			// Higher importance numbers mean less important processes, so the foreground and
			// visible processes are left alone and only those ranked below them are killed.
			if (procInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				String[] pkgList = procInfo.pkgList;
				for (int j = 0; j < pkgList.length; j++) {
					try {
						mActivityManager.killBackgroundProcesses(pkgList[j]);
					} catch (SecurityException sc) {
						// A SecurityException ends work on this process's package list, and the
						// outer loop moves on to the next process.
						break;
					}
				}
			}
		}
	}

	private boolean batteryCharging;
	private float batteryPower;
	private BroadcastReceiver batteryLevelReceiver;
	private BroadcastReceiver phoneStatusReceiver;

	private ConnectivityManager connectManager;
	private WifiManager wifiManager;

	
	@Override
	public void init() {
		batteryLevelReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				// The fraction of full charge, e.g. level 45 with scale 100 gives 0.45.
				batteryPower = (float) rawlevel / scale;
				batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

				// The message carries no data; the new values are read through isBatteryCharging
				// and getBatteryPower.
				UnityMessenger.SendMessageToMain("DeviceStatusChanged", "");			
			}
		};
		
		phoneStatusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				UnityMessenger.SendMessageToMain("DeviceStatusChanged", "");			
			}
		};

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state right away and fills the cached fields.
		_mMainActivity.registerReceiver(batteryLevelReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		
		_mMainActivity.registerReceiver(phoneStatusReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		connectManager = (ConnectivityManager) _mMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) _mMainActivity.getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public void finish() {
		// Must follow init, since unregistering a receiver that was never registered throws.
		_mMainActivity.unregisterReceiver(batteryLevelReceiver);
		_mMainActivity.unregisterReceiver(phoneStatusReceiver);
	}

	@Override
	public boolean isBatteryCharging() {
		// Stays false until the battery receiver registered in init has run.
		return batteryCharging;
	}

	@Override
	public float getBatteryPower() {
		return batteryPower;
	}
	
	@Override
	public boolean isSimulator() {
		boolean flag = false;
		try {
			// The result is true only when this system property reads "1"; any failure to run the
			// command or read its output gives false.
			Process process = Runtime.getRuntime().exec("getprop microvirt.gles");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			String output = input.readLine();

			ir.close();
			input.close();
			process.destroy();

			if (output != null) {
				if (output.trim().equals("1")) {
					flag = true;
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}
	
	@Override
	public int getConnectivityType() {
		NetworkInfo netInfo = connectManager.getActiveNetworkInfo();
		if(netInfo != null) {
			// A ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE, or -1 when no
			// network is active.
			return netInfo.getType();
		} else {
			return -1;
		}
	}
	
	@Override
	public int getWifiSignalStrength(){
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Maps the RSSI in dBm onto 0 to 4: down to -50 is 4, -70 is 3, -80 is 2 and -100 is 1,
		// and anything else, including positive values, is 0; e.g. -65 gives 3.
		int level = wifiInfo.getRssi();
		if (level <= 0 && level >= -50) {
			return 4;
		} else if (level < -50 && level >= -70) {
			return 3;
		} else if (level < -70 && level >= -80) {
			return 2;
		} else if (level < -80 && level >= -100) {
			return 1;
		} else {
			return 0;
		}
	}
	
	@Override
	public long getCurrentProcessMemory() {
		long rst = -1;
		ActivityManager activityManager = (ActivityManager)(_mMainActivity.getSystemService(Context.ACTIVITY_SERVICE));
		if(activityManager != null) {
			int pids[] = {android.os.Process.myPid()};
			Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(pids);
			if(infos.length == 1) {
				// getTotalPrivateDirty is in kB; -1 means either no ActivityManager or an
				// unexpected result length.
				rst = infos[0].getTotalPrivateDirty();
			}
		}
		return rst;
	}
	
	/**
	 * Opens the market URI in any app that handles it, or only in marketPackageName when given;
	 * true means the start call returned, and false means an empty package name or an exception.
	 */
	@Override
	public boolean openMarket(String packgeName, String marketPackageName){
		boolean rst = false;
		try
		{
			if(!TextUtils.isEmpty(packgeName))
			{
				Uri uri = Uri.parse("market://details?id=" + packgeName);
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if(!TextUtils.isEmpty(marketPackageName))
				{
					intent.setPackage(marketPackageName);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_mMainActivity.startActivity(intent);
				rst = true;
			}
		}
		catch (ActivityNotFoundException e) {
		   e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return rst;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public long getFreeDiskSpace(){
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long nBlocSize;
		long nAvailaBlock;
		// API 18 and later use the long getters; older releases only have the int ones, whose
		// values widen to long here so the product is computed as a long.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			nBlocSize = statFs.getBlockSizeLong();
			nAvailaBlock = statFs.getAvailableBlocksLong();
		} else {
			nBlocSize = statFs.getBlockSize();
			nAvailaBlock = statFs.getAvailableBlocks();
		}
		// Bytes available on external storage, e.g. 1000000 blocks of 4096 bytes give 4096000000.
		return nAvailaBlock * nBlocSize;
	} 
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public long getTotalDiskSpace(){
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long nTotalBlocks;
		long nBlocSize;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			nTotalBlocks = statFs.getBlockCountLong();
			nBlocSize = statFs.getBlockSizeLong();
		} else {
			nTotalBlocks = statFs.getBlockCount();
			nBlocSize = statFs.getBlockSize();
		}
		// Total size of external storage in bytes, computed the same way as in getFreeDiskSpace.
		return nTotalBlocks * nBlocSize;
	}
}
