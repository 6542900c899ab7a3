/*
 * Photo post content: a caption plus links to the full photo and to its preview, all set by the
 * constructor.
 */
package mobi.normerio.lib.wire.control;

public class PubSubPhoto extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public PubSubPhoto(String text, String url, String previewUrl) {
        this.text = text;
        this.url = url;
        this.previewUrl = previewUrl;
    }

    public String text;
    public String url;            // To actual photo
    public String previewUrl;    // To preview photo
}
