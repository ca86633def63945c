/*
 * Turns messages sent to the purchase activity into actions, chosen by their what code. One code
 * starts a coin purchase with the coin id taken from arg1. Two codes finish the activity with
 * RESULT_OK or RESULT_CANCELED and put msg.obj in the returnUrl extra. One code finishes the
 * activity without setting a result.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.LogUtil;

/**
 * ソーシャルWeb購入アクティビティのハンドラ.
 */
final class PurchaseActivityHandler extends Handler {

    final SocialWebPurchaseActivity activity;

    PurchaseActivityHandler(SocialWebPurchaseActivity activity) {
        this.activity = activity;
    }

    /**
     * ハンドリング.
     * @param msg メッセージ
     */
    @SuppressWarnings("synthetic-access")
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // コインチャージ開始
        case 458754:
            LogUtil.debug("mHandler() HANDLER_TYPE_PURCHASE_START coinid:" + msg.arg1);
            // The activity's purchaseData is read when the message is handled, not when it was
            // sent.
            SocialWebPurchaseActivity.startCoinPurchase(activity, activity.purchaseData, msg.arg1);
            break;

        // コインチャージwebviewを閉じる
        case 458755:
            LogUtil.debug("mHandler() HANDLER_TYPE_PURCHASE_CLOSE url:" + msg.obj);

            // 結果の設定
            final Intent retIntent = new Intent();
            // msg.obj must be a String or null; any other type throws ClassCastException here.
            retIntent.putExtra("returnUrl", (String) msg.obj);

            activity.setResult(Activity.RESULT_OK, retIntent);
            activity.finish();
            break;

        // 戻りURLを検知した場合
        case 458757:
            LogUtil.debug("mHandler() HANDLER_TYPE_RETURN");

            final Intent retIntentCancel = new Intent();
            retIntentCancel.putExtra("returnUrl", (String) msg.obj);

            activity.setResult(Activity.RESULT_CANCELED, retIntentCancel);
            activity.finish();
            break;

        // ボタンでCLOSEを呼び出された場合
        case 458756:
            LogUtil.debug("mHandler() HANDLER_TYPE_CLOSE");

            // デフォルトはCANCELED
            activity.finish();
            break;
        // Unknown codes are ignored.
        default:
            break;
        }
    }
}
