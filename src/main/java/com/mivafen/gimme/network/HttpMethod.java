/*
 * HTTP verbs that ServerClient picks between when building a push request.
 */
package com.mivafen.gimme.network;

enum HttpMethod {
    GET, POST
}
