/*
 * Bound service that brokers Google Play in-app billing for client Messengers. sendRequest runs a
 * request at once when the market billing service is connected; otherwise it queues the request
 * and binds, and the connection callback drains the queue. Replies, failures and the results of
 * broadcasts relayed by BillingReceiver all go to every client through sendToClients. A
 * PURCHASE_STATE_CHANGED broadcast is checked against a known nonce and the signature. Each
 * purchased order is then reported to the platform server on a worker thread, with the results
 * handed back on the main looper.
 */
package com.norratro.purchase.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;
import com.norratro.utils.service.ServiceEnvironment;
import com.norratro.webapi.JsonWebApiResponse;
import com.norratro.webapi.WebApiClient;
import com.norratro.webapi.WebApiRequestType;
import com.norratro.webapi.WebApiResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play のアプリ内課金サービス。<br/>
 * クライアントは onBind の Messenger に ServiceMessageHandler のコードを送り、返信を受け取る。
 * Google Play のブロードキャストは BillingReceiver から届く。
 */
public final class InAppBillingService extends Service {

	/** 返信先のクライアント */
	final ArrayList<Messenger> clients = new ArrayList<Messenger>();

	/** 現在の課金の支払いID。課金エラーで消える。 */
	static String paymentId;

	/** Google Play の課金サービス、接続するまで null */
	private com.android.vending.a.a billingService;

	/** 接続を待っているリクエスト */
	private final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();

	/** onRequestFailed がクライアントに伝える失敗 */
	private MessageCode failure = MessageCode.GOOGLE_IAB_MARKET_BILLING_SERVICE_DISCONNECTED;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// A null binder, or a null result from converting it, drops every queued request and
			// tells clients the service is disconnected.
			billingService = binder == null ? null : com.android.vending.a.a.b.a(binder);
			if (billingService == null) {
				failure = MessageCode.GOOGLE_IAB_MARKET_BILLING_SERVICE_DISCONNECTED;
				pendingRequests.clear();
				onRequestFailed();
				return;
			}
			while (!pendingRequests.isEmpty()) {
				run(pendingRequests.removeFirst());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.info("billing service disconnected");
			billingService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceEnvironment.init(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new Messenger(new ServiceMessageHandler(this)).getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		Logger.info("onStartCommand action:" + action);
		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			String[] notifyIds = new String[] { intent.getStringExtra("notification_id") };
			if (!sendRequest(this, new GetPurchaseInformationRequest(this, startId, notifyIds))) {
				onRequestFailed();
			}
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// -1 is the fallback when either extra is missing; an unknown request ID ends up as
			// UNKNOWN_REQUEST.
			onResponseCode(intent.getLongExtra("request_id", -1L), intent.getIntExtra("response_code", -1));
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			onPurchaseStateChanged(intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
		}
		// With START_NOT_STICKY, the system does not recreate the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (billingService != null || !pendingRequests.isEmpty()) {
			unbindService(connection);
		}
		super.onDestroy();
	}

	/**
	 * 全クライアントへ送る。送れないクライアントは外す。
	 */
	static void sendToClients(InAppBillingService service, Message message) {
		// Iterates over a copy so clients can be removed inside the loop. Each client gets its own
		// Message.obtain copy, since a message already queued cannot be sent again.
		for (Messenger client : new ArrayList<Messenger>(service.clients)) {
			try {
				client.send(Message.obtain(message));
			} catch (RemoteException e) {
				// A client whose send throws is removed and gets no later messages.
				service.clients.remove(client);
			}
		}
	}

	/** 課金が使えるか確認する */
	static void checkBillingSupported(InAppBillingService service, int startId) {
		if (!sendRequest(service, new CheckBillingSupportedRequest(service, startId))) {
			service.onRequestFailed();
		}
	}

	/** 購入を要求する */
	static void requestPurchase(InAppBillingService service, int startId, String itemCode, String payload) {
		// A false result means binding failed, so clients hear the stored failure code.
		if (!sendRequest(service, new RequestPurchaseRequest(service, itemCode, payload))) {
			service.onRequestFailed();
		}
	}

