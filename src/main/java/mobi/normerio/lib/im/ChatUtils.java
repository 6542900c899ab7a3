/*
 * Builds timestamp-based file paths under the attachment save folder that AsyncMessageManager
 * reports, and extracts extensions from file names. Both public name builders call the same
 * private builder and pass on its null when no save folder is available.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.client.AsyncMessageManager;

public class ChatUtils {
    private static final String TAG = "ChatUtils";

    private static final String TIKL_GENERIC_FILE_EXT = ".tmf";

    /**
     * Appends the fixed generic extension, so a base of folder/1700 becomes folder/1700.tmf.
     */
    public static String getNextGenericFileName() {
        String fname = getNextFileNameWithoutExtension();
        if (fname == null) { fname = null; }
        else {
            fname += TIKL_GENERIC_FILE_EXT;
        }
        return fname;
    }

    public static String getNextFileNameWithExt(String ext) {
        String fname = getNextFileNameWithoutExtension();
        if (fname == null) { fname = null; }
        else {
            fname += "." + ext;
        }
        return fname;
    }

    private static String getNextFileNameWithoutExtension() {
        String folderName = AsyncMessageManager.getAttachmentSavePath();
        if (folderName != null) {
            folderName = folderName + "/" + System.currentTimeMillis();
        } else {
            Log.v(TAG, "Cannot create file..something is wrong..");
            folderName = null;
        }
        return folderName;
    }

    /**
     * Returns the text after the last dot, or an empty string when that dot is first or last:
     * a.b.c gives c, while .hidden and name. both give an empty string.
     */
    public static String getFileNameExtension(String fileName) {
        if (fileName == null) {
            throw new IllegalArgumentException("file name == null");
        }
        int pos = fileName.lastIndexOf('.');
        if ((pos > 0) && (pos < (fileName.length() - 1))) {
            return fileName.substring(pos + 1);
        }
        return "";
    }
}
