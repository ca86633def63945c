package com.norratro.purchase;

/**
 * 購入情報を保持するクラス.
 */
final class PurchaseRecord {
    
    /** 開発者の定義エラーメッセージ */
    String message = "";
        
    /** サービス定義タイトル */
    String title = "";
            
    /** エラーコード */
    int errorCode = -1;
                    
    /** エラー詳細 */
    String detail = "";

    /**
     * コンストラクタ.
     */
    private PurchaseRecord() {
    }
    
}