	/**
	 * Google Play の課金サービスでリクエストを実行する。未接続なら接続してから。
	 * @return 接続できないとき false
	 */
	static boolean sendRequest(InAppBillingService service, BillingRequest request) {
		// When connected, the request runs at once and its reply goes to all clients.
		if (service.billingService != null) {
			return service.run(request);
		}
		// A non-empty queue means a bind is already under way, so the request just waits; only the
		// first queued request triggers bindService.
		boolean connecting = !service.pendingRequests.isEmpty();
		service.pendingRequests.add(request);
		if (connecting) {
			return true;
		}
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		bind.setPackage("com.android.vending");
		try {
			if (service.bindService(bind, service.connection, BIND_AUTO_CREATE)) {
				return true;
			}
		} catch (SecurityException e) {
			Logger.error("bindService e:" + e.toString());
		}
		// The whole queue, including this request, is dropped and the failure is set to
		// disconnected; the caller then reports it.
		service.pendingRequests.clear();
		service.failure = MessageCode.GOOGLE_IAB_MARKET_BILLING_SERVICE_DISCONNECTED;
		return false;
	}

	private boolean run(BillingRequest request) {
		try {
			Message message = request.execute(billingService);
			if (message != null) {
				sendToClients(this, message);
			}
		} catch (RemoteException e) {
			Logger.error("execute e:" + e.toString());
			failure = MessageCode.GOOGLE_IAB_REMOTE_EXCEPTION;
			onRequestFailed();
		}
		// Returns true even when execute throws, because that failure has already been reported
		// here.
		return true;
	}

	/**
	 * リクエストを実行できなかったことをクライアントに伝える
	 */
	void onRequestFailed() {
		Logger.error("onRequestFailed " + failure);
		Message message = Message.obtain();
		message.what = failure.ordinal();
		sendToClients(this, message);
	}

	/**
	 * 課金エラー: 現在の課金を終える
	 */
	static void onBillingError() {
		Logger.error("onBillingError paymentId:" + paymentId);
		// With paymentId cleared, later purchase reports send an empty payment_id and
		// current=false.
		paymentId = null;
	}

	private void onResponseCode(long requestId, int responseCode) {
		// take removes the entry, so each request ID is resolved once; a second RESPONSE_CODE for
		// the same ID becomes UNKNOWN_REQUEST.
		RequestType type = RequestTracker.take(requestId);
		MessageCode code = MessageCode.UNKNOWN_REQUEST;
		if (type != null) {
			// The switch map turns the RequestType ordinal into a case number; a type with no
			// case, or an unknown ID, keeps UNKNOWN_REQUEST.
			switch (RequestTypeSwitchMap.requestTypeOrdinals[type.ordinal()]) {
			case 1:
				code = MessageCode.GOOGLE_IAB_CHECK_BILLING_SUPPORTED;
				break;
			case 2:
				code = MessageCode.GOOGLE_IAB_REQUEST_PURCHASE;
				break;
			case 3:
				code = MessageCode.GOOGLE_IAB_GET_PURCHASE_INFORMATION;
				break;
			case 4:
				code = MessageCode.GOOGLE_IAB_CONFIRM_NOTIFICATIONS;
				break;
			default:
				break;
			}
		}
		Message message = Message.obtain();
		message.what = code.ordinal();
		message.arg1 = ResultCode.fromIndex(responseCode).ordinal();
		sendToClients(this, message);
	}

	private void onPurchaseStateChanged(String signedData, String signature) {
		VerifyResult result = verify(signedData, signature);
		Logger.info("verify result:" + result);
		// Case 1 goes on to the orders. Every other case sends a SIGNATURE_VERIFY_ERROR message
		// whose arg1 is the VerifyResult ordinal; for example, NONCE_VERIFY_ERROR gives 3.
		switch (ResultCodeSwitchMap.ordinalMap[result.ordinal()]) {
		case 1:
			onVerifiedPurchases(signedData);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		default:
			Message message = Message.obtain();
			message.what = MessageCode.GOOGLE_IAB_SIGNATURE_VERIFY_ERROR.ordinal();
			message.arg1 = result.ordinal();
			sendToClients(this, message);
			break;
		}
	}

