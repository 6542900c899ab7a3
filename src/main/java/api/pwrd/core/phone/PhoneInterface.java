/*
 * Declares the device queries a phone backend answers: identity, memory, disk, battery, network,
 * emulator detection, APK install and opening an app store. In PhoneObject, init registers the
 * battery and network listeners and finish removes them. SYSTEM_MEMORY_FILE names the kernel file
 * read for total memory.
 */
package api.pwrd.core.phone;

public abstract class PhoneInterface {
	public abstract PhoneInfo getPhoneInfo();
	
	public abstract int getTotalMemory();
	public abstract int getAvailMemory();
	public abstract void ShowMemoryInfo();

	public abstract String GetVersion();
	public abstract String GetOSInfo();
	public abstract String Install(String apkPath);
	public abstract void cleanMemory();
	public abstract long getFreeDiskSpace();
	public abstract long getTotalDiskSpace();
	
	public static String SYSTEM_MEMORY_FILE = "/proc/meminfo";

	public abstract void init();
	public abstract void finish();
	
	public abstract boolean isBatteryCharging();
	public abstract float getBatteryPower();
	public abstract boolean isSimulator();
	public abstract int getConnectivityType();
	public abstract int getWifiSignalStrength();
	
	public abstract long getCurrentProcessMemory();
	public abstract boolean openMarket(String packgeName, String marketPackageName);
}
