package com.mivafen.gimme.billing;

import com.mivafen.gimme.error.ErrorInfo;

/** Told when IabHelper.consume has finished. */
public interface ConsumeFinishedListener {

    void onConsumeFinished(Purchase purchase, ErrorInfo result);
}
