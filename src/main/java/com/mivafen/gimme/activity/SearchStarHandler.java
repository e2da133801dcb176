/*
 * Drives the star search screen on the handler's thread, dispatching on the message code. Some
 * codes start API requests after queuing the progress indicator, one toggles follow for the
 * selected celebrity, one swaps in filter results, and one refreshes the list and may broadcast a
 * favorite change. The remaining codes show or hide progress or show a network-failure dialog.
 * Adapters, the filter and dialogs post here instead of changing the list or starting requests
 * themselves.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

import java.util.ArrayList;

class SearchStarHandler extends Handler {
    final SearchStarActivity activity;

    SearchStarHandler(SearchStarActivity searchStarActivity) {
        this.activity = searchStarActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The caption is visible only for a non-empty query, and its text formats the
                // current query into gimme_star_search_category_result.
                this.activity.resultView.setVisibility(
                        this.activity.searchInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
                this.activity.resultView.setText(this.activity.getResources().getString(
                                R.string.gimme_star_search_category_result,
                                new Object[]{this.activity.searchInput.getText().toString()}));
                break;
            case 2:
                // Message 97 is only queued, so progress appears after this message returns, once
                // startRequest has already been called.
                sendEmptyMessage(97);
                this.activity.startRequest(104);
                break;
            case 3:
                // With a query present, afterTextChanged reruns the search on the current text;
                // otherwise the list is only redrawn.
                if (this.activity.searchInput.getText().length() > 0) {
                    this.activity.afterTextChanged(this.activity.searchInput.getEditableText());
                } else {
                    this.activity.adapter.notifyDataSetChanged();
                }
                // Case 4 sets pendingCategories. Here the flag is cleared before a single
                // ACTION_FAVORITE_CHANGED broadcast goes out, with the timeline's pending refresh
                // turned off.
                if (this.activity.pendingCategories) {
                    this.activity.pendingCategories = false;
                    TimelineListActivity.setPendingRefresh(false);
                    this.activity.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED));
                }
                break;
            case 4:
                // selectedIndex must already be set by the adapter's click. The follow state read
                // here picks between the two requests below.
                String code = ((CelebrityProfile) this.activity.celebrities.get(this.activity.selectedIndex)).getCode();
                boolean gimme = CodeManager.getInstance().containsCode(code);
                this.activity.pendingCategories = true;
                sendEmptyMessage(97);
                // already followed: remove, otherwise add
                if (gimme) {
                    this.activity.startRequest(110);
                } else {
                    this.activity.startRequest(109);
                }
                break;
            case 5:
                // Filter results arrive in msg.obj; a null result keeps the current list but the
                // list is still redrawn.
                ArrayList<CelebrityProfile> listFilter = (ArrayList) msg.obj;
                if (listFilter != null) {
                    this.activity.celebrities.clear();
                    this.activity.celebrities = listFilter;
                }
                this.activity.adapter.notifyDataSetChanged();
                break;
            case 6:
                sendEmptyMessage(97);
                this.activity.startRequest(106);
                break;
            case 97:
                this.activity.showProgress(this.activity.context);
                break;
            case 98:
                this.activity.hideProgress();
                break;
            case 99:
                CustomPopupDialog networkErrDialog = new CustomPopupDialog(this.activity.context);
                networkErrDialog.setTitle(R.string.t_dialog_network_fail);
                networkErrDialog.setMessage(R.string.network_fail_message);
                networkErrDialog.setOkButton(android.R.string.ok, null);
                networkErrDialog.show();
                break;
            default:
                break;
        }
    }
}
