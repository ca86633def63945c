/*
 * Forwards each message to PurchaseController.openPurchaseScreen together with the owner, using
 * msg.what as its only input; arg1, arg2 and obj are never read, so senders must put everything in
 * what.
 */
package com.norratro.purchase;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.LogUtil;

/**
 * 消費型アイテム購入開始のアクティビティハンドラ.
 */
final class StartActivityHandler extends Handler {

    /** グロクラオブジェクト */
    final PurchaseController owner;
    
    /**
     * コンストラクタ.
     * @param owner グロクラ
     */
    StartActivityHandler(PurchaseController owner) {
        this.owner = owner;
    }
    
    /** 
     * ハンドリング.
     * @param msg メッセージ 
     */
    @SuppressWarnings("synthetic-access")
    @Override
    public final void handleMessage(Message msg) {
        LogUtil.debug("mStartActivityHandler handleMessage()");
        PurchaseController.openPurchaseScreen(this.owner, msg.what);
    }
    
}
