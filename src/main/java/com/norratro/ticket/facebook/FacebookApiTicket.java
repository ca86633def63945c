/*
 * Wraps the Facebook SDK so that a caller off the UI thread gets blocking calls that return an
 * integer result code. socialFacebookActivity and socialFacebookInvite each log in first, then run
 * dialog and request steps in order, and stop at the first non-zero code. Dialogs are created on
 * the UI thread through small Runnables that store the shown dialog in mDialog. Meanwhile the
 * calling thread waits on a fresh ResultWaiter in mResultWaiter until something sets a result, for
 * example focusChange or stop. mFriendList is filled from a request and holds each friend's
 * selected and posted flags, which the posting step reads.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.norratro.facebook.FacebookApi;
import com.norratro.ticket.shortcut.TicketHelper;
import com.norratro.utils.FileUtil;
import com.norratro.utils.noProguardInterface;
import com.norratro.utils.android.DebugLog;
import com.norratro.utils.android.DialogUtil;
import com.norratro.utils.android.ResultWaiter;
import com.norratro.vividruntime.game_ticket_1791.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fbSDKラッパークラス
 * 主にクライアントのSDKの呼び出しを
 * 非同期I/F ->同期I/F変換する
 */
public class FacebookApiTicket implements FacebookApi, noProguardInterface {

    /** fbSDK */
    Facebook mFacebook = null;
    
    /** AsncRunner */
    private AsyncFacebookRunner mAsyncRunner = null;

    /** 結果取得時のフラグと結果値を格納 */
    ResultWaiter mResultWaiter = null;
    
    /** Facebook Graph API　Base URL */
    private static final String GRAPH_URL = "https://graph.facebook.com/";
    
    /** 確認ダイアログを表示するフラグ */
    private static final int FLG_ACTIVITY_CONF = 1;
    
    /** friendListのリスト */
    private ArrayList<FriendItem> mFriendList = null;
    
    /** 表示中ダイアログ */
    Dialog mDialog = null;
    
    /** cacheDir */
    String mCacheDir = null;
    
    /** SDCardStatus */
    boolean mSDCardStatus = false;

    /** ログインリスナー中か */
    private boolean mIsLoginDialog = false;
    
    /** faceBook使用の権限 */
    static final String[] PERMISSIONS = new String[] {
        "publish_stream",
        "read_stream",
        "offline_access"
    };
    
    /** アクティビティ送信対象数 */
    private int mActivityAllCnt = 0;
    
    /** アクティビティ送信完了カウンタ */
    private int mActivityEndCnt = 0;
    
    /** リスナーエラーフラグ */
    int mListenerError = 0;
    
    /** Json変換キー */
    private static final String[] PARAMS_KEY_TBL = {
        "version",
        "privacy",
        "message",
        "link",
        "name",
        "caption",
        "picture",
        "description"
    };

    /**
     * コンストラクタ
     */
    public FacebookApiTicket() {
        // One Facebook instance, and a runner over it, is built per ticket from getAppId.
        // loginFacebook checks this instance's session, and setActivityBundle takes its access
        // token from it.
        DebugLog.debug("FacebookApiTicket create");
        mFacebook = new Facebook(getAppId());
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        // The list object lives as long as the ticket; setFriendList clears and refills it rather
        // than replacing it.
        mFriendList = new ArrayList<FriendItem>();
    }

    /**
     * フロントにフォーカスが映ったか通知
     * @param focus フォーカス有無
     */
    @Override
    public void focusChange(final boolean focus) {
        DebugLog.debug("FacebookApiTicket focusChange focus: " + focus);
        // Focus coming back while a login wait is pending releases that wait with false.
        // loginFacebook ignores the boolean, so after such a release the outcome depends on
        // mListenerError alone.
        if (focus && mIsLoginDialog) {
            //ログインでフォーカス戻る場合はfalseを通知する
            if (null != mResultWaiter) {
            	mResultWaiter.setResult(false);
            }
        }
    }
    
