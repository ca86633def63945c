package com.acrodea.vividruntime.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norratro.vividruntime.game_ticket_1791.R;

/**
 * The app's start in its host: starts the launcher activity from the launcher intent, as Android
 * would, and prints what its screen shows. Run: mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    /** Starts the activity that the manifest names for the launcher intent. */
    public static Activity launch(Intent extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtras(extras);
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    public static String screen(Activity activity) {
        return ((TextView) activity.findViewById(R.id.launcher_text)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch(new Intent().putExtra("appid", "1791"));
        System.out.println("Screen: " + screen(activity));
    }
}
