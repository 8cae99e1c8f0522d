/*
 * Main volume screen with six channel rows, each a seek bar, a level label and tappable min/max
 * icons, plus a ringer-mode radio group. VolumeSet holds each channel's level, its maximum and the
 * ringer mode. Each user action calls a VolumeSet setter and then showAll, which reads the values
 * back and redraws every row. onResume opens the DB, applies the channel visibility and starts a
 * Waiter thread that refreshes the rows after hardware volume keys. onPause stops that thread, may
 * start ActivityNote, closes the DB and refreshes widgets.
 */
package com.eldavan.avolume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class ActivityVolume extends Activity implements SeekBar.OnSeekBarChangeListener,
														RadioGroup.OnCheckedChangeListener, 
														View.OnClickListener{
	private DB db;
	protected static String AVOL_PREF = "AVolPref";
	
	private Context context;
	
	/**
	 * Static, so it is shared across instances. It is set true in onCreate and cleared by
	 * startSettings and by any onClick. onPause starts the note only while this flag and the DB
	 * "doCheckLaunch" value are both true.
	 */
	private static boolean doCheckLaunch = true;
	
	
	private TextView []label;
	private SeekBar []seek;
	private ImageView [] streamIcons;
	private ImageView [] volIcons;
	private VolumeSet vs;
	RadioButton rb_normal;
	RadioButton rb_vibrate;
	RadioButton rb_silent;
	
	/**
	 * changed stays false until the end of the first onResume, so the vibrate branch of
	 * onCheckedChanged does not buzz while the initial state is being shown.
	 */
	private boolean doVibr = false;
	private boolean changed = false;
	/**
	 * Read by the Waiter thread to decide whether to keep looping and refreshing.
	 */
	private boolean isAct	= true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_volume);
		
		context = getApplicationContext();
		
		rb_normal = (RadioButton) findViewById(R.id.mode_normal);
		rb_vibrate = (RadioButton) findViewById(R.id.mode_vibrate);
		rb_silent = (RadioButton) findViewById(R.id.mode_silent);
		
		label = new TextView[VolumeSet.NUM_CHANNELS];
		label[0] = (TextView) findViewById(R.id.t_0);
		label[1] = (TextView) findViewById(R.id.t_1);
		label[2] = (TextView) findViewById(R.id.t_2);
		label[3] = (TextView) findViewById(R.id.t_3);
		label[4] = (TextView) findViewById(R.id.t_4);
		label[5] = (TextView) findViewById(R.id.t_5);
			
		seek = new SeekBar[VolumeSet.NUM_CHANNELS];
		seek[0] = (SeekBar) findViewById(R.id.s_0);
		seek[1] = (SeekBar) findViewById(R.id.s_1);
		seek[2] = (SeekBar) findViewById(R.id.s_2);
		seek[3] = (SeekBar) findViewById(R.id.s_3);
		seek[4] = (SeekBar) findViewById(R.id.s_4);
		seek[5] = (SeekBar) findViewById(R.id.s_5);
		
		streamIcons = new ImageView[VolumeSet.NUM_CHANNELS];
		streamIcons[0] = (ImageView) findViewById(R.id.min_0);
		streamIcons[1] = (ImageView) findViewById(R.id.min_1);
		streamIcons[2] = (ImageView) findViewById(R.id.min_2);
		streamIcons[3] = (ImageView) findViewById(R.id.min_3);
		streamIcons[4] = (ImageView) findViewById(R.id.min_4);
		streamIcons[5] = (ImageView) findViewById(R.id.min_5);

		volIcons = new ImageView[VolumeSet.NUM_CHANNELS];
		volIcons[0] = (ImageView) findViewById(R.id.max_0);
		volIcons[1] = (ImageView) findViewById(R.id.max_1);
		volIcons[2] = (ImageView) findViewById(R.id.max_2);
		volIcons[3] = (ImageView) findViewById(R.id.max_3);
		volIcons[4] = (ImageView) findViewById(R.id.max_4);
		volIcons[5] = (ImageView) findViewById(R.id.max_5);
		
		vs = new VolumeSet(context);

		for (int i=0; i<VolumeSet.NUM_CHANNELS; i++) {
			// Each volume step is 10 seek units, so a maximum of 7 gives a bar of 70. Progress is
			// turned back into a level with (p+5)/10.
			seek[i].setMax(vs.max[i]*10);
			seek[i].setOnSeekBarChangeListener(this);
			streamIcons[i].setOnClickListener(this);
			volIcons[i].setOnClickListener(this);
		}
		
		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.AUDIO_MODE);
		radiogroup.setOnCheckedChangeListener(this);
		
		TextView s = (TextView) findViewById(R.id.a_settings);
		s.setOnClickListener(this);

		doCheckLaunch = true;
		isAct = true;

		CheckVersion cv = new CheckVersion(this);
		cv.init();
		cv.doRate();
	}
	
	protected void getAchan() {
		showChan(R.id.ch_0, db.getBoolean("a0",true));
		showChan(R.id.ch_1, db.getBoolean("a1",true));
		showChan(R.id.ch_2, db.getBoolean("a2",true));
		showChan(R.id.ch_3, db.getBoolean("a3",true));
		showChan(R.id.ch_4, db.getBoolean("a4",true));
		showChan(R.id.ch_5, db.getBoolean("a5",true));
		// The mode group is hidden only when channels 3, 4 and 5 are all hidden; these are the
		// channels whose min/max actions also change the ringer mode.
		if (!db.getBoolean("a3",true) && 
			!db.getBoolean("a4",true) && 
			!db.getBoolean("a5",true)) {
			showChan(R.id.AUDIO_MODE,false);
		} else {
			showChan(R.id.AUDIO_MODE,true);
		}
    }
	
	/**
	 * A null lookup is skipped and a failed cast is swallowed. AUDIO_MODE passes the cast because
	 * RadioGroup extends LinearLayout.
	 */
	private void showChan(int id, boolean vis) {
		try {
			LinearLayout ch = (LinearLayout) findViewById(id);
			if (ch != null) {
				if (vis) {
					ch.setVisibility(LinearLayout.VISIBLE);
				} else {
					ch.setVisibility(LinearLayout.GONE);
				}
			}
		} catch (Exception e) {}
	}
	
	@Override
    protected void onPause() {
		// Clears isAct and wakes the Waiter first, so its loop sees isAct false and exits.
		isAct = false;
		synchronized (sync) {sync.notifyAll();}
		if (db.getBoolean("doCheckLaunch", true) && doCheckLaunch) {
			startActivity(new Intent(this, ActivityNote.class));
		}
		// The DB is closed before updateAll redraws the widgets.
		db.closeIt();
        VolumeWidget.updateAll(context);
        super.onPause();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Each resume gets a new lock and a new Waiter. onKeyDown wakes whichever lock sync holds
    	// at that moment; onPause wakes the old Waiter, which ends once sync is no longer its lock.
    	sync = new Object();
    	isAct = true;
    	new Thread(new Waiter()).start();
    	db = new DB(context, DB.getVersion(context));
    	doVibr = false;
    	getAchan();
        showAll();
        // From here on, a vibrate-mode selection makes vibr buzz.
        changed = true;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	private void startSettings() {
		doCheckLaunch = false;
		Intent i= new Intent(context,ActivitySettings.class);
		startActivity(i);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				startSettings();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Reads the real levels and mode back through VolumeSet, so the display matches what was
	 * actually applied.
	 */
	protected void showAll() {
		vs.getCurrSettings();
        for (int i=0; i<VolumeSet.NUM_CHANNELS; i++) {
        	showVolume(i);
        }
        checkMode();
	}

	private void showVolume(int i) {
		try {
			int l = vs.lev[i];
			int m = vs.max[i];
			// A level is shown at ten seek units per step, matching setMax in onCreate.
			seek[i].setProgress(l*10);
			label[i].setText(l + " / " + m);
			setRightIcon(i,l,m);
			setLeftIcon(i,l);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLeftIcon(int i, int lev) {
		int resId;
		// Level 0 uses the "_d" icon variant. Index 5, and any other index, falls to the ringer
		// icon.
		if (lev > 0) {
			switch (i) {
				case 0: resId = R.drawable.alarm; break; 
				case 1: resId = R.drawable.media; break; 
				case 2: resId = R.drawable.tube; break; 
				case 3: resId = R.drawable.notif; break; 
				case 4: resId = R.drawable.system; break; 
				default: resId = R.drawable.ringer; break;
			}
		} else {
			switch (i) {
				case 0: resId = R.drawable.alarm_d; break; 
				case 1: resId = R.drawable.media_d; break; 
				case 2: resId = R.drawable.tube_d; break; 
				case 3: resId = R.drawable.notif_d; break; 
				case 4: resId = R.drawable.system_d; break; 
				default: resId = R.drawable.ringer_d; break;
			}
		}
		streamIcons[i].setImageResource(resId);
	}

	private void setRightIcon(int i, int lev, int max) {
		// Maps the level to 0..3 bars. With max 7: lev 0 gives 5/7 = 0 (vol_max), lev 1 gives 8/7
		// = 1, lev 3 gives 14/7 = 2, lev 7 gives 26/7 = 3. A max of 0 would throw, and
		// showVolume's catch would absorb it.
		int l = ((lev*3)+max -2)/max;
		int resId = R.drawable.vol_max;
		switch (l) {
			case 1: resId = R.drawable.vol_max1; break; 
			case 2: resId = R.drawable.vol_max2; break; 
			case 3: resId = R.drawable.vol_max3; break; 
			case 4: resId = R.drawable.vol_max3; break; 
			default: break;
		}
		volIcons[i].setImageResource(resId);
	}

	private void checkMode() {
		try {
			// Any mode other than silent or vibrate is shown as normal.
			switch (vs.mode) {
				case AudioManager.RINGER_MODE_SILENT:
					rb_normal.setChecked(false);
					rb_vibrate.setChecked(false);
					rb_silent.setChecked(true);
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					rb_normal.setChecked(false);
					rb_vibrate.setChecked(true);
					rb_silent.setChecked(false);
					break;
				default:
					rb_normal.setChecked(true);
					rb_vibrate.setChecked(false);
					rb_silent.setChecked(false);
					break;
			}
		} catch (Exception e) {}
		
	}

	/**
	 * Index of the channel last dragged by the user; onStopTrackingTouch reads it.
	 */
	int st;
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			int id = seekBar.getId();
			if (id == R.id.s_0) {
				st = 0;
			} else if (id == R.id.s_1) {
				st = 1;
			} else if (id == R.id.s_2) {
				st = 2;
			} else if (id == R.id.s_3) {
				st = 3;
			} else if (id == R.id.s_4) {
				st = 4;
			} else if (id == R.id.s_5) {
				st = 5;
			}
			// Rounds to the nearest level: progress 34 gives 3, progress 35 gives 4, progress 4
			// gives 0.
			int lev = (progress + 5)/10;
			// Raising channels 3 to 5 above 0 while silent or vibrating switches to normal first,
			// so the new level is set with the ringer in normal mode.
			if ((st>2)&&(lev>0)) {
				if (vs.mode != AudioManager.RINGER_MODE_NORMAL) {
					vs.setMode(AudioManager.RINGER_MODE_NORMAL);
				}
			}
			vs.setVol(st,lev);
			showAll();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// empty
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release, level 0 goes through setMinMax(false), which for channels 3 to 5 switches to
		// silent instead of setting a volume. Other levels are set again with the extra true
		// argument.
		int lev = (seekBar.getProgress() + 5)/10;
		if (lev == 0) {
			setMinMax(st, false);
		} else {
			vs.setVol(st,lev,true);
		}
		showAll();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any tap here keeps the launch note from showing on the next pause.
		doCheckLaunch = false; 
		if (id == R.id.max_0) {
			setMinMax(0, true);
		} else if (id == R.id.max_1) {
			setMinMax(1, true);
		} else if (id == R.id.max_2) {
			setMinMax(2, true);
		} else if (id == R.id.max_3) {
			setMinMax(3, true);
		} else if (id == R.id.max_4) {
			setMinMax(4, true);
		} else if (id == R.id.max_5) {
			setMinMax(5, true);
		} else if (id == R.id.min_0) {
			setMinMax(0, false); 
		} else if (id == R.id.min_1) {
			setMinMax(1, false);
		} else if (id == R.id.min_2) {
			setMinMax(2, false);
		} else if (id == R.id.min_3) {
			setMinMax(3, false);
		} else if (id == R.id.min_4) {
			setMinMax(4, false);
		} else if (id == R.id.min_5) {
			setMinMax(5, false);
		} else if (id == R.id.a_settings) {
			startSettings();
			// Returns early, skipping showAll, because the settings screen is starting.
			return;
		}
        showAll();
	}
	
	/**
	 * For channels above 2, max forces normal mode and min only changes normal to silent, leaving
	 * the level alone. Channels 0 to 2 are set to their maximum or to 0.
	 */
	private void setMinMax(int i, boolean isMax) {
		if (isMax) {
			if (i>2) {
				vs.setMode(AudioManager.RINGER_MODE_NORMAL);
			}
			vs.setVol(i,vs.max[i],true);
		} else {
			if (i>2) {
				if (vs.mode == AudioManager.RINGER_MODE_NORMAL) {
					vs.setMode(AudioManager.RINGER_MODE_SILENT);
				}
			} else {
				vs.setVol(i,0);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.mode_normal) {
			vs.setMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (checkedId == R.id.mode_silent) {
			vs.setMode(AudioManager.RINGER_MODE_SILENT);
		} else if (checkedId == R.id.mode_vibrate) {
			vs.setMode(AudioManager.RINGER_MODE_VIBRATE);
			// Arms a single 200 ms buzz; vibr clears doVibr after it fires.
			doVibr = true;
			vibr();
		}
		showAll();
	}
	
	
	private void vibr() {
		if (doVibr && changed) {
			try {
				Vibrator v = 
						(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(200);
				doVibr = false;
	        } catch (Exception e) {}
		}
	}
	/**
	 * Replaced on each onResume; a Waiter only keeps running while this still holds its own lock.
	 */
	private static Object sync = new Object();		
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    try {
			if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ||
					(keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			    try {
			    	synchronized (sync) {
			    		sync.notifyAll();
			    	}
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			}
			// Volume keys still go to the default handling; if anything throws, the key counts as
			// consumed.
			return super.onKeyDown(keyCode, event);
	    } catch (Exception e) {
	    	return true;
	    }
	}
	
	// Refreshes the sliders shortly after a hardware volume key press
	private class Waiter implements Runnable {
		/**
		 * Captures the lock at construction, which onResume does right after installing a new
		 * sync.
		 */
		private final Object lock = sync;
		
		@Override
		public void run() {
			// Ends once the activity pauses or a later onResume replaces the lock. A wake-up after
			// isAct is cleared does not refresh.
			while (isAct && lock == sync) {
				try {
					synchronized (lock) {lock.wait();}
					if (isAct) {
						// Waits 400 ms so the key's volume change can take effect, then redraws on
						// the UI thread, because showAll touches views.
						Thread.sleep(400);
						runOnUiThread(new Runnable() { public void run() { showAll(); } });
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
