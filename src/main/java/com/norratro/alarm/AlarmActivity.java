/*
 * Shows the alarm dialog that AlarmReceiverService starts for dialog alarms. It reads the "msg",
 * "ltype" and "appid" extras from the starting intent, fills in the title and message, and wires a
 * launch button to LaunchClickListener and a close button to DismissClickListener. The context and
 * activity fields are set in onCreate before the listeners are built, and LaunchClickListener
 * reads them back when clicked. Destroying the activity kills its process.
 */
package com.norratro.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.Layouts;
import com.acrodea.vividruntime.launcher.Strings;
import com.acrodea.vividruntime.launcher.ViewIds;
import com.norratro.utils.android.DebugLog;

public class AlarmActivity extends Activity {

    /**
     * Read by LaunchClickListener to resolve the launch activity name and build its intent.
     */
    Context context = null;
    Activity activity = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DebugLog.log("********** AlarmActivity create");
        setContentView(Layouts.alarmDialog);
        // Both fields must be assigned before setDialog, since the launch listener reaches them
        // through its AlarmActivity reference.
        activity = this;
        context = this.getApplicationContext();
        Intent intent = this.getIntent();
        setDialog(intent);
    }

    private void setDialog(Intent intent) {
        DebugLog.log("setDialog");
        String msg = intent.getStringExtra("msg");
        // Defaults to 0 when absent; only 1 makes the launch button add the direct play extra.
        int launchType = intent.getIntExtra("ltype", 0);
        String appId = intent.getStringExtra("appid");
        try {
            TextView title = (TextView) findViewById(ViewIds.alarmTitle);
            TextView scenarioLabel = (TextView) findViewById(ViewIds.alarmMessage);
            Button launchBtn = (Button) findViewById(ViewIds.launchButton);
            Button dismissBtn = (Button) findViewById(ViewIds.dismissButton);
            Button snoozeBtn = (Button) findViewById(ViewIds.snoozeButton);
            title.setText(getText(Strings.alarmTitle));
            scenarioLabel.setText(msg);
            // LAUNCH
            launchBtn.setVisibility(View.VISIBLE);
            launchBtn.setText(getString(Strings.launch));
            launchBtn.setOnClickListener(new LaunchClickListener(this, appId, launchType));
            // SNOOZE
            snoozeBtn.setVisibility(View.VISIBLE);
            dismissBtn.setText(getString(Strings.close));
            dismissBtn.setOnClickListener(new DismissClickListener(this));
            snoozeBtn.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.log("killProcess");
        // Runs on every destroy, including the finish called by either button, so the whole
        // process ends with the dialog.
        Process.killProcess(Process.myPid());
    }

}
