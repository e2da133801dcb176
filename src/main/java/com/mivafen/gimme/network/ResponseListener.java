/*
 * Callback that receives each finished command's code, result code and result.
 */
package com.mivafen.gimme.network;

public interface ResponseListener {
    void onResponse(int commandCode, int resultCode, Object result);
}
