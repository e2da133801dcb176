/*
 * Serializable label and count pair, starting as an empty string and zero.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

public class LabelCount  implements Serializable {

    public String label = "";
    public int count = 0;

}
