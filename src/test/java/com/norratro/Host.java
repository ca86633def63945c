package com.norratro;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.norratro.purchase.google.InAppBillingService;
import com.norratro.stubs.GooglePlayBilling;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What Android does between the app's parts, done in Robolectric. */
public final class Host {

    /** Delivers what the main thread has queued: broadcasts, posted work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service that the app started last, as Android would: onStartCommand, then its worker. */
    public static <T extends IntentService> T runStartedService(Class<T> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started == null || !started.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getName() + ", but " + started);
        }
        T service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(worker).idle();
        return service;
    }

    /** The context on a device whose external storage can't be had: no external directories. */
    public static Context withoutExternalStorage(Context base) {
        return new ContextWrapper(base) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }

            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
    }

    /** Google Play's billing service stand-in, handed to whoever binds it. */
    public static GooglePlayBilling bindGooglePlay() {
        GooglePlayBilling play = new GooglePlayBilling(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), play);
        return play;
    }

    /** Delivers what is queued, and the intents started for the running billing service. */
    public static void settle(InAppBillingService service) {
        idle();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (started.getComponent() != null
                    && InAppBillingService.class.getName().equals(started.getComponent().getClassName())) {
                service.onStartCommand(started, 0, 1);
                idle();
            }
        }
    }
}
