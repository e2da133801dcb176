/*
 * VoicePlayer variant that only swaps in a different layout. The base constructor calls
 * applyLayout before inflating, so layoutId is set in time.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.mivafen.gimme.fan.R;

public class VoicePlayerForSendedMessage extends VoicePlayer {

    public VoicePlayerForSendedMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyLayout() {
        layoutId = R.layout.voice_player_for_sended_message;
    }
}
