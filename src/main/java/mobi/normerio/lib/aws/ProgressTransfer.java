/*
 * Moves whole files over HTTP with HttpURLConnection: a GET writes the response body to a local
 * path, and a PUT streams a local file as the request body. Both check the URL first, set the same
 * headers and log them before connecting, and treat only HTTP 200 as success. They differ on
 * failure: a download rethrows exceptions to the caller, while an upload logs them and returns
 * false.
 */
package mobi.normerio.lib.aws;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ProgressTransfer {

    private static final String TAG = "ProgressTransfer";

    /**
     * Returns true only on a 200 response whose body has been fully written to filePathString, and
     * false for any other status. Exceptions propagate, so a caller must handle both a false
     * return and a throw.
     */
    public static boolean downloadObject(final String getUrlString, final String filePathString)
            throws Exception {

        Log.d(TAG, "Downloading from " + getUrlString);

        // validate URL
        try {
            // Parsing the URL once up front lets a malformed URL be logged with its own message
            // before any connection is attempted.
            new URL(getUrlString);
        } catch (MalformedURLException e) {
            Log.w(TAG, "Failed to download due to bad URL:", e);
            throw e;
        }

        Log.d(TAG, "GET from S3 at " + getUrlString);
        try {
            URL url = new URL(getUrlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "TiklAndroidClient");
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            // Request properties are logged before connect(), because HttpURLConnection does not
            // allow reading request properties once it is connected.
            for (String key : urlConnection.getRequestProperties().keySet()) {
                for (String value : urlConnection.getRequestProperties().get(key)) {
                    Log.d(TAG, key + ": " + value);
                }
            }
            Log.d(TAG, "I am making a " + urlConnection.getRequestMethod() + " request");
            urlConnection.connect();
            // getResponseCode blocks until the server answers; both success and failure are
            // decided from this value.
            int responseCode = urlConnection.getResponseCode();
            Log.d(TAG, "I am made a " + urlConnection.getRequestMethod() + " request");
            Log.d(TAG, "S3 GET response code:" + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                //write the data to a file..

                File file = new File(filePathString);
                FileOutputStream fileOutput = new FileOutputStream(file);

                // Stream used for reading the data from the internet
                BufferedInputStream inputStream = new BufferedInputStream(
                        urlConnection.getInputStream(), 8192);

                //get the total size of the file
                int totalSize = urlConnection.getContentLength();
                int downloadedSize = 0;

                // totalSize is -1 when the server sends no Content-Length, so it is used only for
                // logging and never to bound the copy loop.
                Log.v(TAG, "Downloading totalSize of " + totalSize + " from url" + getUrlString);
                // create a buffer...
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // read returns -1 at end of stream, which ends the loop; downloadedSize counts
                // every byte written.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                }

                //close the streams when complete //
                inputStream.close();
                fileOutput.close();

                Log.v(TAG, "Download Success downloaded " + downloadedSize + " of " + totalSize);
                return true;
            }
            // Covers any non-200 status, including other 2xx codes such as 204; no file is created
            // in this case.
            Log.d(TAG, "S3 get response code is not 200..returning false could not get file.." +
                    urlConnection.getResponseMessage());
            return false;
        } catch (MalformedURLException e) {
            // These specific catches rethrow without logging; only the final general catch logs
            // before rethrowing.
            throw e;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Log.w(TAG, "Failed to download:", e);
            throw e;
        }
    }

    /**
     * Returns false instead of throwing on a bad URL, a missing local file, I/O errors or any
     * non-200 status. useS3Rrs adds a storage-class header to the PUT.
     */
    public static boolean uploadObject(final String filePathString,
            final String putUrlString, final boolean useS3Rrs,
            final boolean publishUpdates) {

        // validate URL
        try {
            new URL(putUrlString);
        } catch (MalformedURLException e) {
            Log.w(TAG, "Failed to upload due to bad URL:", e);
            return false;
        }

        Log.d(TAG, "PUT to S3 at " + putUrlString);

        try {
            URL url = new URL(putUrlString);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "TiklAndroidClient");
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            // When set, asks S3 to store the object with the reduced-redundancy storage class.
            if (useS3Rrs) {
                urlConnection.setRequestProperty("x-amz-storage-class", "REDUCED_REDUNDANCY");
            }
            urlConnection.setRequestMethod("PUT");
            urlConnection.setDoOutput(true);
            for (String key : urlConnection.getRequestProperties().keySet()) {
                for (String value : urlConnection.getRequestProperties().get(key)) {
                    Log.d(TAG, key + ": " + value);
                }
            }
            Log.d(TAG, "I am making a " + urlConnection.getRequestMethod() + " request");

            // The body is written before connect(); getOutputStream already opens the connection,
            // so the later connect() call has no further effect.
            InputStream fileInput = new FileInputStream(new File(filePathString));
            BufferedOutputStream outStream = new BufferedOutputStream(
                    urlConnection.getOutputStream(), 8192);
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            while ((bufferLength = fileInput.read(buffer)) > 0) {
                outStream.write(buffer, 0, bufferLength);
            }
            outStream.flush();
            fileInput.close();
            outStream.close();

            // The status is read only after the output stream is flushed and closed, so the server
            // has received the whole body.
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            Log.d(TAG, "I am made a " + urlConnection.getRequestMethod() + " request");
            Log.d(TAG, "S3 PUT response code:" + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                return true;
            }
            Log.d(TAG, "S3 get response code is not 200..returning false could not get file.." +
                    urlConnection.getResponseMessage());
            return false;
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.w(TAG, "Failed to download:", e);
            Log.e(TAG, e.getMessage());
        }
        // Reached only through one of the catch blocks, so every exception ends as a false return.
        return false;
    }
}
