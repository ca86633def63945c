/*
 * Intercepts navigation in the purchase WebView. URLs that start with the return or close prefix
 * are not loaded; they are sent to the view's handler as message 458757. All other URLs go to
 * SnsWebViewClient.
 */
package com.norratro.purchase;

import android.content.Context;
import android.webkit.WebView;

import com.norratro.sns.SnsWebViewClient;
import com.norratro.utils.android.LogUtil;

/**
 * ソーシャル購入専用WebViewClient
 */
final class SocialPurchaseWebViewClient extends SnsWebViewClient {

    final SocialPurchaseWebView webView;

    public SocialPurchaseWebViewClient(SocialPurchaseWebView webView, Context context) {
        super(webView, context);
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        LogUtil.debug("shouldOverrideUrlLoading() url:" + url);

        boolean result;

        // 特別なURL
        if (url.startsWith(SocialPurchaseWebView.RETURN_URL_PREFIX)
                || url.startsWith(SocialPurchaseWebView.CLOSE_URL_PREFIX)) {

            // 戻り処理をハンドラに通知
            webView.handler.sendMessage(webView.handler.obtainMessage(
                    458757, url));

            // Returning true stops the WebView from loading the URL; the handler gets it later,
            // because sendMessage only queues the message.
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }
}
