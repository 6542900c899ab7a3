/*
 * Wraps one PubSubMessage post, stored by reference rather than copied.
 */
package mobi.normerio.lib.wire.control;

public class PubSubCreateM extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public PubSubMessage post;

    public PubSubCreateM(PubSubMessage post) {
        this.post = post;
    }
}
