/*
 * Object registered on the web view under the JavaScript name KCPPayCardInfo; it keeps only the
 * activity.
 */
package com.mivafen.gimme.danal;

class KCPPayCardInfoBridge {
    final KCreditActivity activity;

    KCPPayCardInfoBridge(KCreditActivity activity) {
        this.activity = activity;
    }
}
