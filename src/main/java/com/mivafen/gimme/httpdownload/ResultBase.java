/*
 * Base for results, holding the error that ended the operation.
 */
package com.mivafen.gimme.httpdownload;

public class ResultBase {
    public Throwable error;
}
