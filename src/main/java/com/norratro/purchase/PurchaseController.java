/*
 * Opens the coin purchase screen for the game runtime. startPurchase stores the URL and purchase
 * data, starts a timer that runs SignalTimerTask every 500 ms, and sends the request code to
 * StartActivityHandler. openPurchaseScreen then builds the intent from the stored fields, starts
 * SocialWebPurchaseActivity for a result and cancels the timer.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.content.Intent;

import com.norratro.utils.android.LogUtil;

import java.util.Timer;

/**
 * コイン購入画面の起動. ゲームランタイムが自身のアクティビティと通信中表示のビューで作る.
 */
public final class PurchaseController {

    /** 通信中表示のビュー */
    public interface SignalView {
        void signal(boolean on);
    }

    /** ランタイムのアクティビティ */
    final Activity activity;

    /** 通信中表示のビュー */
    final SignalView signalView;

    private final StartActivityHandler startActivityHandler;
    private Timer signalTimer;
    private String url;
    private String purchaseData;

    public PurchaseController(Activity activity, SignalView signalView) {
        this.activity = activity;
        this.signalView = signalView;
        this.startActivityHandler = new StartActivityHandler(this);
    }

    /**
     * 購入画面を開く. 結果は requestCode でランタイムの onActivityResult に届く.
     */
    public void startPurchase(String url, String purchaseData, int requestCode) {
        LogUtil.info("startPurchase url:" + url + " requestCode:" + requestCode);
        this.url = url;
        this.purchaseData = purchaseData;
        // The fields are set before the handler message is sent, because openPurchaseScreen reads
        // url, purchaseData and signalTimer back from this object.
        signalTimer = new Timer();
        signalTimer.schedule(new SignalTimerTask(this), 0, 500);
        startActivityHandler.sendEmptyMessage(requestCode);
    }

    /** 購入画面を結果付きで開く */
    static void openPurchaseScreen(PurchaseController owner, int requestCode) {
        Intent intent = new Intent(owner.activity, SocialWebPurchaseActivity.class);
        intent.putExtra("url", owner.url);
        intent.putExtra("purchaseData", owner.purchaseData);
        owner.activity.startActivityForResult(intent, requestCode);
        owner.signalTimer.cancel();
    }
}
