package com.eldavan.avolume;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class SettingsContentObserver extends ContentObserver {
	/**
	 * Static state is shared by every instance; each new observer replaces context and restarts
	 * the flag.
	 */
	private static boolean isAct = false;
	private static Context context = null;
	private static Object sync = new Object();
	
	public SettingsContentObserver(Handler handler, Context c) {
		super(handler);	
		context = c;
		isAct = true;
		(new Thread(new Waiter())).start();
	}
	
	public void stop() {
		isAct = false;
		synchronized(sync) {sync.notifyAll();}
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		try {
			synchronized(sync) {sync.notifyAll();}
		}
		catch(Exception e) {}		
	}
	
	/**
	 * Each notify triggers one refresh after 400 ms. stop clears isAct before notifying, so the
	 * loop exits.
	 */
	private class Waiter implements Runnable {
		@Override
		public void run() {
			while (isAct) {
				try {
					synchronized(sync) {sync.wait();}
					if (isAct) {
						// The sleep and refresh run outside sync, so onChange and stop do not wait
						// for them; a change during the sleep is read by this refresh.
						Thread.sleep(400);
						VolumeWidget.updateAll(context);
					}
				}
				catch(Exception e) {}
			}			
		}
	}
}
