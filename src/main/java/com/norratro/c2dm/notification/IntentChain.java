package com.norratro.c2dm.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norratro.utils.android.LogUtil;

/**
 * chain of receiver
 */
public abstract class IntentChain {

	protected Context context;
	protected Handler handler;

	/**
	 * When this is null, dispatch stops at this link.
	 */
	protected IntentChain next = null;


	/**
	 * constructor
	 * @param context context of application
	 * @param handler handler
	 */
	public IntentChain(final Context context, final Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 受信可能なIntentかどうか判定
	 * @param intent
	 * @return
	 */
	abstract protected boolean canHandle(Intent intent);

	/**
	 * 受信したintentの処理を実行
	 *
	 * @param intent
	 */
	abstract protected void handle(Intent intent);

	/**
	 * 処理可能なものに intent を渡す
	 * @param intent
	 */
	public final void dispatch(final Intent intent) {
		// The first link whose canHandle returns true handles the intent, and later links never
		// see it. An intent that no link handles is only logged.
		if (canHandle(intent)) {
			handle(intent);
		} else if (next != null) {
			next.dispatch(intent);
		} else {
			LogUtil.debug("putIntent: impossible all.");
		}
	}
}
