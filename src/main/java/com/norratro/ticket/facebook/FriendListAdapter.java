/*
 * Backs the friend picker's list with the ticket's FriendItem list and draws each row as a
 * checkable name. FriendItemClickListener flips FriendItem.selected and calls
 * notifyDataSetChanged, and getView then redraws the check from that flag, so the selection lives
 * in the items rather than in the views.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * フレンド選択ダイアログのリスト: 名前と選択状態
 */
final class FriendListAdapter extends BaseAdapter {

    final FacebookApiTicket ticket;
    final Activity activity;
    /**
     * Held by reference: changes made to the list appear after notifyDataSetChanged.
     */
    final ArrayList<FriendItem> friends;

    FriendListAdapter(FacebookApiTicket ticket, Activity activity, ArrayList<FriendItem> friends) {
        this.ticket = ticket;
        this.activity = activity;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public FriendItem getItem(final int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, since rows have no id of their own.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Recycled rows are reused as they are; the cast relies on every row coming from the
        // multiple-choice layout inflated below.
        CheckedTextView view = (CheckedTextView) convertView;
        if (null == view) {
            view = (CheckedTextView) activity.getLayoutInflater().inflate(
                    android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        FriendItem friend = getItem(position);
        view.setText(friend.name);
        view.setChecked(friend.selected);
        return view;
    }
}
