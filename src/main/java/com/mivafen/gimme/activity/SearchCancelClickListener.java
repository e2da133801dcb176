/*
 * Confirm-button handler for the unfollow dialog in the search results list: it sends message 5 to
 * the search activity's handler.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class SearchCancelClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;

    SearchCancelClickListener(SearchResultAdapter searchResultAdapter) {
        this.adapter = searchResultAdapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.handler.sendEmptyMessage(5);
    }
}
