/*
 * Callbacks that C2DMReceiverService invokes by intent action and service lifecycle;
 * C2DMServiceAbstract calls registerServer with "1" for registered and "0" for unregistered, and
 * handleIntent receives intents with unrecognised actions.
 */
package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;

/**
 * GCM の受信処理のインターフェース。<br/>
 * C2DMReceiverService で呼び出される。<br/>
 */
public interface ServiceInterface {

	//--サービス--------------------------------
	void onStart(Context context);
	//--受信処理--------------------------------
	void onReceive(Context context, Intent intent);
	//--登録処理--------------------------------
	void onRegistered(Context context, String registrationId);
	void onUnregistered(Context context);
	void onError(String error);
	boolean registerServer(Context context, String status);
	//--その他-----------------------------------
	boolean handleIntent();
	void onDestroy();
}
