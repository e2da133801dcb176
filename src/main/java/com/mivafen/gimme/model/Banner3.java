/*
 * Plain serializable holder of banner display fields; every string starts empty and both flags
 * start false, so a fresh instance has no null text.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

public class Banner3 implements Serializable {

    public int id;

    public String title = "";
    public String subtitle = "";
    public String url = "";
    public String imageUrl = "";
    public Boolean checked = false;
    public String description = "";
    public String name = "";
    public String level = "";
    public String point = "";
    public boolean permission = false;
    public String usedCount = "";

}
