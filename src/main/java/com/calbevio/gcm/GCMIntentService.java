/*
 * Receives GCM callbacks. Incoming messages and deleted-message counts become notifications,
 * registration changes go to GcmRegistrar, and errors are broadcast as text. A message payload is
 * read from the "msg" extra and parsed as JSON, and its fields drive
 * UpdateNotifier.showNotification. Text that is not JSON is shown as a plain notification that
 * opens MainActivity.
 */
package com.calbevio.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welrivo.network.UpdateNotifier;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    private static void showMessage(Context context, String msg) {
        // Null or empty payloads produce no notification.
        if (msg != null && msg.length() > 0) {
            try {
                JSONObject object = new JSONObject(msg);
                int key = com.calbevio.json.AppUtils.optInt(object, "key");
                String openUrl = com.calbevio.json.AppUtils.optStringOrEmpty(object, "OPEN_URL");
                String notifyImage = com.calbevio.json.AppUtils.optStringOrEmpty(object, "BASE64_NOTIFY_IMAGE");
                String openDialog = com.calbevio.json.AppUtils.optStringOrEmpty(object, "OPEN_DIALOG");
                String imageUrl = com.calbevio.json.AppUtils.optStringOrEmpty(object, "IMAGE_URL");
                String text = com.calbevio.json.AppUtils.optStringOrEmpty(object, "text");
                String title = com.calbevio.json.AppUtils.optStringOrEmpty(object, "title");
                if (title == null || title.length() <= 0) {
                    title = context.getString(R.string.app_name);
                }
                // Arguments this payload format does not supply are passed as null.
                UpdateNotifier.showNotification(text, openUrl, notifyImage, key, null, null, openDialog, imageUrl, context, null, title);
            } catch (JSONException e) {
                // not JSON: show the raw text as a plain notification
                long when = System.currentTimeMillis();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.ic_launcher, msg, when);
                String title = context.getString(R.string.app_name);
                Intent notificationIntent = new Intent(context, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead
                // of stacking a new copy.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                notification.setLatestEventInfo(context, title, msg, intent);
                // Auto-cancel removes the notification when tapped; sound and vibration use the
                // device defaults.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // The fixed id 0 means each plain notification replaces the previous one.
                notificationManager.notify(0, notification);
            }
        }
    }


    @Override
    protected void onDeletedMessages(Context context, int total) {
        // The count goes through the same path, so this text shows as a plain notification unless
        // it parses as JSON.
        String message = getString(R.string.gcm_deleted, total);
        showMessage(context, message);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String msg = intent.getExtras().getString("msg");
        showMessage(context, msg);

    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Runs the blocking server registration, which may retry with sleeps over several
        // attempts.
        GcmRegistrar.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        GcmRegistrar.unregister(context, registrationId);
    }

    @Override
    public void onError(Context context, String errorId) {
        // Errors are only broadcast and are not shown as notifications.
        com.calbevio.json.AppUtils.sendMessageBroadcast(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // Keeps the library's default decision on whether to retry.
        return super.onRecoverableError(context, errorId);
    }

}
