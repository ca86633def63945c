/*
 * WebView for the coin purchase page; it enables JavaScript, installs its own WebViewClient and
 * exposes SocialPurchaseJI to the page as "SocialPurchase". Each page call becomes a message on
 * the handler passed in by the purchase screen. That handler then does the actual work on its
 * looper's thread.
 */
package com.norratro.purchase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norratro.utils.android.LogUtil;

/**
 * コイン購入ページの WebView. ページからは SocialPurchaseJI を "SocialPurchase" として呼ぶ.
 */
public final class SocialPurchaseWebView extends WebView {

    /** 購入ページが終わって戻るときの URL */
    static final String RETURN_URL_PREFIX = "ggee-purchase://return";

    /** 購入ページを閉じるときの URL */
    static final String CLOSE_URL_PREFIX = "ggee-purchase://close";

    /** 購入画面のハンドラ */
    Handler handler;

    @SuppressLint("SetJavaScriptEnabled")
    SocialPurchaseWebView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new SocialPurchaseWebViewClient(this, context));
        addJavascriptInterface(new SocialPurchaseJI(this), "SocialPurchase");
    }

    /**
     * ページから呼ばれる購入処理.
     */
    final class SocialPurchaseJI {

        /** この JS インターフェースの WebView */
        final SocialPurchaseWebView outer;

        /** 購入開始の一時停止 */
        boolean lockPurchaseStart = false;

        SocialPurchaseJI(SocialPurchaseWebView outer) {
            this.outer = outer;
        }

        /** コインチャージ開始. 2 秒以内の次の開始は無視する. */
        @JavascriptInterface
        public void purchaseStart(int coinId) {
            LogUtil.debug("purchaseStart coinId:" + coinId + " lock:" + lockPurchaseStart);
            // Drops a repeated start while the previous one is still locked.
            if (lockPurchaseStart) {
                return;
            }
            lockPurchaseStart = true;
            // arg1 carries the coin ID. The lock is set first, so any call that arrives before
            // DelayedUnlockRunnable clears it returns early.
            outer.handler.sendMessage(outer.handler.obtainMessage(458754, coinId, 0));
            outer.handler.post(new DelayedUnlockRunnable(this));
        }

        /** URL を返して閉じる. */
        @JavascriptInterface
        public void purchaseClose(String url) {
            // The URL travels to the handler as the message's obj.
            outer.handler.sendMessage(outer.handler.obtainMessage(458755, url));
        }

        /** 閉じるボタン. */
        @JavascriptInterface
        public void close() {
            outer.handler.sendEmptyMessage(458756);
        }
    }
}
