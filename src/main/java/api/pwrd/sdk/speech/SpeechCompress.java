/*
 * Writes a whole in-memory audio buffer to a file through the voice engine's AudioDataWriter at
 * the given sample rate, with denoising turned off.
 */
package api.pwrd.sdk.speech;

import com.fenbevo.voiceengine.AudioDataWriter;

public class SpeechCompress {
    public SpeechCompress(AndroidSpeechManager manager) {
    }

    /**
     * 将音频声道压缩
     */
    public void WriteCompressedAudio(int sampleRate, byte[] bufTotal, String savepath) {
        AudioDataWriter audioDataWriter = new AudioDataWriter(sampleRate);
        audioDataWriter.SetDenoise(false);
        // The steps run in this order: open the target path, hand over the complete buffer, write
        // it, then stop and finish the compressed file.
        audioDataWriter.Open(savepath);
        audioDataWriter.PutTotalData(bufTotal);
        audioDataWriter.StartWrite();
        audioDataWriter.StopCompressFile();
    }
}

/**********************

 SqeechLIstener类在录完pcm后，
 
 调用生成module生成dat，这里是CompressFile代码块

*****************************/
