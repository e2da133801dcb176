/*
 * Dialog item handler for choosing who receives a reply to a message. Item 0 composes to the
 * sender found by the message's code, item 1 composes to the celebrity named by its to-code, and
 * item 2 dismisses the dialog. Both compose cases pass the message and the looked-up profile and
 * use the parent activity's slide-up transition.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Message2;

class MessageDialogClickListener implements DialogInterface.OnClickListener {

    final MessageBoxCelebrityActivity activity;
    private final Message2 message;

    MessageDialogClickListener(MessageBoxCelebrityActivity activity, Message2 message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The item index picks the recipient; any index other than 0, 1 or 2 does nothing.
        switch (which) {
            case 0:        //message 의 택틱/멀티미디어시나리오 작성자에게 메시지 전송
                CelebrityProfile senderCeleb = CelebrityRepository.getInstance().getProfile(message.getCode());
                Intent intent = new Intent(activity.context, ComposeMessageActivity.class);
                intent.putExtra("celebrity_message_info", message);
                intent.putExtra("celebrity_info", senderCeleb);
                activity.startActivity(intent);
                activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
                break;
            case 1:        //message 를 선택한 셀럽에게 메시지 전송.
                // The target is found by the to-code, so this choice only makes sense for messages
                // that have one.
                CelebrityProfile targetCeleb = CelebrityRepository.getInstance().getProfile(message.getToCode());
                Intent otherCelebIntent = new Intent(activity.context, ComposeMessageActivity.class);
                otherCelebIntent.putExtra("celebrity_message_info", message);
                otherCelebIntent.putExtra("celebrity_info", targetCeleb);
                activity.startActivity(otherCelebIntent);
                activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
                break;
            case 2:        //취소버튼....
                // Only the cancel item dismisses the dialog explicitly here.
                dialog.dismiss();
                break;
        }
    }
}
