/*
 * Shows the purchase page named by the intent's "url" in a SocialPurchaseWebView and talks to
 * InAppBillingService through Messengers. startCoinPurchase builds a purchase message holding the
 * coin ID, the purchase data as payload and a fresh payment UUID. If the service is not bound yet,
 * it parks the message and binds; onServiceConnected then sends a first message followed by the
 * parked one. Replies arrive on the main looper: an OK purchase reply launches Google Play's
 * purchase intent, and a confirm reply with an item code shows the coin charge notification.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norratro.purchase.google.InAppBillingService;
import com.norratro.purchase.google.MessageCode;
import com.norratro.purchase.google.ResultCode;
import com.norratro.utils.android.LogUtil;

import java.util.UUID;

/**
 * ソーシャルWeb購入アクティビティ. インテントの "url" のページを開き、"purchaseData" を保持する.
 */
public final class SocialWebPurchaseActivity extends Activity {

    /** 購入データ、Google Play の購入の開発者ペイロードになる */
    String purchaseData;

    /** 課金サービスへの送信先、接続するまで null */
    private Messenger billing;

    /** 課金サービスからの返信 */
    private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onBillingReply(msg);
            return true;
        }
    }));

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Wraps the service's binder, which onBind builds around ServiceMessageHandler.
            billing = new Messenger(binder);
            send(Message.obtain(null, 4097));
            // A purchase requested before the connection is sent after the first message, then
            // cleared so it is not sent twice.
            if (pendingPurchase != null) {
                send(pendingPurchase);
                pendingPurchase = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billing = null;
        }
    };

    /** 接続を待っている購入要求 */
    private Message pendingPurchase;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        purchaseData = getIntent().getStringExtra("purchaseData");
        SocialPurchaseWebView view = new SocialPurchaseWebView(this, new PurchaseActivityHandler(this));
        setContentView(view);
        view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Only a connected service receives the final message and the unbind.
        if (billing != null) {
            send(Message.obtain(null, 33282));
            unbindService(connection);
            billing = null;
        }
        super.onDestroy();
    }

    /**
     * コインアイテムの Google Play 購入を課金サービスのクライアントとして始める.
     */
    static void startCoinPurchase(SocialWebPurchaseActivity activity, String purchaseData, int coinId) {
        Message purchase = Message.obtain(null, 8194);
        Bundle data = new Bundle();
        data.putString("itemId", String.valueOf(coinId));
        data.putString("developerPayload", purchaseData);
        // Each call gets a new random payment ID, so each purchase request carries a distinct one.
        data.putString("paymentId", UUID.randomUUID().toString());
        purchase.setData(data);
        if (activity.billing != null) {
            activity.send(purchase);
        } else {
            // Only one purchase can wait here; a second call before the connection replaces the
            // first.
            activity.pendingPurchase = purchase;
            activity.bindService(new Intent(activity, InAppBillingService.class), activity.connection, BIND_AUTO_CREATE);
        }
    }

    private void send(Message message) {
        // Every outgoing message names replies as its replyTo, which is how the service's answers
        // reach onBillingReply.
        message.replyTo = replies;
        try {
            billing.send(message);
        } catch (RemoteException e) {
            LogUtil.error("send e:" + e.toString());
        }
    }

    private void onBillingReply(Message msg) {
        MessageCode code = MessageCode.fromIndex(msg.what);
        LogUtil.debug("onBillingReply " + code + " arg1:" + msg.arg1);
        // All checks must pass: a purchase reply, RESULT_OK in arg1, and a bundle holding
        // PURCHASE_INTENT. peekData reads the bundle without creating an empty one.
        if (MessageCode.GOOGLE_IAB_REQUEST_PURCHASE == code && ResultCode.RESULT_OK.ordinal() == msg.arg1
                && msg.peekData() != null && msg.peekData().containsKey("PURCHASE_INTENT")) {
            PendingIntent purchaseIntent = msg.getData().getParcelable("PURCHASE_INTENT");
            try {
                // Starts Google Play's checkout UI from the pending intent; failures are only
                // logged.
                startIntentSender(purchaseIntent.getIntentSender(), null, 0, 0, 0);
            } catch (Exception e) {
                LogUtil.error("startIntentSender e:" + e.toString());
            }
        } else if (MessageCode.GOOGLE_IAB_CONFIRM_NOTIFICATIONS == code && msg.peekData() != null
                && msg.peekData().containsKey("itemCode")) {
            CoinChargeNotifier.showCoinChargeNotification(getApplicationContext());
        }
    }
}
