/*
 * Posts message 9 to the composer's handler, which shows progress and restarts the post or edit
 * worker.
 */
package com.mivafen.gimme.activity;

class CommunityComposerRetryRunnable implements Runnable {
  final CommunityComposerActivity activity;

  CommunityComposerRetryRunnable(CommunityComposerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.handler.sendEmptyMessage(9);
  }
}
