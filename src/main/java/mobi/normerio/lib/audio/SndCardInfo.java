/*
 * Declares only a public log tag constant, targeted at API level 17.
 */
package mobi.normerio.lib.audio;

import android.annotation.TargetApi;

@TargetApi(17)
public class SndCardInfo {
  public static final String TAG="ZenviroAudio";
}
