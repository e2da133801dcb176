package com.mivafen.gimme.activity;

import android.view.View;

class ResultOkClickListener implements View.OnClickListener {
    final DecoSelectHandler handler;

    ResultOkClickListener(DecoSelectHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // -1 is Activity.RESULT_OK, so the caller sees success.
        this.handler.activity.setResult(-1);
        this.handler.activity.finish();
    }
}
