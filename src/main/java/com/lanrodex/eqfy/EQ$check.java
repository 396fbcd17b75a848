package com.lanrodex.eqfy;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EQ$check extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		switch (intent.getIntExtra("notif_action_extra", 0)){
		
		case 3: // Broadcast to the app, then dismiss the notification
			if(EQ.presetList != null){
				Intent iBroadcast2 = new Intent("fis3ef");
				iBroadcast2.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(iBroadcast2);
			}
			NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(111);
			break;
			
		case 4: // Bypassed
			if(EQ.getBypassButton() != null){
				EQ.getBypassButton().callOnClick();
			}
			break;
			
		case 5: // Refresh
			if(EQ.masterCheck != null){
				if(EQ.masterCheck.isChecked()){
					EQ.masterCheck.setChecked(false);
					EQ.masterCheck.setChecked(true);
				}
				else{
					EQ.masterCheck.setChecked(true);
				}
			}
			break;
			
		case 14: // Connect/disconnect			
			if(EQ.connectButton != null){
				EQ.connectButton.callOnClick();
			}
			NotificationManager mNotificationManager1 = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager1.cancel(11);
			break;
	
		}
	}
}
