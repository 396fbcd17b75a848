/*
 * Shows a cancelable dialog whose list is built from the shared EQ.detectedApp, offering connect
 * and cancel buttons and item clicks, each handled by a listener given this activity. The dialog
 * is kept in a field so onDestroy can dismiss it and then clear EQ.detectedApp.
 */
package com.lanrodex.eqfy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import unnamed.RecentAppListAdapter;
import unnamed.RecentAppItemClickListener;
import unnamed.ConnectClickListener;
import unnamed.CancelClickListener;
import unnamed.ConnectDismissListener;

public class ManualConnect extends Activity {
	private AlertDialog dialog = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Returning here leaves dialog null, so onDestroy skips dismissal and only clears the
		// detected app.
		if (isFinishing()) return;
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setIcon(R.drawable.ic_launcher);
    	builder.setTitle("Connect to recent app?");
    	builder.setMessage("Eqfy has detected active media app!\n");
    	
    	builder.setCancelable(true);
    	final ListView lv = new ListView(this);
    	final RecentAppListAdapter adapter = new RecentAppListAdapter(this, EQ.detectedApp);
        lv.setAdapter(adapter);
        builder.setView(lv);
        
        lv.setOnItemClickListener(new RecentAppItemClickListener(this));
        
    	builder.setPositiveButton("CONNECT", new ConnectClickListener(this));
    	builder.setNegativeButton("CANCEL", new CancelClickListener(this));
    	// The builder's dismiss listener needs API 17, so on older devices ConnectDismissListener
    	// is never registered.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    	builder.setOnDismissListener(new ConnectDismissListener(this));
	    }
    	try {
    		// Checked again because showing a dialog for a finishing activity can throw; failures
    		// from create or show are only logged.
    		if (!isFinishing()) {
    			dialog = builder.create();
    			dialog.show();
    		}
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	@Override
	public void onDestroy() {
    	try {
			if (dialog != null) dialog.dismiss();
			// Cleared after dismissal, so the detected app is not offered again.
			EQ.detectedApp = null;
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
        super.onDestroy();
    }

}
