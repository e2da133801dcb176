/*
 * Three public text fields that start as empty strings, not null.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

public class TextBundle implements Serializable {

    public String title = "";
    public String subtitle = "";
    public String content = "";

}