    /**
     * アプリケーションIDの取得
     * @return アプリケーションID
     */
    public String getAppId() {
        DebugLog.debug("FacebookApiTicket getAppId");
        return "";
    }
    
    /**
     * アプリ側でonActivityResult通知
     * @param requestCode リクエストコード
     * @param resultCode リザルトコード
     * @param data インテント
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        DebugLog.debug("FacebookApiTicket onActivityResult requestCode: " + requestCode);
        if (null != mFacebook) {
            // Passes the authorization activity result to the SDK, so a login started by
            // LoginRunnable in a separate activity can complete.
            mFacebook.authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * facebook activity
     * @param act アクティビティ
     * @param message 投稿内容のJSON文字列
     * @param flg 通知定義フラグ
     * @return 結果コード
     *   0 = 成功
     *  -1 = 内部処理エラー
     *  -5 = 引数エラー
     *  -9 = キャンセル
     *  -6 = ネットワークエラー
     */
    @Override
    public int socialFacebookActivity(final Activity act, final String message, final int flg) {
        DebugLog.debug("FacebookApiTicket socialFacebookActivity json: " + message + " flg: " + flg);
        // The steps are chained: each runs only when the previous one returned 0, and the first
        // non-zero code is returned. Example: the user cancels the confirmation, setConfDialog
        // returns -9, and nothing is posted.
        int result = -1;
        //ログイン処理
        result = loginFacebook(act);
        if (result == 0) {
            //ダイアログ出力
            result = setConfDialog(act, flg);
            if (result == 0) {
                // インテントをパースして引数を格納
                result = activityToMine(act, message);
            }
        }
        return result;
    }

    /**
     * facebook invite
     * 
     * @param act アクティビティ
     * @param message 投稿内容のJSON文字列
     * @param flg 通知定義フラグ
     * @return 結果コード
     *          0 = 成功
     *         -1 = 内部処理エラー
     *         -5 = 引数エラー
     *         -9 = キャンセル
     *         -6 = ネットワークエラー
     */
    @Override
    public int socialFacebookInvite(final Activity act, final String message, final int flg) {
        DebugLog.debug("FacebookApiTicket socialFacebookInvite json: " + message + " flg: " + flg);
        // Same chaining as socialFacebookActivity, over four steps. If no friend is ticked in the
        // dialog, the chain still reaches activityToList, which returns 0 without sending
        // anything.
        int result = -1;
        //ログイン処理
        result = loginFacebook(act);
        if (result == 0) {
            //friendリスト取得
            result = setFriendList(act);
            if (result == 0) {
                //フレンド選択ダイアログ表示
                result = setListDialog(act);
                if (result == 0) {
                    //選択したフレンドへアクティビティ送信
                    result = activityToList(act, message);
                }
            }
        }
        return result;
    }
    
    /**
     * アクティビティ（自分のフィードに反映する)レスポンス通知
     *
     * @param activity アクティビティ
     * @param json インテントのJSON文字列
     * @return リザルトコード
     */
    private int activityToMine(final Activity activity,
            final String json) {
        // The bundle is built and checked before any dialog appears, so bad JSON returns -5
        // without a progress dialog ever showing.
        int responseResult = -1;
        
        //Json生成
        Bundle params = new Bundle();
        responseResult = setActivityBundle(params, json);
        if (0 != responseResult) {
            return responseResult;
        }
        
        //wheel dialog表示
        Runnable run1 = new MineProgressRunnable(this, activity);
        // Only the dialog goes to the UI thread. The request below runs synchronously on the
        // calling thread, and this method returns only after it finishes.
        activity.runOnUiThread(run1);
        
        //データリクエスト
        String response = null;
        // FileNotFoundException and MalformedURLException are subclasses of IOException, so they
        // are caught first and give -1. Only other IO failures are reported as the network code
        // -6.
        try {
            response = mFacebook.request("me/feed", params, "POST");
            responseResult = getRequestError(response);
        } catch (FileNotFoundException e) {
            DebugLog.error("FacebookApiTicket activityToMine error not file");
            responseResult = -1;
        } catch (MalformedURLException e) {
            DebugLog.error("FacebookApiTicket activityToMine error invalid endpoint");
            responseResult = -1;
        } catch (IOException e) {
            DebugLog.error("FacebookApiTicket activityToMine error network");
            responseResult = -6;
        } 
        
        //wheel dialog消す
        Runnable run2 = new MineProgressDismissRunnable(this);
        // Every exception from the request is caught above, so the dismiss is posted on both
        // success and failure.
        activity.runOnUiThread(run2);

        //成功失敗判定
        if (0 == responseResult) {
            DebugLog.debug("FacebookApiTicket activityToMine success");
            return 0;
        }
        
        return responseResult;
    }

