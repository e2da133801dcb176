/*
 * Builds parameters on a worker thread and passes them with the request code to the activity's
 * apiRequester. Only code 215 builds update parameters; any other code is sent with null
 * parameters.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class CommunityEditLoaderThread extends Thread {
  final CommunityEditActivity activity;
  private final int requestCode;

  CommunityEditLoaderThread(CommunityEditActivity activity, int requestCode) {
    super();
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public void run() {
    ArrayList params = null;

    switch(requestCode) {
      case 215: {
        params = activity.buildUpdateParams();
        break;
      }
    }

    activity.apiRequester.request(requestCode, params);
  }
}
