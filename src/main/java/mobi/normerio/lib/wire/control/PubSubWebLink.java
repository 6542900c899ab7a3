/*
 * Web link post content: a caption, a title, the target link and a thumbnail link, each stored as
 * passed with no checks.
 */
package mobi.normerio.lib.wire.control;

public class PubSubWebLink extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public String text;
    public String title;
    public String url;
    public String thumbnailUrl;

    public PubSubWebLink(String text, String title, String url, String thumbnailUrl) {
        this.text = text;
        this.title = title;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }
}
