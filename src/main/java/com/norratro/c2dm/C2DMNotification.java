package com.norratro.c2dm;

/**
 * このアプリの通知タップ処理。
 */
public final class C2DMNotification extends C2DMNotificationAbstract {
}
