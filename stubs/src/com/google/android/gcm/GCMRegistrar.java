// Stand-in for the GCM client library's GCMRegistrar (not served by any registry): registration
// here is local. register() makes a registration id, keeps it in SharedPreferences and hands it to
// the app's GCMBroadcastReceiver in the c2dm REGISTRATION intent, as Google's servers would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String EXTRA_TOTAL_DELETED = "total_deleted";
    static final String VALUE_DELETED_MESSAGES = "deleted_messages";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * Registers the device for the given senders. The id is kept across calls.
     */
    public static void register(Context context, String... senderIds) {
        String registrationId = getRegistrationId(context);
        if (registrationId.length() == 0) {
            registrationId = "local-" + UUID.randomUUID();
            getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).apply();
        }
        sendRegistrationIntent(context, EXTRA_REGISTRATION_ID, registrationId);
    }

    /**
     * The current registration id, or "" when the device is not registered.
     */
    public static String getRegistrationId(Context context) {
        // The library returns "" once the app's version code has changed, so that the app
        // registers again, but this stub returns the stored id whatever the version.
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void sendRegistrationIntent(Context context, String extra, String value) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(packageName);
        intent.addCategory(packageName);
        intent.putExtra(extra, value);
        context.sendBroadcast(intent);
    }
}
