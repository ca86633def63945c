/*
 * WebViewClient that lets http and https links load inside the WebView. It sends every other URL
 * to an ACTION_VIEW activity and logs the error if none can start.
 */
package com.norratro.sns;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norratro.utils.android.LogUtil;

/**
 * SNS ページ用 WebViewClient。http, https はビューの中で開き、他のスキームは外のアクティビティに渡す。
 */
public class SnsWebViewClient extends WebViewClient {

    protected final WebView webView;
    protected final Context context;

    public SnsWebViewClient(final WebView webView, final Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.error("shouldOverrideUrlLoading url:" + url + " e:" + e.toString());
        }
        // Returning true stops the WebView from loading the URL, whether or not the activity
        // started.
        return true;
    }
}
