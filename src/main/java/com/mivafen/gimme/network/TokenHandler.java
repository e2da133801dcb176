/*
 * HttpClient user-token hook that returns null, so pooled connections carry no user state and stay
 * reusable across requests.
 */
package com.mivafen.gimme.network;

import org.apache.http.client.UserTokenHandler;
import org.apache.http.protocol.HttpContext;

class TokenHandler implements UserTokenHandler {

    final ServerClient owner;

    TokenHandler(ServerClient owner) {
        this.owner = owner;
    }

    @Override
    public Object getUserToken(HttpContext context) {
        return null;
    }
}
