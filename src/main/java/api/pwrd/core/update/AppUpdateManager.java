/*
 * Downloads an APK through the system DownloadManager into the public Downloads folder, naming the
 * file after the app's own package. The enqueue id is saved in SharedPreferences
 * "AppUpdateManager" under "reference" so later code can match the finished download. The method
 * only enqueues the download; nothing here installs the file.
 */
package api.pwrd.core.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppUpdateManager {
	
    private static String TAG = "com.freejoy.ff.AppUpdateManager";  
    
    private Activity mContext;  
    private DownloadManager mManager;
    
    public AppUpdateManager(Activity context) {  
        mContext = context;  
        mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);  
    }  
    
    public void downloadApkAndInstall(String url){
		Uri uri = Uri.parse(url);
		String filename = "com.freejoy.ff.apk";
	    try {
	    	
	    	if (mContext != null) {
	    		PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
	    		String packageName = packageInfo.packageName;
	    		// For example, package "a.b" gives the file name "a.b.apk".
	    		filename = packageName + ".apk";
	    	}

	    	File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + filename);
	    	// This only marks the path for deletion when the VM exits normally; any file already
	    	// at that path is not removed now.
	    	outFile.deleteOnExit();
	    	
	        DownloadManager.Request request = new DownloadManager.Request(uri);
	        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
	        request.setTitle(filename);
	        request.setMimeType("application/vnd.android.package-archive");
	        request.setVisibleInDownloadsUi(true);
	        
		    // enqueue returns the id of the download; commit() writes the preference synchronously
		    // before the log line.
		    long reference = mManager.enqueue(request);
			SharedPreferences sp = mContext.getSharedPreferences("AppUpdateManager", Context.MODE_PRIVATE);
		    sp.edit().putLong("reference", reference).commit();
		    Log.i(TAG, "Start download "+filename);
	    } catch (PackageManager.NameNotFoundException e) {
	    	Log.e(TAG, e.toString());
	    }
	}
}
