/*
 * Plain text post content holding one string set by the constructor.
 */
package mobi.normerio.lib.wire.control;

public class PubSubText extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public PubSubText(String text) {
        this.text = text;
    }

    public String text;
}
