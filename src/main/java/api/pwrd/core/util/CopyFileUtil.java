/*
 * Copies one file in 8 KB chunks through two streams. It first checks the source, then clears or
 * prepares the destination, and reports every failure as false rather than throwing.
 */
package api.pwrd.core.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileUtil {
    private static final String TAG = "com.freejoy.ff.CopyFileUtil";

    /**
     * Copies the file at source to dest, creating dest's folder. An existing dest is replaced only
     * when overwrite is set. Returns true when dest holds the copy.
     */
    public static boolean copyFile(String source, String dest, boolean overwrite) {
        File from = new File(source);
        File to = new File(dest);
        // isFile is false both for a missing source and for a directory, so neither is copied.
        if (!from.isFile()) {
            Log.e(TAG, "no file to copy: " + source);
            return false;
        }
        if (to.exists()) {
            // With overwrite set, the old dest is deleted before copying begins, so if the copy
            // then fails, dest is left absent rather than holding its old content.
            if (!overwrite || !to.delete()) {
                return false;
            }
        } else if (to.getParentFile() != null && !to.getParentFile().exists() && !to.getParentFile().mkdirs()) {
            return false;
        }
        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of stream, and n may be less than the buffer size, so
            // only the first n bytes are written.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy failed: " + e);
            return false;
        }
    }
}
