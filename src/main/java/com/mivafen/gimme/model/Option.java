/*
 * Serializable option record with a label, order, count and active flag; its bitmap is transient.
 */
package com.mivafen.gimme.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Option implements Serializable {


    public String label;
    public int order;
    public int count;
    public boolean active;
    public transient Bitmap bitmap;

}