    /**
     * アクティビティ（フレンドリストに反映)レスポンス通知
     * @param activity アクティビティ
     * @param json インテントのJSON文字列
     * @return リザルトコード
     */
    private int activityToList(final Activity activity,
            final String json) {
        int responseResult = -1;
        
        //選択数を初期化
        mActivityAllCnt = 0;
        
        //選択カウントを行う
        for (final FriendItem friend : mFriendList) {
            if (friend.selected) {
                mActivityAllCnt++;
            }
        }
        
        //フレンドが選択されているか確認
        if (0 >= mActivityAllCnt) {
            // No friend selected counts as success, and no request is sent.
            return 0;
        }
        
        //Json生成
        Bundle params = new Bundle();
        // One bundle built from the JSON is reused unchanged for every friend's request.
        responseResult = setActivityBundle(params, json);
        if (0 != responseResult) {
            return responseResult;
        }
        
        //wheel dialog表示
        Runnable run1 = new ListProgressRunnable(this, activity);
        activity.runOnUiThread(run1);
        
        //データ用意
        String response = null;
        int errorResult = 0;
        // Each selected friend gets its own POST to "<id>/feed". A failure does not stop the loop:
        // posted records each outcome, and errorResult keeps the code of the last failure.
        // Example: with three friends selected, if the second fails with -6 and the others
        // succeed, posted is true, false, true and the method returns -6.
        for (final FriendItem friend : mFriendList) {
            if (!friend.selected) {
                continue;
            }

            //データリクエスト
            try {
                response = mFacebook.request(friend.id + "/feed", params, "POST");
                responseResult = getRequestError(response);
            } catch (FileNotFoundException e) {
                DebugLog.error("FacebookApiTicket activityToList error not file");
                responseResult = -1;
            } catch (MalformedURLException e) {
                DebugLog.error("FacebookApiTicket activityToList error invalid endpoint");
                responseResult = -1;
            } catch (IOException e) {
                DebugLog.error("FacebookApiTicket activityToList error network");
                responseResult = -6;
            } 
            
            //成功失敗判定
            if (0 != responseResult) {
                //エラーコードを保持
                errorResult = responseResult;
                //成功したかを取得 true = 成功 false = 失敗
                friend.posted = false;
            } else {
                //成功したかを取得 true = 成功 false = 失敗
                friend.posted = true;
            }
        }
        
        //wheel dialog消す
        Runnable run2 = new ListProgressDismissRunnable(this);
        // The dismiss is posted after the whole loop, so one progress dialog covers all the
        // requests.
        activity.runOnUiThread(run2);
        
        //エラーがある場合
        if (0 != errorResult) {
            return errorResult;
        }
        
        DebugLog.debug("FacebookApiTicket activityToList success");
        return 0;
    }

