package com.norratro.purchase;

import java.util.TimerTask;

import com.norratro.utils.android.LogUtil;

/**
 * シグナル表示のタイマータスク.
 */
final class SignalTimerTask extends TimerTask {
    
    /** グロクラオブジェクト */

    final PurchaseController owner;
    
    /**
     * コンストラクタ.
     * @param owner グロクラ 
     */

    SignalTimerTask(PurchaseController owner) {
        this.owner = owner;
    }
    
    /** {@inheritDoc} */
    @SuppressWarnings("synthetic-access")
    @Override
    public final void run() {
        // タイマー起動
        LogUtil.info("Timer start");
        
        // シグナル表示(通信中)
        if (null != this.owner.signalView) {
            // This runs on the Timer thread, not the UI thread, and the signal is skipped while
            // signalView is still null.
            LogUtil.info("timer mArgView.signal");
            this.owner.signalView.signal(false);
        }
    }
}
