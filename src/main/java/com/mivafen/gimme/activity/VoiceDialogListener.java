/*
 * Handles the voice attachment dialog. Item 0 opens VoiceRecorderActivity with request code 4, the
 * same as the compose handler's code 8. Item 1 plays the current voice file in AudioPlayerActivity
 * under request code 6 with block_record set to true, and other items do nothing.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;

class VoiceDialogListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;

    VoiceDialogListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        switch(which) {
            case 0:
                intent = new Intent(this.activity.context, VoiceRecorderActivity.class);
                this.activity.startActivityForResult(intent, 4);
                break;
            case 1:
                intent = new Intent(this.activity.context, AudioPlayerActivity.class);
                intent.putExtra("path", this.activity.voiceFile.getAbsolutePath());
                intent.putExtra("block_record", true);
                this.activity.startActivityForResult(intent, 6);
        }

    }
}
