/*
 * Album post with text, a title and a list of photos.
 */
package mobi.normerio.lib.wire.control;

import java.util.ArrayList;
import java.util.List;

public class PubSubAlbum extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public String text;
    public String title;
    public List<PubSubPhoto> photos;

    public PubSubAlbum(String text, String title, List<PubSubPhoto> photos) {
        this.text = text;
        this.title = title;
        // Copies the list, so later changes to the caller's list do not show here; a null list
        // throws NullPointerException.
        this.photos = new ArrayList<PubSubPhoto>(photos);
    }
}
