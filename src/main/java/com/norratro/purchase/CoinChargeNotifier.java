/*
 * Turns a coin charge result string into an int, and posts a status bar notification for a
 * successful charge. parseCoinValue removes two kinds of comma markers, then tries an ASCII digit
 * pattern and, only if that finds nothing, a character range built from the byte constants. Both
 * public show methods use the current time as the display time and hand off to
 * showCoinChargeNotificationSub; they differ only in where the id comes from.
 */
package com.norratro.purchase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.acrodea.vividruntime.launcher.db;
import com.norratro.app.AppController;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * コインチャージ結果通知クラス. 
 */
public final class CoinChargeNotifier {
    /** UTF8：範囲開始. */
    private static final byte[] RANGE_START_BYTES = new byte[] { (byte) 0xef, (byte) 0xbc, (byte) 0x90 };
    
    /** UTF8：範囲終了. */
    private static final byte[] RANGE_END_BYTES = new byte[] { (byte) 0xef, (byte) 0xbc, (byte) 0x99 };
    
    /** UTF8：除去マーク. */
    private static final byte[] STRIP_MARKER_BYTES = new byte[] { (byte) 0xef, (byte) 0xbc, (byte) 0x8c };
    
    /**
     * コインチャージ結果数値取得.
     * @param coinText コインチャージ結果文字列
     * @return コインチャージ結果数値
     */
    public static int parseCoinValue(String coinText) {
        LogUtil.debug("getCoinIntValue() coinText:" + coinText);
        
        // -1 is returned for null or empty text, for text with no digit run, and after any
        // exception, because the value is assigned only once parseInt succeeds; an eleven-digit
        // run, for example, overflows int and gives -1.
        int coinIntValue = -1;
        
        if (null == coinText || 0 == coinText.length()) {
            LogUtil.debug("getCoinIntValue() val:" + coinIntValue);
            return coinIntValue;
        }
        
        try {
            Matcher m = null;
            // "," を除去
            String strippedCoinText = coinText.replaceAll(",", "");
            
            // UTF-8で全角のカンマが入っているため特定して除去
            String strStripMarker = new String(STRIP_MARKER_BYTES, "UTF-8");
            // Separators are removed before matching so that "1,200" is read as one run and gives
            // 1200, not 1; replaceAll treats the decoded marker as a regular expression.
            strippedCoinText = strippedCoinText.replaceAll(strStripMarker, "");
            
            // 数字の取得
            // まず半角を取得
            Pattern p = Pattern.compile("([0-9]+)");
            // find() takes only the first run, and group(0) is the whole match, so "10 of 20"
            // gives 10.
            m = p.matcher(strippedCoinText);
            
            // Pass 0 uses the ASCII matcher. Pass 1 runs only when pass 0 found nothing, since a
            // hit breaks out of the loop, and it swaps in a matcher over the range between the
            // decoded start and end bytes.
            for (int i = 0; i < 2; i++) {
                if (1 == i) {
                    // 全角の数字が入っている場合があるため取得
                    String rangeStart = new String(RANGE_START_BYTES, "UTF-8");
                    String rangeEnd = new String(RANGE_END_BYTES, "UTF-8");
                    
                    p = Pattern.compile(
                        "([" + rangeStart + "-" + rangeEnd + "]+)");
                    m = p.matcher(strippedCoinText);
                }                
	
                if (m.find()) {
                    coinIntValue = Integer.parseInt(m.group(0));
                    break;
                }
            }
            
        } catch (Exception e) {
            // Covers an encoding failure and NumberFormatException; the caller only sees -1.
            LogUtil.debug("getCoinIntValue() Exception e:" + e.toString());
        }
        LogUtil.debug("getCoinIntValue() val:" + coinIntValue);
        
        return coinIntValue;
    }
    
    /**
     * コインチャージ成功通知の表示.
     * @param context コンテキスト
     */
    public static void showCoinChargeNotification(Context context) {
        LogUtil.info("showNotificationCoinChargeSuccess()");
        
        // 通知のID生成
        long time = System.currentTimeMillis();
        // The cast keeps the low 32 bits of the clock, so the id may be negative; two calls in the
        // same millisecond share an id, and the later notification replaces the earlier one.
        int id = (int) time;
        
        showCoinChargeNotificationSub(context, id, time);
    }

    /**
     * コインチャージ成功通知の表示.
     * @param context コンテキスト
     * @param id 通知のID
     */
    public static void showCoinChargeNotificationWithId(Context context, int id) {
        LogUtil.info("showNotificationCoinChargeSuccess() id:"+id);
        
        long time = System.currentTimeMillis();

        // Passing the caller's id lets a later call replace the notification already shown under
        // that id.
        showCoinChargeNotificationSub(context, id, time);
    }

    /**
     * コインチャージ成功通知の表示のサブメソッド.
     * @param context コンテキスト
     * @param id 通知のID
     * @param when 表示する日時
     */
    private static void showCoinChargeNotificationSub(Context context, int id, long when) {
        LogUtil.info("showNotificationCoinChargeSuccessSub() id:"+id + " when:"+when);
        
        try {
            // アプリID取得
            String appId = AppController.getInstance().getAppId();
            try {
                // 数値以外は空をセット
                Integer.parseInt(appId);
            } catch (Exception e) {
                // A null or non-numeric app id makes parseInt throw, so the tap intent is built
                // with an empty id.
                appId = "";
            }
            LogUtil.info("showNotificationCoinChargeSuccess() appId:" + appId);
            
            // 通知アイコン取得
            int notiIconId = ResourceUtil.getNotificationIconId(context);
            
            Resources res = context.getResources();
            
            // 通知メッセージ
            String msg = context.getString(res.getIdentifier(
                    "ggee_notification_msg_coin_charge_success", "string", context.getPackageName()));
            
        // アプリ名取得
            int appNameId = ResourceUtil.getAppNameId(context);
            // Zero means no app name resource was found, so db.defaultAppNameId is used instead.
            if (0 == appNameId) {
                appNameId = db.defaultAppNameId;
            }
            String appName = context.getString(appNameId);
            LogUtil.debug("showNotificationCoinChargeSuccess() appName:" + appName);
            
            // 通知設定
            Notification noti = new Notification(notiIconId, msg, when);
            
            // 通知タップ時のインテントを設定
            Intent intent = AppController.getInstance().createAppIntent(appId);
            // Using the notification id as the request code with FLAG_CANCEL_CURRENT cancels an
            // earlier matching PendingIntent, so a tap always uses the freshly built intent.
            PendingIntent pending = PendingIntent.getActivity(context,
                    id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // 通知を設定
            noti.setLatestEventInfo(context, msg, appName, pending);
            // タップされたら通知を消す
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            
            // 通知送信
            NotificationManager manager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // Any failure above, such as a missing string resource, skips this step and is only
            // logged.
            manager.notify(id, noti);
            
        } catch (Exception e) {
            LogUtil.error("showNotificationCoinChargeSuccess() Exception e:" + e.toString());
        }
    }

}
