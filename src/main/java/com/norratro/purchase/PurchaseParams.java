/*
 * Holds the state of one coin charge tied to a PurchaseController; the private constructor starts
 * flag as false and itemId and payload as empty strings, never null.
 */
package com.norratro.purchase;

/**
 * コインチャージのパラメータを格納するクラス.
 */
final class PurchaseParams {

    /** グロクラオブジェクト */
    final PurchaseController owner;
    
    /** コインチャージフラグ */
    boolean flag;
    
    /** アイテムID */
    String itemId;
    
    /** コインチャージ後のペイロード */
    String payload;

    
    /**
     * コンストラクタ. 
     * @param owner グロクラオブジェクト
     */
    private PurchaseParams(PurchaseController owner) {
        this.owner = owner;
        this.flag = false;
        this.itemId = "";
        this.payload = "";
    }
}
