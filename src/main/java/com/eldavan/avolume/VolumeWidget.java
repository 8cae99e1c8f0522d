/*
 * Redraws every placed widget as one bitmap of the current volumes and keeps VolumeService started
 * while widgets exist. Any broadcast it receives, and any settings change reported through the
 * service's observer, leads to updateAll. updateAll renders each widget, then restarts the service
 * unless onDisabled has cleared the static running flag.
 */
package com.eldavan.avolume;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class VolumeWidget extends AppWidgetProvider {  
		
	/**
	 * Gates the service start in updateAll. It is static, so it is true again whenever the process
	 * is created anew.
	 */
	private static boolean running = true;
	
    @Override  
    public void onReceive(Context context, Intent intent) {       
        super.onReceive(context, intent); 
    	// Runs for every broadcast after super has already dispatched to onUpdate and the other
    	// callbacks, so an update broadcast redraws the widgets both there and here.
    	updateAll(context);	
    }  
  
    @Override  
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,  
            int[] appWidgetIds) {  
        super.onUpdate(context, appWidgetManager, appWidgetIds); 
        
        // An update with no widget IDs stops later service starts.
        running = appWidgetIds.length > 0;        
        updateAll(context, appWidgetManager, appWidgetIds);  
    }  
    
    
    
    @Override
	  	public void onEnabled(Context context) {
	  		super.onEnabled(context); 
	  	  	
	  		running = true;
	        try {
	    		DB db = new DB(context, DB.getVersion(context));
				db.setBoolean("doCheckLaunch", false);
				db.close();
	    	}
	    	catch(Exception e) {}	  		
	  		runService(context);
	  	}
	  	
	  	@Override
	  	public void onDisabled(Context context) {
	        super.onDisabled(context); 
	        
	        running = false;
	    	context.stopService(new Intent(context, VolumeService.class));  
	    }	  	
  
        
    public static void updateAll(Context context) {
    	try {
            ComponentName thisAppWidget = new ComponentName(context, VolumeWidget.class);  
            int[] widgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(thisAppWidget);
        
            // Any exception while looking up the IDs or drawing is swallowed, and the remaining
            // widgets are left undrawn.
            updateAll(context, AppWidgetManager.getInstance(context), widgetIDs);  
      	}
    	catch(Exception e) {
    	}
    }
  
    
    public static void updateAll(Context context, AppWidgetManager appWidgetManager, int[] widgetIDs) {  
        if (widgetIDs != null) for (int widgetID : widgetIDs) updateWidget(context, appWidgetManager, widgetID);  	
		if (running) runService(context);
    }  
    
    
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetID) { 
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget); 
        
        WidgetBmp wbmp = new WidgetBmp(context, appWidgetManager, widgetID);
        wbmp.getCurrSettings();
        Bitmap bmp = wbmp.createBitmap();
        widgetView.setImageViewBitmap(R.id.wi_0, bmp);
        
        Intent configIntent = new Intent(context, ActivityVolume.class);    
        // Using the widget ID as the request code gives each widget its own PendingIntent to the
        // volume activity.
        PendingIntent pIntent = PendingIntent.getActivity(context, widgetID, configIntent, 0);
        widgetView.setOnClickPendingIntent(R.id.wi_0, pIntent);
        	
        appWidgetManager.updateAppWidget(widgetID, widgetView);    
    }
    
         
    private static void runService(Context context) {
    	context.startService(new Intent(context, VolumeService.class));   	
    }
}
