/*
 * Starts this package's own launch activity and then finishes, so this activity only forwards to
 * it.
 */
package com.lanrodex.eqfy;

import android.app.Activity;
import android.os.Bundle;

public class LaunchEq extends Activity 
{
	@Override
    protected void onCreate(Bundle mBundle) 
	{
        super.onCreate(mBundle);
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
	}
	
    @Override
     public void onDestroy() {
             super.onDestroy();
    }
}
