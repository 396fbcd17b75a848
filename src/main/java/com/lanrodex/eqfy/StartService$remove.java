package com.lanrodex.eqfy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartService$remove extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.stopService(new Intent(context, StartService.class));
        }
    }
