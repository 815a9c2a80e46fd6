// Stand-in for the GCM client library's GCMBroadcastReceiver (not served by any registry): passes
// each c2dm intent on to the app's GCMBaseIntentService, as the app's gcm.GCMBroadcastReceiver expects.
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, getGCMIntentServiceClassName(context));
        // Unlike the library, this takes no wake lock before starting the service.
        context.startService(service);
        if (isOrderedBroadcast()) {
            setResult(Activity.RESULT_OK, null, null);
        }
    }

    /**
     * Name of the service that handles the intents; by default &lt;package&gt;.GCMIntentService.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
