/*
 * Shows either an upgrade prompt or a rate prompt, depending on the static flag CheckVersion sets
 * from the server reply, and stores the user's answer in shared preferences. CheckVersion later
 * reads those counters and adds one to each per run. Close finishes without saving anything, "no"
 * passes -30, "later" passes 0, and rate opens the store page and passes -1.
 */
package com.eldavan.avolume;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityRate extends Activity implements View.OnClickListener {
	boolean isUpgrade=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CheckVersion.isNewVersion) {
			setContentView(R.layout.activity_upgrade);
			((TextView) findViewById(R.id.t_version)).setText(CheckVersion.newVersion);
			isUpgrade=true;
		} else setContentView(R.layout.activity_rate);
		((ImageView)findViewById(R.id.i_close)).setOnClickListener(this);
		((Button)findViewById(R.id.b_rate)).setOnClickListener(this);
		((Button)findViewById(R.id.b_no)).setOnClickListener(this);
		((Button)findViewById(R.id.b_later)).setOnClickListener(this);
		View v=findViewById(R.id.rateLayout); 
		v.setBackgroundColor(Color.parseColor("#c0c0c0"));
		v.invalidate();
	}
	
	private void back(int num) {
		SharedPreferences sp = getSharedPreferences(ActivityVolume.AVOL_PREF, MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
		// The stored value is num-10, so "later" in upgrade mode stores -10. Each later run adds
		// one (-9, -8, …) and CheckVersion.doRate hides the upgrade prompt while the value is
		// below zero, so it shows again on the tenth run.
		if(isUpgrade) editor.putInt("NumUpgrade", num-10);
		else {
			int rated=sp.getInt("rated", 0);
			// Only the rate button passes -1, and this counter is only ever incremented, so after
			// rating the prompt is not shown again (doRate needs rated<1).
			if (num==-1) editor.putInt("rated", ++rated);
			// "later" stores 0, which becomes 1, 2, … 11 over the next runs, and the prompt
			// returns when the value exceeds 10.
			editor.putInt("NumRate", num);
		}
		editor.commit();
		finish();
	}
	
	private void goToMarket(){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.eldavan.avolume"));
            startActivity(intent);
			// Reached only if startActivity did not throw; on failure nothing is saved and the
			// prompt can appear again.
			back(-1);
		} catch (Exception e) {
			Toast.makeText(this, "ERROR: Play Market could not start!", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.i_close) finish();
		else if(id==R.id.b_no) back(-30);
		else if(id==R.id.b_later) back(0);
		else if(id==R.id.b_rate) goToMarket();
	}

}
