/*
 * Handles this app's push messages by handing each received intent to MessageVersion2Handler. It
 * also reports the stored registration ID and a status to the platform server.
 */
package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;

import com.acrodea.vividruntime.launcher.db;
import com.norratro.c2dm.notification.MessageVersion2Handler;
import com.norratro.webapi.WebApiClient;
import com.norratro.webapi.WebApiRequestType;
import com.norratro.webapi.WebApiResultCode;

import java.util.HashMap;
import java.util.Map;

/**
 * このアプリの GCM 受信処理。
 */
public final class C2DMService extends C2DMServiceAbstract {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		new MessageVersion2Handler(context, handler).dispatch(intent);
	}

	/**
	 * プラットフォームサーバーへ登録IDと状態を通知する
	 */
	@Override
	public boolean registerServer(final Context context, final String status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", context.getString(db.appKey));
		// If the stored ID cannot be read, an empty string is sent.
		params.put("registration_id", C2DMHelper.getRegistrationId(context));
		params.put("status", status);
		// Returns true only when the server answers SUCCESS.
		return WebApiClient.post(WebApiRequestType.C2DM_REGISTER, params).getResultCode() == WebApiResultCode.SUCCESS;
	}
}
