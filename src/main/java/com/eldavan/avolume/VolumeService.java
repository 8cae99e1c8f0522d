/*
 * Keeps a settings observer alive for the widgets. Each start registers at most one observer on
 * the system settings URI, and that observer refreshes the widgets while the service lives.
 */
package com.eldavan.avolume;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

public class VolumeService extends Service {
	
	SettingsContentObserver mSettingsContentObserver;
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		registerListener();
		// Sticky, so the system restarts the service after killing it, and the observer is
		// registered again.
		return START_STICKY;
	}
		
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override 
	public void onDestroy() {
		Log.e("A-Log", "***** Service - onDestroy!!!: unregisterContentObserver...");
		Toast.makeText(this, "Service unload!", Toast.LENGTH_LONG).show();
		if (mSettingsContentObserver != null){
			// Unregister first and then stop, so the observer's waiting thread is woken and leaves
			// its loop.
			getContentResolver().unregisterContentObserver(mSettingsContentObserver);
			mSettingsContentObserver.stop();
			mSettingsContentObserver = null;
		}				
		super.onDestroy();
	}
		
	
	private void registerListener() {
		if (mSettingsContentObserver == null) {
			mSettingsContentObserver = new SettingsContentObserver(new Handler(), this);
			getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver); 
		}			
	}
}
