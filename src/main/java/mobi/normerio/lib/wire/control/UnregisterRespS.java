package mobi.normerio.lib.wire.control;

public class UnregisterRespS extends TiklMessage {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so a reply that was never set reports failure.
     */
    public boolean success = false;
}
