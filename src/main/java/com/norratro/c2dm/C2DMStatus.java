package com.norratro.c2dm;

/**
 * このアプリの C2DM ステータス管理。
 */
public final class C2DMStatus extends C2DMStatusHandler {
}
