/*
 * Schedules the release of the purchase start lock held in jsInterface: run posts an
 * UnlockPurchaseStartRunnable to the outer view's handler, and that runnable clears
 * lockPurchaseStart 2000 ms after run executes.
 */
package com.norratro.purchase;

/**
 * 購入処理を一定時間遅れて可能とするRunnable.
 */
final class DelayedUnlockRunnable implements Runnable {

    /** 購入処理一時停止ロック変数を持つJSエクスポートクラス */
    final SocialPurchaseWebView.SocialPurchaseJI jsInterface;
    
    /**
     * コンストラクタ.
     * @param jsInterface 購入処理一時停止ロック変数を持つJSエクスポートクラス
     */
    DelayedUnlockRunnable(SocialPurchaseWebView.SocialPurchaseJI jsInterface) {
        this.jsInterface = jsInterface;
    }
    
    /** 
     * {@inheritDoc} 
     */
    @SuppressWarnings("synthetic-access")
    @Override
    public final void run() {
        // 2秒後にロック解除をセット
        this.jsInterface.outer.handler.postDelayed(
                new UnlockPurchaseStartRunnable(this), 2000);
    }
    
}
