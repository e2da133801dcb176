/*
 * Drives the room password screen by message code. Code 2 shows progress and starts request 212.
 * Codes 3 and 4 close the screen with RESULT_OK: 3 returns the room info and 4 returns the typed
 * password. Code 98 shows a wrong-password dialog whose OK clears the input for a retry, and 99
 * shows a network failure dialog.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class CommunityPwdHandler extends Handler {
    final CommunityPwdActivity activity;

    CommunityPwdHandler(CommunityPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5: {
                activity.showProgress(activity.context);
                break;
            }
            case 6: {
                activity.hideProgress();
                break;
            }
            case 2: {
                // Code 5 is queued while the request starts at once, so the progress dialog
                // appears once this message has been handled.
                activity.handler.sendEmptyMessage(5);
                activity.startRequest(212);
                break;
            }
            case 3: {
                // The keyboard is hidden before finishing, in both result cases.
                AppUtil.hideKeyboard(activity.context, activity.pwInput);
                Intent resultData = new Intent();
                resultData.putExtra("ROOM_INFO", activity.roomInfo);
                activity.setResult(Activity.RESULT_OK, resultData);
                activity.finish();
                break;
            }
            case 4: {
                AppUtil.hideKeyboard(activity.context, activity.pwInput);
                Intent resultData = new Intent();
                // Returns the raw input text, with no server check on this path.
                resultData.putExtra("PW_INFO", activity.pwInput.getText().toString());
                activity.setResult(Activity.RESULT_OK, resultData);
                activity.finish();
                break;
            }
            case 98: {
                CustomPopupDialog alertDialog = new CustomPopupDialog(activity.context);
                alertDialog.setTitle(R.string.t_dialog_community_room_pwd_failed);
                alertDialog.setMessageRes(R.string.login_fail_alert_message_unregist_password);
                // OK here clears the input and reopens the keyboard for another try.
                alertDialog.setOkButton(android.R.string.ok, new CommunityPwdRetryClickListener(this));
                alertDialog.show();
                break;
            }
            case 99: {
                CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                dialog.setTitle(R.string.t_dialog_network_fail);
                dialog.setMessageRes(R.string.network_fail_message);
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
                break;
            }
            default:
                break;
        }
    }
}
