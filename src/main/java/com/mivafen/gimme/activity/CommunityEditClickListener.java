/*
 * Forwards a click to the edit screen's handler as message 8, which shows progress and starts a
 * load with code 215.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class CommunityEditClickListener implements View.OnClickListener {
  final CommunityEditActivity activity;

  CommunityEditClickListener(CommunityEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.handler.sendEmptyMessage(8);
  }
}
