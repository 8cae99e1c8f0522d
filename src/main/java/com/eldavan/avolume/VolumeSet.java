/*
 * Wraps AudioManager for six fixed streams. Each stream's maximum is cached at construction, and
 * the current levels and ringer mode are cached by getCurrSettings. The setters write through to
 * the system and update the cache. Channel indices 0 to 5 follow the order of STREAMS.
 */
package com.eldavan.avolume;

import android.content.Context;
import android.media.AudioManager;

public class VolumeSet {	
	private AudioManager am;

    public static final int NUM_CHANNELS = 6;
    public static final int[] STREAMS = { 
    			AudioManager.STREAM_ALARM,
    			AudioManager.STREAM_MUSIC,
    			AudioManager.STREAM_VOICE_CALL,
    			AudioManager.STREAM_NOTIFICATION,
    			AudioManager.STREAM_SYSTEM,
    			AudioManager.STREAM_RING
    };

	public int[] lev;
	public int[] max;
	public int mode;
	
	Context context;
	protected DB db;

	public VolumeSet(Context _context) {
		context = _context;
		am = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
		lev = new int[NUM_CHANNELS];
		max = new int[NUM_CHANNELS];
		
		for (int i=0; i<NUM_CHANNELS; i++) max[i] = am.getStreamMaxVolume(STREAMS[i]);	
	}
	
	public void getCurrSettings() {
		for (int i=0; i<NUM_CHANNELS; i++) lev[i] = am.getStreamVolume(STREAMS[i]);
		mode = am.getRingerMode();		
	}
	
	public void setVol(int chan, int level) {
		setVol(chan, level, false);
	}
	
	public void setVol(int chan, int level, boolean play) {
		lev[chan] = level;
		int flags = play? AudioManager.FLAG_PLAY_SOUND : 0;
		am.setStreamVolume(STREAMS[chan], level, flags);
	}
	
	public void setMode(int _mode) {
		mode = _mode;
		am.setRingerMode(mode);
	}
	
	
	public int getChanScale(int chan) {
		// Maps the level onto eight steps: level 10 of 15 gives 70 / 15 = 4, so scale_4, and a
		// full stream gives 7, the last image.
		int n = lev[chan] * 7 / max[chan];
		return scales[n];
	}
	
	
	public static final int[] scales = {
		R.drawable.scale_0, 
		R.drawable.scale_1, 
		R.drawable.scale_2, 
		R.drawable.scale_3, 
		R.drawable.scale_4, 
		R.drawable.scale_5, 
		R.drawable.scale_6, 
		R.drawable.scale_7		
	};
}
