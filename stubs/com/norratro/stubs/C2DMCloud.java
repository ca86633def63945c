/*
 * Stand-in for Google's C2DM service, which can't be had here. Handed the REGISTER service intent
 * that the app sent, it answers as the service does: a REGISTRATION broadcast to the app that
 * asked, carrying a new registration id.
 */
package com.norratro.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class C2DMCloud {

    /** Answers a REGISTER request; gives the new registration id, or null for another intent. */
    public static String handle(Context context, Intent request) {
        PendingIntent app = request.getParcelableExtra("app");
        if (!"com.google.android.c2dm.intent.REGISTER".equals(request.getAction()) || app == null
                || request.getStringExtra("sender") == null) {
            return null;
        }
        String packageName = app.getCreatorPackage();
        String registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        registration.setPackage(packageName);
        registration.addCategory(packageName);
        registration.putExtra("registration_id", registrationId);
        context.sendBroadcast(registration);
        return registrationId;
    }
}
