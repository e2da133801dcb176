/*
 * OK listener for the deco completion dialog: it sets RESULT_OK on DecoSelectActivity and finishes
 * it, handing control back to its caller.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.view.View;

class ResultOkClickListener implements View.OnClickListener {
    final DecoSelectHandler handler;

    ResultOkClickListener(DecoSelectHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        this.handler.activity.setResult(Activity.RESULT_OK);
        this.handler.activity.finish();
    }
}
