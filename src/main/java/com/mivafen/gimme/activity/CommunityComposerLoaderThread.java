/*
 * Builds request parameters on a worker thread and sends them through the activity's apiRequester
 * to the URL of roomInfo. Code 207 uses buildPostParams and code 211 uses buildEditParams; any
 * other code is sent with null parameters.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class CommunityComposerLoaderThread extends Thread {
  final CommunityComposerActivity activity;
  private final int requestCode;

  CommunityComposerLoaderThread(CommunityComposerActivity activity, int requestCode) {
    super();
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public void run() {
    ArrayList params = null;

    switch(requestCode) {
      case 207: {
        params = activity.buildPostParams();
        break;
      }

      case 211: {
        params = activity.buildEditParams();
        break;
      }
    }

    activity.apiRequester.request(requestCode, activity.roomInfo.getUrl(), params);
  }
}
