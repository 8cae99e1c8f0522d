/*
 * Gathers run counters from shared preferences, the screen size, locale and app version into
 * static fields, then, if a network is up, sends them as query parameters to a stats server on a
 * background thread. It parses the server's '|'-separated reply for a version code, a version name
 * and an id. init must run first, with an Activity as context because getScreen casts it. doRate
 * then uses the static flags to decide whether to launch ActivityRate, which reads isNewVersion
 * and newVersion directly.
 */
package com.eldavan.avolume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckVersion extends Thread {
	public static boolean connected=false; 
	public static boolean isNewVersion=false; 
	/**
	 * Id taken from the server reply; it stays 0 until one is received, and once received it is
	 * persisted and sent on later runs.
	 */
	public static int mid=0; 
	public static int numRuns=0; 
	public static int numRate=0; 
	public static int numUpgrade=0; 
	public static int versionCode; 
	public static String version=""; 
	public static int x=0, y=0, dpi=0;
	public static String cc="", lang="";
	public static String newVersion; 
	protected static String AVOL_PREF="AVolPref";
	String url;
	private String srvURL=System.getProperty("avol.srvURL", "http://avol-stats.example/servlet/bp?c=checkVersion&app=avol");
	private int rated=0;
	private int newVersionCode=0;
	private Context context;
	private int bufLen=2000;
	/**
	 * Reused by every getNextToken call; a token of bufLen characters or more stops the parsing.
	 */
	private char[] buffer=new char[bufLen];
	public CheckVersion (Context cont) { context=cont; }
	public void init() {
		getStat();
		getScreen();
		connected=false;
		checkConnection();
		// Runs run() on a separate thread and does not wait for it, so the version fields fill in
		// asynchronously.
		if (connected) new Thread(this).start();
	}
	
	private void getStat(){
		try {
			SharedPreferences sp = context.getSharedPreferences(AVOL_PREF, Context.MODE_PRIVATE);
			numRuns=sp.getInt("NumRuns", 0);
			numRate=sp.getInt("NumRate", 0);
			numUpgrade=sp.getInt("NumUpgrade", 0);
			mid=sp.getInt("mid", 0);
			rated=sp.getInt("rated", 0);
			SharedPreferences.Editor editor = sp.edit();
			// Each counter grows by one per init, so a negative value written by ActivityRate
			// climbs back toward zero over later runs.
			editor.putInt("NumRuns", ++numRuns);
			editor.putInt("NumRate", ++numRate);
			editor.putInt("NumUpgrade", ++numUpgrade);
			editor.commit();
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pInfo.versionCode;
			version = pInfo.versionName;
			cc=context.getResources().getConfiguration().locale.getCountry();
			lang=context.getResources().getConfiguration().locale.getLanguage();
			Log.i("A-Log","version="+version+"("+pInfo.versionCode+"); nR="+numRuns+"; nU="+numUpgrade+"; nRat="+numRate+"; rated="+rated);
		} catch (Exception e) {}
	}

	public void doRate() {
		if(!connected) return;
		// A negative NumUpgrade means the user postponed the upgrade prompt, so only the rate
		// condition can open the activity.
		if(numUpgrade<0)  isNewVersion=false;
		if(isNewVersion || (rated<1 && numRate>10)) {
			Intent intent = new Intent(context, ActivityRate.class);
			context.startActivity(intent);
		}
	}
	
	public void run() {
		url=srvURL+"&mid="+mid+"&av="+Build.VERSION.SDK_INT+"&v="+versionCode+"&x="+x+"&y="+y+
				"&dpi="+dpi+"&nr="+numRuns+"&r="+rated+"&loc="+lang+"&cc="+cc;
		try {
			Reader reader = getURLReader(url);
			if (reader != null) {	
				String s;
				while ((s=getNextToken(reader, '|'))!=null) {
					if (s.indexOf("code=")==0) {
						// A malformed number gives -1.
						try 						{ newVersionCode = Integer.parseInt(s.substring(s.indexOf("=")+1)); }
						catch (Exception e) { newVersionCode=-1; }
						if (newVersionCode>versionCode) isNewVersion=true; 
					} else if (s.indexOf("version=")>=0) { newVersion=s.substring(s.indexOf("=")+1);	}
					else if (mid==0 && s.indexOf("mid=")==0) {
						mid=Integer.parseInt(s.substring(s.indexOf("=")+1));
						SharedPreferences sp = context.getSharedPreferences(AVOL_PREF, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("mid", mid);
						editor.commit();
					} 
				} 
				Log.i("A-Log", " newVersion='"+newVersion+"' ("+newVersionCode+");");
				reader.close();
			} 
		} catch(Exception e) {}
	}
	
	public void getScreen() {
		WindowManager w = ((Activity)context).getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		dpi = metrics.densityDpi;
		x=metrics.widthPixels;
		y=metrics.heightPixels;
		// API levels 14–16 have no public call for the full display size, so getRawWidth and
		// getRawHeight are called through reflection. If that fails, the metric values above
		// remain.
		if(Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
	        try {
	            x = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
	            y = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
	        } catch (Exception ignored) {}
		} 
		if(Build.VERSION.SDK_INT >= 17) {
            try 		{
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
                x = realSize.x;
                y = realSize.y;
            } catch (Exception ignored) {}
		}
	}
	
	private String getNextToken(Reader reader, char delim){
		int r=-1;
		try {
			while((buffer[++r]=(char)reader.read())!='\uffff') {
				if(r==bufLen) return null;
				if (buffer[r]==delim){
					if (r>0) return new String(buffer,0,r);
					else r=-1;
				}
			}
    		if (r>0) return new String(buffer,0,r);
			else return null;
    	} catch (Exception e) { e.printStackTrace(); return null; }
	}
	
	private Reader getURLReader(String url) {
		InputStream is = getUrlInputStream(url);
		InputStreamReader r = null;
		try {
			// The response bytes are decoded as the windows-1251 charset.
			r = new InputStreamReader(is,"windows-1251");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	private InputStream getUrlInputStream(String srcURL) {
		try {
		    URL url = new URL(srcURL);
		    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		    // Read waits up to 5 s and connect up to 7 s. Any failure is logged and yields null.
		    conn.setReadTimeout(5000);	//milliseconds
		    conn.setConnectTimeout(7000); //milliseconds
		    conn.setRequestMethod("GET");
		    conn.setDoInput(true);
		    conn.connect();
		    return conn.getInputStream();
		}	    catch (Exception e) { e.printStackTrace(); return null; }
	}
	
	private void checkConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) connected=true; else
		connected=false;
	}	
}
