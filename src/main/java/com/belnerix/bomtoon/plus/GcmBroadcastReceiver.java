package com.belnerix.bomtoon.plus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Below Android O, hands incoming GCM messages to {@code GcmIntentService}
 * through the wakeful receiver base, so the device stays awake while the
 * service starts.
 */
public class GcmBroadcastReceiver extends androidx.legacy.content.WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only below API 26; from API 26 the intent is dropped here, since starting background
        // services is restricted there.
        if(Build.VERSION.SDK_INT < 26){
            ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            androidx.legacy.content.WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
        }
    }
}
