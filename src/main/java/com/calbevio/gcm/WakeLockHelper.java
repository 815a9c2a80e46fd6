/*
 * Keeps at most one static wake lock, which turns the screen on bright. acquire releases any lock
 * still held before creating a new one, and release drops the reference so a second call does
 * nothing.
 */
package com.calbevio.gcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Helper class to hold/release wake locks.
 */
public abstract class WakeLockHelper {

	private static PowerManager.WakeLock wakeLock;

	/**
	 * Releases the previously acquired wake lock.
	 */
	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}

    @SuppressWarnings("deprecation")
	public static void acquire(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen lit a little longer after the lock is released.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        wakeLock.acquire();
    }

}
