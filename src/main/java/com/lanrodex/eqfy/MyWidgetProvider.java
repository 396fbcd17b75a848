/*
 * Home-screen widget provider that fills each widget with a status line and four buttons. The
 * status line is read from static fields of EQ. It also records in default shared preferences
 * whether any widget exists. Each button fires a broadcast to the nested widAction receiver,
 * carrying its request code under "notif_action_extra". The receiver switches on that code to step
 * presets, re-check the master switch or send a package-only broadcast. Both sides read and drive
 * EQ's static fields directly, so they act only while those fields are non-null.
 */
package com.lanrodex.eqfy;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

public class MyWidgetProvider extends AppWidgetProvider
{
	private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor = null;
	
    /** FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE from Marshmallow (SDK 23) on. */
    private int getPendingIntentFlags()
    {
    	// FLAG_IMMUTABLE is unavailable before API 23, so older devices get FLAG_UPDATE_CURRENT
    	// alone.
    	return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
    			? PendingIntent.FLAG_UPDATE_CURRENT
    			: (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Helper: builds a PendingIntent for a widget button action. */
    private PendingIntent buildActionIntent(Context mContext, Intent mIntent, int reqCode)
    {
    	// The request code doubles as the action code. Because codes 8 to 11 differ, the four
    	// PendingIntents stay distinct and each keeps its own extra, even though one Intent object
    	// is reused.
    	mIntent.putExtra("notif_action_extra", reqCode);
    	return PendingIntent.getBroadcast(mContext, reqCode, mIntent, getPendingIntentFlags());
    }

    @Override
    public void onDisabled(Context mContext)
    {
    	// onDisabled runs when the last widget is removed, so the flag goes back to false.
    	prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("hasEQWidget", false);
        prefsEditor.apply();
    }

    @SuppressLint("NewApi")
	@Override
    public void onUpdate(Context mContext, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
    	prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	// The flag is written only when it is not already set, so updates do not rewrite it each
    	// time.
    	if(!prefs.getBoolean("hasEQWidget", false)){
	    	prefsEditor = prefs.edit();
	    	prefsEditor.putBoolean("hasEQWidget", true);
	    	prefsEditor.apply();
    	}
    	if(appWidgetIds != null){
            for (int widgetId : appWidgetIds)
            {
            	RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_layout);
            	
            	// This placeholder stays when EQ's fields are null. Otherwise the line shows the
            	// button text with the checked preset, or with dashes when the list is disabled.
            	String mText = "Output , Preset";
            	if(EQ.connectButton != null && EQ.presetList != null){
            		if(EQ.presetList.isEnabled()){
            			mText = EQ.connectButton.getText() + " , " + EQ.presetList.getItemAtPosition(EQ.presetList.getCheckedItemPosition());
            		}
            		else{
            			mText = EQ.connectButton.getText() + " , ----";
            		}
            	}
            	remoteViews.setTextViewText(R.id.widgetText, mText);

                // Click title to open activity
                remoteViews.setOnClickPendingIntent(R.id.widLayout,
                    PendingIntent.getActivity(mContext, 7,
                    new Intent(mContext, EQ.class), getPendingIntentFlags()));
                    
                // Button1 - Previous preset
                Intent mIntent = new Intent(mContext, widAction.class);
                remoteViews.setOnClickPendingIntent(R.id.btn1, 
                    buildActionIntent(mContext, mIntent, 8));
                
                // Button2 - Next preset
                remoteViews.setOnClickPendingIntent(R.id.btn2, 
                	buildActionIntent(mContext, mIntent, 9));
                
                // Button3 - Re-check/re-enable EQ
                remoteViews.setOnClickPendingIntent(R.id.btn3, 
                	buildActionIntent(mContext, mIntent, 10));
                
                // Button4 - Broadcast to the app
                remoteViews.setOnClickPendingIntent(R.id.btn4, 
                	buildActionIntent(mContext, mIntent, 11));
                
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }
    	}
    }

	public static class widAction extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent){
			switch (intent.getIntExtra("notif_action_extra", 0)){

			case 8: // previous EQ preset
				if(EQ.presetList != null){
					try{
						// Steps back one position and wraps around: with 5 presets, position 0
						// goes to 4.
						int previous = EQ.presetList.getCheckedItemPosition();
						if(previous > 0)
							previous -= 1;
						else
							previous = EQ.presetList.getCount() - 1;
						// performItemClick runs the list's own click handling for the new
						// position, and setSelection scrolls that position into view.
						EQ.presetList.performItemClick(null, previous, -1);
						EQ.presetList.setSelection(previous);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				break;

			case 9: // next EQ preset
				if(EQ.presetList != null){
					try{
						int next = EQ.presetList.getCheckedItemPosition();
						// Steps forward one position and wraps: with 5 presets, position 4 goes to
						// 0.
						if(next < EQ.presetList.getCount() - 1)
							next += 1;
						else
							next = 0;
						EQ.presetList.performItemClick(null, next, -1);
						EQ.presetList.setSelection(next);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				break;

			case 10: // Re-check/re-enable EQ
				if(EQ.masterCheck != null){
					// A checked box is unchecked first, so the following setChecked(true) is a
					// real change and its change listener fires again.
					if(EQ.masterCheck.isChecked()){
						EQ.masterCheck.setChecked(false);
						EQ.masterCheck.setChecked(true);
					}
					else{
						EQ.masterCheck.setChecked(true);
					}
					Toast.makeText(mContext, "EQ Re-checked", Toast.LENGTH_SHORT).show();
				}
				else{
					// When the master switch is null, the package's launch activity is started
					// instead.
					mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()));
				}
				break;

			case 11: // Broadcast to the app
				if(EQ.presetList != null){
					// The broadcast uses a fixed action and is limited to this package, so only
					// receivers inside this app get it.
					Intent iBroadcast2 = new Intent("fis3ef");
					iBroadcast2.setPackage(mContext.getPackageName());
					mContext.sendBroadcast(iBroadcast2);
				}
		}
		}
	}
}
