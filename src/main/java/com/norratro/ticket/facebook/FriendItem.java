package com.norratro.ticket.facebook;

/**
 * フレンドリストの一件
 */
final class FriendItem {

    final FacebookApiTicket ticket;

    /** 名前 */
    String name;

    /** Facebook の ID */
    String id;

    /** 選択されているか */
    boolean selected = false;

    /** 送信に成功したか */
    boolean posted = false;

    FriendItem(FacebookApiTicket ticket) {
        this.ticket = ticket;
    }
}
