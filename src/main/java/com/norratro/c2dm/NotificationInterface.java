/*
 * Single callback that receives the context and intent when a notification is tapped.
 */
package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;

/**
 * 通知タップ時の処理のインターフェース。<br/>
 * NotificationBroadcastReceiver で呼び出される。
 */
public interface NotificationInterface {
	void onReceive(Context context, Intent intent);
}
