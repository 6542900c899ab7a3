/*
 * Writes whole files into the app's internal storage and checks whether a path exists.
 */
package com.igaworks.displayad.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Files in the app's private storage.
 */
public class FileUtils {

	public enum FileMode {
		/**
		 * The only mode offered, so every file written through this class is private to the app.
		 */
		MODE_PRIVATE(Context.MODE_PRIVATE);

		private final int mode;

		FileMode(int mode) {
			this.mode = mode;
		}
	}

	/**
	 * Replaces the named file with the given bytes; failures are logged.
	 * @return whether the file was written
	 */
	public static boolean writeFile(Context context, String name, byte[] data, FileMode mode) {
		FileOutputStream out = null;
		try {
			// openFileOutput without the append flag truncates an existing file, so its old
			// contents are replaced rather than extended.
			out = context.openFileOutput(name, mode.mode);
			out.write(data);
			return true;
		} catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);
			return false;
		} finally {
			// A close failure is logged but does not change the result, so true may still be
			// returned.
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				ErrorLogger.logException(Thread.currentThread(), e);
			}
		}
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}
}