	/**
	 * 署名データを検証する。発行したナンスは検証が済んだら消す。
	 */
	private static VerifyResult verify(String signedData, String signature) {
		// Checks run in order and the first failure is returned, so empty data is reported before
		// an empty signature.
		if (signedData == null || signedData.length() == 0) {
			return VerifyResult.JSON_EMPTY_ERROR;
		}
		if (signature == null || signature.length() == 0) {
			return VerifyResult.SIGNATURE_EMPTY_ERROR;
		}
		try {
			long nonce;
			try {
				nonce = new JSONObject(signedData).getLong("nonce");
			} catch (JSONException e) {
				return VerifyResult.JSON_PARSE_ERROR;
			}
			// The nonce must be one that BillingSecurity knows. It is removed before the signature
			// check, whatever that check returns.
			if (!BillingSecurity.isNonceKnown(nonce)) {
				return VerifyResult.NONCE_VERIFY_ERROR;
			}
			BillingSecurity.removeNonce(nonce);
			if (!BillingSecurity.verifySignature(signedData, signature)) {
				return VerifyResult.SIGNATURE_VERIFY_ERROR;
			}
			return VerifyResult.RESULT_OK;
		} catch (RuntimeException e) {
			Logger.error("verify e:" + e.toString());
			return VerifyResult.OTHER_ERROR;
		}
	}

	/**
	 * 検証済みの注文: 購入済みはプラットフォームサーバーへ報告し、それ以外は確認だけする。
	 * サーバーとの通信は UI スレッドの外で行う。
	 */
	public void onVerifiedPurchases(String signedData) {
		final BillingResponseListener listener = new BillingServiceCallback(this);
		final JSONArray orders;
		try {
			// optJSONArray returns null when "orders" is missing, which ends the call without
			// sending any messages.
			orders = new JSONObject(signedData).optJSONArray("orders");
		} catch (JSONException e) {
			Logger.error("onVerifiedPurchases e:" + e.toString());
			return;
		}
		if (orders == null) {
			return;
		}
		// Read once here, so every order in this batch uses the same payment ID even if
		// onBillingError clears the field meanwhile.
		final String currentPaymentId = paymentId;
		// Listener callbacks are posted to the main looper, while the web calls run on the new
		// thread.
		final android.os.Handler main = new android.os.Handler(getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < orders.length(); i++) {
					final JSONObject order = orders.optJSONObject(i);
					final String notificationId = order.optString("notificationId");
					final PurchaseState state = PurchaseState.fromIndex(order.optInt("purchaseState", -1));
					// Orders not in the PURCHASED state only go to didNotRun with their
					// notification ID; no server call is made for them.
					if (PurchaseState.PURCHASED != state) {
						main.post(new Runnable() {
							@Override
							public void run() {
								listener.didNotRun(notificationId);
							}
						});
						continue;
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("payment_id", currentPaymentId == null ? "" : currentPaymentId);
					params.put("order_id", order.optString("orderId"));
					params.put("product_id", order.optString("productId"));
					params.put("developer_payload", order.optString("developerPayload"));
					final JsonWebApiResponse response = WebApiClient.post(WebApiRequestType.GOOGLE_PURCHASE, params);
					// Tells the listener whether a payment ID was set when the batch began.
					final boolean current = currentPaymentId != null;
					main.post(new Runnable() {
						@Override
						public void run() {
							// On SUCCESS, the item code and coin balance from the response JSON go
							// to the listener; any other result passes the whole response.
							if (WebApiResultCode.SUCCESS == response.getResultCode()) {
								JSONObject json = response.getJson();
								listener.onOkResponseReceived(notificationId, json.optString("itemCode"),
										json.optString("coinBalance"), current, state);
							} else {
								listener.onErrorResponseReceived(response, current);
							}
						}
					});
				}
			}
		}).start();
	}
}
