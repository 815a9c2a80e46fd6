/*
 * Points the GCM library receiver at GCMIntentService, which handles every message it delivers.
 */
package com.calbevio.gcm;

import android.content.Context;

public class GCMBroadcastReceiver extends
		com.google.android.gcm.GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}

}
