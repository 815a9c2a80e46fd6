// Stand-in for the GCM client library's GCMBaseIntentService (not served by any registry): the
// members the app's gcm.GCMIntentService uses, dispatching the c2dm intents to its callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the intents GCMBroadcastReceiver forwards: a registration result goes to onRegistered,
 * onUnregistered or onError, a received message to onMessage, or to onDeletedMessages when the
 * server dropped pending messages.
 */
public abstract class GCMBaseIntentService extends IntentService {
    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
        this.senderIds = senderIds;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
            String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            if (registrationId != null) {
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                onUnregistered(context, unregistered);
            } else if (error != null) {
                // A recoverable error is retried by registering again.
                if (onRecoverableError(context, error)) {
                    // The library retries a recoverable error later, with an exponential back-off
                    // scheduled through AlarmManager, but this stub registers again at once, with
                    // no delay and no limit.
                    GCMRegistrar.register(context, senderIds);
                } else {
                    onError(context, error);
                }
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            if (GCMRegistrar.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMRegistrar.EXTRA_MESSAGE_TYPE))) {
                int total = 0;
                String totalDeleted = intent.getStringExtra(GCMRegistrar.EXTRA_TOTAL_DELETED);
                if (totalDeleted != null) {
                    try {
                        total = Integer.parseInt(totalDeleted);
                    } catch (NumberFormatException e) {
                        total = 0;
                    }
                }
                onDeletedMessages(context, total);
            } else {
                onMessage(context, intent);
            }
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    /**
     * The server dropped pending messages; total is how many.
     */
    protected void onDeletedMessages(Context context, int total) {
    }

    /**
     * Returns true to have the registration retried, false to report the error to onError.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
