/*
 * Holds a list of URL triples and a boolean storage-class flag, both final and stored as passed.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

/*
 * Server reply carrying the storage URL sets to use for S3 uploads and downloads
 */
public class StorageRespS extends TiklMessage {
    private static final long serialVersionUID = 1L;

    /**
     * Three links per entry: one to read, one to write and one for browser reads, all final.
     */
    public static class UrlPair {
        public UrlPair(String getUrl, String putUrl, String browserGetUrl) {
            this.getUrl = getUrl;
            this.putUrl = putUrl;
            this.browserGetUrl = browserGetUrl;
        }

        public final String getUrl;
        public final String putUrl;
        public final String browserGetUrl;
    }

    public final List<UrlPair> urlPairList;
    /**
     * Set from the constructor's useS3RrsStorageClass argument.
     */
    public final boolean useS3Rrs;

    public StorageRespS(List<UrlPair> urlPairList, boolean useS3RrsStorageClass) {
        this.urlPairList = urlPairList;
        this.useS3Rrs = useS3RrsStorageClass;
    }
}
