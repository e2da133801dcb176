/*
 * Main-thread dispatcher for the gallery picker: message codes 4 and 5 show and hide the progress
 * dialog, 1 redraws the grid, and 2 ends the activity with the selected paths.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class GalleryMultiPickHandler extends Handler {

    final GalleryMultiPickActivity activity;

    GalleryMultiPickHandler(GalleryMultiPickActivity galleryMultiPickActivity) {
        activity = galleryMultiPickActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4: // show progress
                Log.e("", "MSG_SHOW_PROGRESS");
                activity.showProgress(activity.context);
                break;
            case 5: // hide progress
                activity.hideProgress();
                break;
            case 2: // selection finished, return the chosen paths
                // The hide request is queued, so it runs after this message, by which time
                // finish() has already been called.
                activity.handler.sendEmptyMessage(5);
                Intent result = new Intent();
                // The caller receives the selected paths under the extra key "list".
                result.putExtra("list",
                        activity.selectedPaths);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                break;
            case 1: // refresh the grid
                activity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
