package com.mivafen.gimme.billing;

import com.mivafen.gimme.error.ErrorInfo;

/** Told when a purchase flow ends: the purchase, or null when nothing was bought. */
public interface PurchaseFinishedListener {

    void onPurchaseFinished(ErrorInfo result, Purchase purchase);
}
