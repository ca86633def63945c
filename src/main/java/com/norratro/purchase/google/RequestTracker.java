/*
 * Static, synchronized map from a Google Play request ID to its RequestType. register stores a
 * pair and take removes and returns it, so each ID resolves once.
 */
package com.norratro.purchase.google;

import java.util.HashMap;

/**
 * Google Play が返したリクエストIDごとのリクエスト種別。RESPONSE_CODE の振り分けに使う。
 */
final class RequestTracker {
	private static final HashMap<Long, RequestType> requests = new HashMap<Long, RequestType>();

	static synchronized void register(long requestId, RequestType type) {
		requests.put(requestId, type);
	}

	/**
	 * 登録を取り出す。知らないIDは null。
	 */
	static synchronized RequestType take(long requestId) {
		return requests.remove(requestId);
	}
}
