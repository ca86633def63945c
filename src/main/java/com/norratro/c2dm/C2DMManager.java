/*
 * Process-wide holder for the handlers that the receiver, service and notification classes look up
 * at call time. The single instance is created when the class loads, and each field stays null
 * until its setter runs, so handlers must be set before GCM traffic arrives.
 */
package com.norratro.c2dm;

import com.norratro.utils.android.LogUtil;

/**
 * C2DM制御用のクラス。<br/>
 * ServiceInterface, NotificationInterface, C2DMExternal の instance を保持する
 */
public final class C2DMManager {

	private ServiceInterface serviceInterface = null;
	private NotificationInterface notificationInterface = null;
	private C2DMExternal externalInterface = null;

	private static C2DMManager instance = new C2DMManager();

	private C2DMManager() {
	}

	public static C2DMManager getInstance() {
		return instance;
	}

	public final void setServiceInterface(final ServiceInterface service) {
		this.serviceInterface = service;
		// Logging the class name dereferences the argument, so passing null throws
		// NullPointerException after the field has already been cleared.
		LogUtil.debug("C2DMManager set service interface:" + serviceInterface.getClass().getName());
	}

	public final void setNotificationInterface(final NotificationInterface notification) {
		this.notificationInterface = notification;
		LogUtil.debug("C2DMManager set notification interface:" + notificationInterface.getClass().getName());
	}

	public final void setExternalInterface(final C2DMExternal external) {
		this.externalInterface = external;
		LogUtil.debug("C2DMManager set external interface:" + externalInterface.getClass().getName());
	}

	public final ServiceInterface getServiceInterface() {
		return this.serviceInterface;
	}

	public final NotificationInterface getNotificationInterface() {
		return this.notificationInterface;
	}

	public final C2DMExternal getExternalInterface() {
		return this.externalInterface;
	}
}
