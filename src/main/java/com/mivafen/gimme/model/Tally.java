/*
 * Mutable pair of a long time and an int count, both public and zero until set.
 */
package com.mivafen.gimme.model;

public class Tally {

    public long time;
    public int count;
}
