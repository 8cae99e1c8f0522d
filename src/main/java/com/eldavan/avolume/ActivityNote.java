/*
 * Shows a dismissible note screen in one of two layouts, chosen in onCreate from the launching
 * intent's action and its "sbj" extra. onClick sends each tap to closing, saving an opt-out,
 * showing the how-to page or opening a web search. The OK path can store "doCheckLaunch" false in
 * DB, which ActivityVolume.onPause reads before starting this screen.
 */
package com.eldavan.avolume;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * Shows the launch note, or the how-to page when started with action com.eldavan.avolume.hint and
 * extra sbj 1. Both layouts must hold i_close, b_ok and noteLayout.
 */
public class ActivityNote extends Activity implements View.OnClickListener  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays 0 unless the intent has the hint action and some extras, so a plain launch gets
		// the note layout.
		int sbj = 0;
		Intent i = getIntent();
		Bundle extras = i.getExtras();
        String action = i.getAction();
        if (action != null) {
	        if (action.equals("com.eldavan.avolume.hint") && extras != null) {
	        	sbj = extras.getInt("sbj", 0);
	        }
        }
		
		// Only sbj 1 picks the how-to layout with b_more; 0, a missing extra or any other number
		// falls to the note layout with b_how.
		if (sbj == 1) {
			setContentView(R.layout.activity_how);
			Button b =  (Button) findViewById(R.id.b_more);
			b.setOnClickListener(this);
		} else {
			setContentView(R.layout.activity_note);
			Button b =  (Button) findViewById(R.id.b_how);
			b.setOnClickListener(this);
		}
        ImageView d = (ImageView) findViewById(R.id.i_close);
        d.setOnClickListener(this);
        
        Button bok =  (Button) findViewById(R.id.b_ok);
        bok.setOnClickListener(this);
        
        View l = findViewById(R.id.noteLayout);
        l.setBackgroundColor(Color.parseColor("#c0c0c0"));
        l.invalidate();
    }
    
    /**
     * Stores the opt-out only when cb1 is checked. A failed checkbox lookup or DB write is
     * swallowed, so the screen still closes.
     */
    private void doFinish() {
        try {
        	CheckBox cb = (CheckBox) findViewById(R.id.cb1);
        	if (cb.isChecked()) {
        		// The DB is opened and closed for this single write.
        		DB db = new DB(ActivityNote.this, DB.getVersion(ActivityNote.this));
        		db.setBoolean("doCheckLaunch", false);
        		db.close();
        	}
        } catch (Exception e) {}
        finish();
    }
    
    private void showHow() {
        // Starts whatever handles the hint action with sbj 1, which onCreate here maps to the
        // how-to layout, then finishes this instance.
        Intent i = new Intent("com.eldavan.avolume.hint");
        i.putExtra("sbj", 1);
        startActivity(i);
        finish();
    }
    
    private void showMore() {
    	String url = "https://www.google.ru/search?q=android+add+widget&oq=android+add+widget";
    	// ACTION_VIEW with a web URL goes to the browser; the note then finishes.
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
    	startActivity(i);
        finish();
    }

    @Override
	public void onClick(View v) {
		// i_close finishes without saving, while b_ok goes through doFinish; unmatched ids do
		// nothing.
		int id = v.getId();
		if (id == R.id.i_close) {
			finish();
		} else if (id == R.id.b_ok) {
			doFinish();
		} else if (id == R.id.b_how) {
			showHow();
		} else if (id == R.id.b_more) {
			showMore();
		}
	}
}
