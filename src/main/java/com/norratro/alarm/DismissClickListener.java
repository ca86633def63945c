/*
 * Closes the alarm dialog when its close button is clicked; finishing AlarmActivity leads to its
 * onDestroy, which kills the process.
 */
package com.norratro.alarm;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    DismissClickListener(AlarmActivity alarm) {
        activity = alarm;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    final AlarmActivity activity;
}
