/*
 * Video post content: a caption, a link to the video and a link to its preview, all public and set
 * by the constructor.
 */
package mobi.normerio.lib.wire.control;

public class PubSubVideo extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public String text;
    public String url;            // To actual video
    public String previewUrl;    // To video preview

    public PubSubVideo(String text, String url, String previewUrl) {
        this.text = text;
        this.url = url;
        this.previewUrl = previewUrl;
    }
}
