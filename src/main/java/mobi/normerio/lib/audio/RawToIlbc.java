package mobi.normerio.lib.audio;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Encodes the "please hold" sound resource into iLBC frames written to a raw
 * file.
 * 
 *
 */
public class RawToIlbc {

	public static final String TAG = "SpecialEffects";
	byte[] drumRoll;
	int drumIndex = 0;
	ByteBuffer bb = ByteBuffer.allocate(2);

	/**
	 * Loads the file into drumRoll byte array.
	 */
	public void loadFile() {
		try {
			InputStream temp = TiklSounds.getInstance().getPleaseHoldResource();
			drumRoll = new byte[temp.available()];
			temp.read(drumRoll);
			temp.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mixes audio in with drumRoll.
	 * 
	 * @param inFrame
	 */
	public void mixEffect(short inFrame[]) {
		// Samples are read as little-endian 16-bit values, two bytes each. The index wraps to
		// zero, so the sound loops across calls. The sum is narrowed back to short and wraps on
		// overflow.
		bb.order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < inFrame.length; i++) {
			if (drumIndex >= drumRoll.length) {
				drumIndex = 0;
			}
			bb.put(drumRoll[drumIndex]);
			bb.put(drumRoll[drumIndex + 1]);
			short s = bb.getShort(0);
			inFrame[i] += s;
			drumIndex += 2;
			((Buffer) bb).clear();
		}
	}

	/**
	 * Writes effect mixed audio, iLBC encoded, into a raw file.
	 */
	public void codeIt() {
		byte[] sample = new byte[TiklCodec.ilbcFrameSizeBytes];
		loadFile();
		// 320 bytes of 16-bit PCM per 160-sample frame
		int maxLoops = drumRoll.length / TiklCodec.pcmFrameSizeBytes;
		try {
			// write into flat file
			String fileName = (Environment.getExternalStorageDirectory().toString() + "/PleaseHold.raw");
			FileOutputStream fos = new FileOutputStream(new File(fileName));
			new IlbcCodec();
			// Each frame takes 320 bytes: 32000 bytes gives 100 frames, and a trailing partial
			// frame is dropped. buff starts silent, so each frame is just the sound.
			for (int i = 0; i < maxLoops; i++) {
				Log.v(TAG, "Coding frame: " + i);
				short[] buff = new short[TiklCodec.pcmFrameSizeShorts];
				mixEffect(buff);
				// Every 160-sample frame becomes 38 bytes, written back to back with no header.
				IlbcCodec.encodeFrame(buff, 0, sample, TiklCodec.pcmFrameSizeShorts);
				fos.write(sample);
			}
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
}
