package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/*
 * Indicates that user is typing or canceled typing text
 */
public class TypingIndicator extends TiklMessage {
    private static final long serialVersionUID = 1L;
    public final GlobalizedNumber from;
    public final GlobalizedNumber[] to;

    /**
     * The recipients array is held as given, so later changes to it show here.
     */
    public TypingIndicator(GlobalizedNumber from, GlobalizedNumber[] to) {
        this.from = from;
        this.to = to;
    }
}
