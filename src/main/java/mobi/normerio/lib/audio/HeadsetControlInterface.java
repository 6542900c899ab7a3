/*
 * Callback that HeadsetControlReceiver forwards each media button press to.
 */
package mobi.normerio.lib.audio;

public interface HeadsetControlInterface {
    public boolean mediaButtonAction();
}
