package com.mivafen.gimme.billing;

import com.mivafen.gimme.error.ErrorInfo;

/** Told when IabHelper.queryInventory has read the owned purchases. */
public interface InventoryQueryListener {

    void onQueryInventoryFinished(ErrorInfo result, Inventory inventory);
}
