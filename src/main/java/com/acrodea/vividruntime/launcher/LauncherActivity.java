/*
 * Stand-in for the game runtime's launcher activity, which is not rebuilt here. It does only what
 * the runtime does on start for this app's code, and shows what it was started with.
 */
package com.acrodea.vividruntime.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.norratro.app.AppController;
import com.norratro.c2dm.C2DMExternal;
import com.norratro.c2dm.C2DMManager;
import com.norratro.ticket.shortcut.TicketHelper;
import com.norratro.vividruntime.game_ticket_1791.R;

public class LauncherActivity extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.launcher);
        if (getIntent().hasExtra("appid")) {
            AppController.getInstance().setAppId(getIntent().getStringExtra("appid"));
        }
        String text = "appid=" + AppController.getInstance().getAppId()
                + " playtype=" + getIntent().getStringExtra("playtype");
        C2DMExternal push = C2DMManager.getInstance().getExternalInterface();
        push.setStatus(this, 1);
        if (push.hasC2dmExtra(getIntent())) {
            text += "\n" + push.buildBootParams(getIntent());
        }
        ((TextView) findViewById(R.id.launcher_text)).setText(text);
        TicketHelper.offerShortcut(this, new Handler());
    }
}
