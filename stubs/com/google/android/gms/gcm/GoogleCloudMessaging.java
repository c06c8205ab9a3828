// Stand-in for Google Play services' GoogleCloudMessaging: contacts no push service.
// getMessageType reads the type from the intent's string extra EXTRA_MESSAGE_TYPE
// ("message_type"), MESSAGE_TYPE_MESSAGE when it has none. register hands out a registration
// id of its own, "standin-" plus a random UUID, kept in the shared preferences file
// PREFS_NAME so the same sender ids get the same id again.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String PREFS_NAME = "gcm_standin";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /** A fresh handle each time; the registration ids live in the preferences, not here. */
    public static GoogleCloudMessaging getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new GoogleCloudMessaging(app != null ? app : context);
    }

    public String getMessageType(Intent intent) {
        String type = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("No sender id given");
        }
        StringBuilder key = new StringBuilder("id");
        for (String senderId : senderIds) {
            if (senderId == null || senderId.isEmpty()) {
                throw new IOException("Empty sender id");
            }
            key.append(':').append(senderId);
        }
        synchronized (GoogleCloudMessaging.class) {
            return idFor(key.toString());
        }
    }

    private String idFor(String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = "standin-" + UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
