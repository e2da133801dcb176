/*
 * Opens the celebrity detail screen: the tapped view's tag is cast to a CelebrityProfile and sent
 * as the "celebrity_info" extra of an Intent started from the owner's context.
 */
package com.mivafen.gimme.custom;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.activity.CelebrityDetailActivity;
import com.mivafen.gimme.model.CelebrityProfile;

class CelebrityClickListener implements View.OnClickListener {
	
	final MessageItemView owner;

	CelebrityClickListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View view) {
        // The owner's listener is not checked here, and a tag of another type throws
        // ClassCastException.
        CelebrityProfile celebrity = (CelebrityProfile) view.getTag();
        Intent intent = new Intent(owner.context, CelebrityDetailActivity.class);
        intent.putExtra("celebrity_info", celebrity);
        owner.context.startActivity(intent);
    }
}
