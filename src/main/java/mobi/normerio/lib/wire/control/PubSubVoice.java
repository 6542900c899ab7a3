/*
 * Voice post content: a caption and a link to the recording, both set by the constructor.
 */
package mobi.normerio.lib.wire.control;

public class PubSubVoice extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public PubSubVoice(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String text;
    public String url;    // To actual voice recording
}
