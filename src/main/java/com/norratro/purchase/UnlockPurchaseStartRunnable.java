/*
 * Clears lockPurchaseStart on the JS interface, reached through its parent DelayedUnlockRunnable,
 * which lets purchases start again; it runs on the handler the parent posted it to.
 */
package com.norratro.purchase;

/**
 * 購入処理可能状態に戻すRunnable.
 */
final class UnlockPurchaseStartRunnable implements Runnable {
    
    /** 一時停止制御Runnableクラス */
    final DelayedUnlockRunnable parent;
    
    /**
     * コンストラクタ.
     * @param parent 一時停止制御Runnableクラス
     */
    UnlockPurchaseStartRunnable(DelayedUnlockRunnable parent) {
        this.parent = parent;
    }
    
    /** {@inheritDoc} */
    @Override
    public final void run() {
        // 処理要求開始を状態に戻す
        this.parent.jsInterface.lockPurchaseStart = false;
    }
}