    /**
     * JSONデータ上の引数をBundleに変換
     * @param params 引数のバンドル
     * @param json json文字列
     * @return リザルトコード
     */
    private int setActivityBundle(final Bundle params, final String json) {
        // Only keys listed in PARAMS_KEY_TBL are copied, and their values are read as strings.
        // "version" is kept aside for the check below and is not sent. "privacy" is wrapped into a
        // JSON object with a single "value" member. Any exception while parsing, such as text that
        // is not a JSON object, returns -5.
        String version = null;
        try {
            final JSONObject jsonObj = new JSONObject(json);
            final Iterator<String> keys = jsonObj.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                String value = jsonObj.getString(key);

                boolean found = false;
                for (String paramKey : PARAMS_KEY_TBL) {
                    if (paramKey.equals(key)) {
                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    continue;
                }
                
                if (key.equals("version")) {
                    version = value;
                } else if(key.equals("privacy")) {
                	final JSONObject privacy = new JSONObject();
                    privacy.put("value", value);
                    params.putString("privacy", privacy.toString());
                } else {
                    params.putString(key, value);
                }
            }
        } catch (Exception e) {
            DebugLog.error("setActivityBundle error:" + e);
            return -5;
        }
        // The session's access token is added to the bundle before the version checks, whatever
        // their outcome.
        params.putString("access_token", mFacebook.getAccessToken());
        
        //バージョン1の場合
        if (version != null && version.equals("1")) {
            if (!params.containsKey("message") && !params.containsKey("link")) {                   
                DebugLog.error("setActivityBundle not mandatory key error");
                return -5;
            } else {
                if (params.containsKey("message") && params.getString("message").length() <= 0) {
                    return -5;
                }
                if (params.containsKey("link") && params.getString("link").length() <= 0) {
                    return -5;
                }
                if (!params.containsKey("link")) {
                    params.remove("name");
                    params.remove("caption");
                    params.remove("description");
                }
                return 0;
            }
        } else {
            DebugLog.error("setActivityBundle not version key error");
            return -5;
        }
    }
    
    /**
     * ConfDialog表示呼び出し
     * @param act アクティビティ
     * @param flg フラグ
     * @return リザルトコード
     */
    private int setConfDialog(final Activity act, final int flg) {
        // Only bit 0 of flg, FLG_ACTIVITY_CONF, asks for confirmation. Example: flg 3 shows the
        // dialog, while flg 2 skips it and returns 0 at once.
        if ((flg & FLG_ACTIVITY_CONF) > 0) {
            //ダイアログ出力要求
            Runnable run1 = new ConfirmDialogRunnable(this, act);
            act.runOnUiThread(run1);
            // A false result from the wait, such as the one stop sets, becomes the cancel code -9.
            mResultWaiter = new ResultWaiter();
            if (!mResultWaiter.waitResult()) {
                return -9;
            }
        }
        return 0;
    }
    
    /**
     * ログイン
     * @param act アクティビティ
     * @return リザルトコード
     */ 
    private int loginFacebook(final Activity act) {
        // A valid session skips the dialog, so repeated calls authorize only once per session.
        if (mFacebook.isSessionValid()) {
            //すでにログイン済み
            DebugLog.debug("FacebookApiTicket loginFacebook already login");
        } else {
            //fbログインダイアログ表示要求
            Runnable runLogin = new LoginRunnable(this, act);
            act.runOnUiThread(runLogin);
            // The flag is raised only for the length of the wait, so focusChange releases a login
            // wait but not a dialog wait.
            mIsLoginDialog = true;
            mResultWaiter = new ResultWaiter();
            // The boolean from the wait is ignored. The step fails only when mListenerError is
            // non-zero, and that value is returned as the result code.
            mResultWaiter.waitResult();
            mIsLoginDialog = false;
            if (0 != mListenerError) {
                //ログインリスナーエラー(キャンセルなど)
                return mListenerError;
            }
            DebugLog.debug("FacebookApiTicket loginFacebook login done");
        }
        return 0;
    }
    
    /**
     * ログアウト
     * @param act アクティビティ
     * @return リザルトコード
     */
    private int logoutFacebook(final Activity act) {
        // Unlike the other request methods, every failure here, network errors included, is
        // returned as -1.
        int responseResult = -1;
        String response = null;
        try {
            response = mFacebook.logout(act.getApplicationContext());
            responseResult = getRequestError(response);
        } catch (FileNotFoundException e) {
            DebugLog.error("FacebookApiTicket logoutFacebook error not file");
            responseResult = -1;
        } catch (MalformedURLException e) {
            DebugLog.error("FacebookApiTicket logoutFacebook error invalid endpoint");
            responseResult = -1;
        } catch (IOException e) {
            DebugLog.error("FacebookApiTicket logoutFacebook error network");
            responseResult = -6;
        }
        
        //成功失敗判定
        if (0 != responseResult) {
            return -1;
        }
        
        DebugLog.debug("FacebookApiTicket logoutFacebook logout done");
        return 0;
    }
    
