/*
 * Session request from a source number to either a group of string ids or an array of globalized
 * numbers, depending on which constructor is used; the other target field stays null.
 */
package mobi.normerio.lib.wire.control;

import java.util.Arrays;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class SessionReqM extends TiklMessage {
    private static final long serialVersionUID = 1L;

    /**
     * Both constructors overwrite this default with their source argument.
     */
    public GlobalizedNumber Source = new GlobalizedNumber("us", "You forgot to initialize SessionReqM.Source");
    public String[] Group;
    public GlobalizedNumber[] globalizedDestinations;

    public SessionReqM(GlobalizedNumber source, String[] targetGroup) {
        this.Source = source;
        this.Group = targetGroup;
    }

    public SessionReqM(GlobalizedNumber source, GlobalizedNumber[] globalizedDestinations) {
        this.Source = source;
        this.globalizedDestinations = globalizedDestinations;
    }

    /**
     * Also requires Source to be non-null on this object, since equals is called on it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SessionReqM) {
            SessionReqM that = ((SessionReqM) obj);
            // Equal when the base fields and Source match and both the Group arrays and the
            // destination arrays match; Arrays.equals counts two nulls as equal.
            if ((super.equals(obj) && this.Source.equals(that.Source) && Arrays.equals(this.Group, that.Group))
                    && (super.equals(obj) && Source.equals(that.Source) && Arrays.equals(globalizedDestinations,
                            that.globalizedDestinations))) {
                return true;
            }
            else {
                return false;
            }

        }
        return false;
    }

    /**
     * Arrays.toString prints "null" for whichever target array was not set.
     */
    @Override
    public String toString() {
        return super.toString() + ", source:" + Source + ", group:" + Arrays.toString(Group)
                + ", globalizedDestination:" + Arrays.toString(globalizedDestinations);
    }

}
