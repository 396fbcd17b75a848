package com.lanrodex.eqfy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartService$connect extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.sendBroadcast(new Intent("connect_eq"));
        }
    }
