/*
 * Base ServiceInterface whose final methods log each callback and report registration changes
 * through the subclass's registerServer, but only when C2DMExternal.isCheckRegister allows it.
 * onStart initialises ServiceEnvironment, and onDestroy kills the whole process unless a subclass
 * clears killOnDestroy. Subclasses supply onReceive and registerServer.
 */
package com.norratro.c2dm;

import android.content.Context;
import android.os.Handler;

import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.ServiceEnvironment;

/**
 * ServiceInterface の共通部分を実装している。
 */
public abstract class C2DMServiceAbstract implements ServiceInterface {

	protected Handler handler;
	protected boolean killOnDestroy;

	public C2DMServiceAbstract () {
		// A Handler binds to the looper of the constructing thread, so this object must be built
		// on a thread that has one.
		handler = new Handler();
		killOnDestroy = true;
	}

	@Override
	public final void onStart(final Context context) {
		LogUtil.debug("********** " + getClass().getSimpleName() + " onStart");
		ServiceEnvironment.init(context);
	}

	@Override
	public final void onRegistered(final Context context, final String registrationId) {
		LogUtil.debug("********** " + getClass().getSimpleName() + " onRegistered registration:" + registrationId);

		boolean check = false;
		// If no external interface is set or the check throws, check stays false and nothing is
		// sent.
		try {
			C2DMExternal external = C2DMManager.getInstance().getExternalInterface();
			check = external.isCheckRegister(context);
		}catch (Exception e) {}

		if (!check) {
			return;
		}

		// サーバーへ登録を通知する
		if (registerServer(context, "1")) {
			LogUtil.debug("registerServer ok");
			C2DMHelper.onStatusChanged(context);
		}
	}

	@Override
	public final void onError(final String error) {
		LogUtil.debug("********** " + getClass().getSimpleName() + " onError:" + error);
	}

	@Override
	public final boolean handleIntent() {
		LogUtil.debug("********** " + getClass().getSimpleName() + " handleIntent");
		return true;
	}

	@Override
	public final void onDestroy() {
		LogUtil.debug("********** " + getClass().getSimpleName() + " onDestroy");
		if (killOnDestroy) {
			LogUtil.debug("killProcess");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public final void onUnregistered(final Context context) {
		LogUtil.debug("********** " + getClass().getSimpleName() + " onRegistered onUnregistered");

		// 登録可能な環境の場合のみ処理する
		boolean check = false;
		try {
			C2DMExternal external = C2DMManager.getInstance().getExternalInterface();
			check = external.isCheckRegister(context);
		}catch (Exception e) {}

		if (!check) {
			return;
		}

		// サーバーへ登録解除を通知する
		if (registerServer(context, "0")) {
			LogUtil.debug("unregisterServer ok");
			C2DMHelper.onStatusChanged(context);
		}
	}
}