    /**
     * リクエストエラーの取得
     * @param response レスポンス文字列
     * @return リザルトコード
     */
    private int getRequestError(final String response) {
        try {
            // An empty response is an error. A FacebookError or JSONException from the check gives
            // -1, and anything else passes as 0.
            if (response.length() == 0) {
                throw new FacebookError("auth.expireSession failed");
            } 
            Util.parseJson(response);
        } catch (FacebookError ex) {
            DebugLog.error("FacebookApiTicket request error: " + ex.getMessage());
            return -1;
        } catch (JSONException ex) {
            DebugLog.error("FacebookApiTicket request error: " + ex);
            return -1;
        }

        return 0;
    }
    
    /**
     * friendsのデータリストを取得
     * @param activity アクティビティ
     * @return リザルトコード
     */
    private int setFriendList(final Activity activity) {
        int responseResult = -1;
        // Clearing first drops the friends and selections of an earlier invite before the new
        // response is added.
        mFriendList.clear();

        //locale取得
        String nowLocale = "en_US";
        try {
            nowLocale = activity.getResources().getConfiguration().locale.toString();
        } catch (Exception e) {
            //パラメータの付与は任意のため処理停止はさせない
        }
        
        //wheel dialog表示
        Runnable run1 = new FriendProgressRunnable(this, activity);
        activity.runOnUiThread(run1);

        String response = null;
        try {
            //データリクエスト
            Bundle params = new Bundle();
            params.putString("locale", nowLocale);
            response = mFacebook.request("me/friends", params);
            responseResult = getRequestError(response);
            if (0 == responseResult) {
                // The body is turned into FriendItems only after getRequestError has accepted it.
                responseResult = setJsonToList(response);
            }
        } catch (FileNotFoundException e) {
            DebugLog.error("FacebookApiTicket setFriendList error not file");
            responseResult = -1;
        } catch (MalformedURLException e) {
            DebugLog.error("FacebookApiTicket setFriendList error invalid endpoint");
            responseResult = -1;
        } catch (IOException e) {
            DebugLog.error("FacebookApiTicket setFriendList error network");
            responseResult = -6;
        } 
        
        //wheel dialog消す
        Runnable run2 = new FriendProgressDismissRunnable(this);
        activity.runOnUiThread(run2);
        
        //成功失敗判定
        if (0 != responseResult) {
            return responseResult;
        } 
        
        DebugLog.debug("FacebookApiTicket setFriendList success");
        return 0;
    }
    
    /**
     * JSONデータをリストに変換
     * @param response レスポンス文字列
     * @return リザルトコード
     */
    private int setJsonToList(final String response) {
        
        // Expects an object whose "data" array holds objects with "name" and "id". A missing key
        // or wrong type throws JSONException and returns -1, but friends added before the bad
        // entry stay in mFriendList. Example: if the second of two entries lacks "id", one friend
        // stays in the list and the method returns -1.
        String name;
        String id;
        JSONArray data;
        JSONObject oneData;
        
        try {
            //フレンドリスト取得
            final JSONObject json = new JSONObject(response);
            data = json.getJSONArray("data");
            FriendItem friend;
            int max = 0;
           if (null != data) {
                max = data.length();
           }
            for (int index = 0; index < max; index++) {
                oneData = data.getJSONObject(index);
                name = oneData.getString("name");
                id = oneData.getString("id");
                //リストに反映
                friend = new FriendItem(this);
                friend.name = name;
                friend.id = id;
                mFriendList.add(friend);
            }
        } catch (JSONException e) {
            DebugLog.error("FriendListAdapter setJsonToList error:" + e);
            return -1;
        }
        
        return 0;
    }
    
