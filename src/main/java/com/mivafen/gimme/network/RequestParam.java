/*
 * One named value for a request, sent as a header, part or field.
 */
package com.mivafen.gimme.network;

public class RequestParam {
    public String name;
    public Object value;
}
