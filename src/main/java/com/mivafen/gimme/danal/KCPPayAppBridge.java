/*
 * Object registered on the web view under the JavaScript name KCPPayApp; it keeps only the
 * activity.
 */
package com.mivafen.gimme.danal;

class KCPPayAppBridge {

    final KCreditActivity activity;

    KCPPayAppBridge(KCreditActivity activity) {
        this.activity = activity;
    }
}
