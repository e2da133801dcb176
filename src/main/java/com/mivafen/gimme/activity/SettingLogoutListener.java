/*
 * Logs the user out by clearing local session state in turn: the CodeManager singleton, the stored
 * auth token, the Facebook session and the Twitter data. Then it broadcasts
 * ACTION_INVALID_AUTH_TOKEN.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

// 로그아웃 리스너
class SettingLogoutListener implements View.OnClickListener
{
    private final SettingActivity activity;

    SettingLogoutListener( SettingActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        // Code Manager 클리어
        CodeManager.getInstance()
            .clear();
        // 인증 토큰 삭제
        TokenStorage.deleteAuthToken( activity.context );
        // facebook 로그아웃
        activity.logoutFacebook();
        // twitter 로그아웃
        AppUtil.clearTwitter( activity.context );
    	// The broadcast goes out last, so its receivers run after the local credentials have
    	// already been cleared.
    	activity.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
    }
}
