/*
 * Plays four short sound effects through one static SoundPool shared across the app. init loads
 * the clips once and reads the on/off preference; each play method does nothing until its clip has
 * loaded and while effects are off.
 */
package zalvanor.com;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.Toast;

import java.io.IOException;

import zalvanor.com.PreferencesSettings.InOutSetting;

public class Sound { 
	
	/**
	 * A value of -1 means the clip is not loaded, so play calls made before init, or after a
	 * failed load, are skipped.
	 */
	private static SoundPool soundPool = null; 
	private static int clickId = -1, 
					winId = -1, 
					writingId = -1,
					numberId = -1; 
	private static boolean soundEffect;
	static AudioManager mgr;
	
	public static void init(Context context) {

		// The null check makes repeated init calls a no-op, so the preference is read only on the
		// first call.
		if (soundPool == null) {
			
			// At most four streams play at once; when all are busy, lower-priority plays lose out.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			try {
				AssetManager assets = context.getAssets();
				AssetFileDescriptor afd = assets.openFd("sound_click.mp3");
				clickId = soundPool.load(afd, 1);
				afd.close();
				
				afd = assets.openFd("sound_win.mp3");
				winId = soundPool.load(afd, 1);
				afd.close();
				
				afd = assets.openFd("sound_writing.mp3");
				writingId = soundPool.load(afd, 1);
				afd.close();
				
				afd = assets.openFd("sound_number.mp3");
				numberId = soundPool.load(afd, 1);
				afd.close();
				
		        mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				
			} catch (IOException e) { 
				// Clips loaded before the failing file keep their IDs; later ones stay -1, and mgr
				// is not assigned.
				Toast.makeText(context, "Sound files not found", Toast.LENGTH_LONG).show();
			} 
			soundEffect = InOutSetting.getInstance().getSoundEffect(context);
		}
	}

	public static void soundClick() {
		// Arguments are left and right volume, priority, loop count (0 plays once) and rate; click
		// uses priority 1, win and writing 2, number 0.
		if (clickId != -1 && soundEffect)
			soundPool.play(clickId, 0.7f, 0.7f, 1, 0, 1f); 
	}

	public static void soundWin() {
		if (winId != -1 && soundEffect)
			soundPool.play(winId, 1f, 1f, 2, 0, 1f); 
	} 
	
	public static void soundWriting() {
		if (writingId != -1 && soundEffect)
			soundPool.play(writingId, 1f, 1f, 2, 0, 1f); 
	}
	
	public static void soundNumber() {
		if (numberId != -1 && soundEffect)
			soundPool.play(numberId, 1f, 1f, 0, 0, 1f);
	}

	/**
	 * Overrides the value read in init and takes effect on the next play call.
	 */
	public static void setSoundEffect(boolean soundEff) {
		soundEffect = soundEff;
	}
}
