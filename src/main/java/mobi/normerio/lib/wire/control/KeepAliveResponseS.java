/*
 * Reply flags plus a sequence number; because seq is public, setSeq is one of two ways to set it.
 */
package mobi.normerio.lib.wire.control;

public class KeepAliveResponseS extends TiklMessage {

    private static final long serialVersionUID = 1L;
    public boolean alive;
    public int seq;

    public boolean displayBottomAd;
    public boolean topAdVisible;

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
