/*
 * Facebook calls made by the game runtime; the two social methods take an activity, a message and
 * a flag, and return the result codes listed in the interface comment.
 */
package com.norratro.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * ゲームランタイムから呼ばれる Facebook 連携のインターフェース。<br/>
 * 結果コード 0 成功, -1 内部処理エラー, -5 引数エラー, -6 ネットワークエラー, -9 キャンセル
 */
public interface FacebookApi {
    void focusChange(boolean focus);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    int socialFacebookActivity(Activity act, String message, int flg);

    int socialFacebookInvite(Activity act, String message, int flg);

    void stop();
}