    /**
     * リスト表示
     * @param activity アクティビティ
     * @return リザルトコード
     */
    private int setListDialog(final Activity activity) {
        //SDカードのステータスを確認する
        mSDCardStatus = TicketHelper.isSdCardMounted(null, activity.getApplicationContext());

        //表示前に必要なものを集める
        Context context = activity.getApplicationContext();
        //キャッシュディレクトリ作成
        StringBuilder sb = new StringBuilder();
        // Both branches end with "/", so mCacheDir can be joined directly with a file name.
        // Without external storage getExternalCacheDir gives null, and the path is built by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && null != context.getExternalCacheDir()) {
            sb.append(context.getExternalCacheDir().getPath());
            sb.append("/");
        } else {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append("/Android/data/");
            sb.append(context.getPackageName());
            sb.append("/cache/");
        } 
        mCacheDir = sb.toString();
        //ディレクトリが存在しない場合は作る
        if (!new File(mCacheDir).isDirectory()) {
            //ファイルディレクトリを作る
            new File(mCacheDir).mkdirs();
        }
         
        //ダイアログ出力要求
        Runnable runList = new FriendDialogRunnable(this, activity);
        activity.runOnUiThread(runList);

        mResultWaiter = new ResultWaiter();
        // The cache directory is removed on both paths once the dialog has given its result; a
        // false result becomes -9.
        if (!mResultWaiter.waitResult()) {
            deleteCacheDir();
            return -9;
        }
        deleteCacheDir();
        DebugLog.debug("FacebookApiTicket setListDialog done");
        return 0;
    }
    
    /**
     * キャッシュファイルの削除
     */
    private void deleteCacheDir() {
        //SDカードのステータスを確認する
        if (mSDCardStatus) {
            //ファイルディレクトリを消す
            final File path = new File(mCacheDir);
            // Runs only when storage was mounted at the time setListDialog ran, and relies on the
            // mCacheDir that call set.
            if (path.isDirectory()) {
                FileUtil.deleteDirectory(path);
            }
        }
    }

    /**
     * アクティビティ送信確認ダイアログの生成
     * @param activity アクティビティ
     * @return ダイアログ
     */
    final Dialog createDialogConf(final Activity activity) {
        // Called on the UI thread by ConfirmDialogRunnable. The dialog is not cancelable, so it
        // closes only through its two buttons or through stop.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.ggee_check_activity_dialog_title));
        builder.setMessage(activity.getString(R.string.ggee_check_activity_dialog_msg));
        DialogUtil.applyStyle(builder);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.ggee_Main_Yes), new ConfirmYesListener(this));
        builder.setNegativeButton(activity.getString(R.string.ggee_cancel), new ConfirmCancelListener(this));
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * フレンド選択ダイアログの生成
     * @param activity アクティビティ
     * @return ダイアログ
     */
    final Dialog createDialogFriend(final Activity activity) {
        // The adapter shows mFriendList itself, the same list activityToList later scans for
        // selected friends.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogUtil.applyStyle(builder);
        builder.setCancelable(false);
        builder.setTitle(activity.getString(R.string.ggee_frined_list_title));
        builder.setPositiveButton(activity.getString(R.string.ggee_frined_list_ok), new FriendOkListener(this));
        builder.setNegativeButton(activity.getString(R.string.ggee_cancel), new FriendCancelListener(this));
        builder.setAdapter(new FriendListAdapter(this, activity, mFriendList), new FriendItemClickListener(this));
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 処理中ダイアログの生成
     * @param activity アクティビティ
     * @return ダイアログ
     */
    final Dialog createDialogProgress(final Activity activity) {
        // Not cancelable, so the back key can't close it while a request is running.
        AlertDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.ggee_main_wait_message));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
    
    /**
     * 処理停止
     */
    @Override
    public void stop() {
        DebugLog.debug("FacebookApiTicket stop");
        // Dismisses whatever dialog is shown and releases any pending wait with false, which
        // setConfDialog and setListDialog turn into -9.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (null != mResultWaiter) {
            mResultWaiter.setResult(false);
        }
    }
}
