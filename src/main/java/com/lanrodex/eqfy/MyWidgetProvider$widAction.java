package com.lanrodex.eqfy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyWidgetProvider$widAction extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context mContext, Intent intent){
		switch (intent.getIntExtra("notif_action_extra", 0)){
		
		case 8: // previous EQ preset
			if(EQ.presetList != null){
				try{
					int previous = EQ.presetList.getCheckedItemPosition();
					if(previous > 0)
						previous -= 1;
					else
						previous = EQ.presetList.getCount() - 1;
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
				mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()));
			}
			break;
			
		case 11: // Broadcast to the app
			if(EQ.presetList != null){
				Intent iBroadcast2 = new Intent("fis3ef");
				iBroadcast2.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(iBroadcast2);
			}
	}
	}
}
