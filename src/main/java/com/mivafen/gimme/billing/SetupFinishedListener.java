package com.mivafen.gimme.billing;

import com.mivafen.gimme.error.ErrorInfo;

/** Told when IabHelper.startSetup has finished, with its result. */
public interface SetupFinishedListener {

    void onSetupFinished(ErrorInfo result);
}
