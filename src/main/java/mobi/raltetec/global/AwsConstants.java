/*
 * Upload constants: a MIME type for raw bytes, plus the x-amz-storage-class header name and its
 * REDUCED_REDUNDANCY value.
 */
package mobi.raltetec.global;

public class AwsConstants {
	public static final String MIMETYPE_OCTET_STREAM = "application/octet-stream";
	public static final String x_amz_storage_class="x-amz-storage-class";
	public static final String REDUCED_REDUNDANCY="REDUCED_REDUNDANCY";
}
