/*
 * Steps the media (music) stream volume up or down by one system step and shows the system volume
 * UI; VoiceManager.INSTANCE.appLevelContext must already be set or the lookup fails.
 */
package mobi.normerio.lib.audio;

import android.content.Context;
import android.media.AudioManager;

import com.zenviro.arcvoice.client.VoiceManager;

public class Volume {

    public static void raiseMediaVolume() {
        AudioManager mamager = (AudioManager) VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
        mamager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public static void lowerMediaVolume() {
        AudioManager mamager = (AudioManager) VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
        mamager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
