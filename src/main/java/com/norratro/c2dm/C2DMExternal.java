/*
 * Used by the launcher to set a status and to turn push extras in its intent into boot parameters.
 */
package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;

/**
 * アプリから C2DM を操作するインターフェース。
 */
public interface C2DMExternal {
	int setStatus(Context context, int status);
	boolean isCheckRegister(Context context);
	boolean hasC2dmExtra(Intent intent);
	String buildBootParams(Intent intent);
}
