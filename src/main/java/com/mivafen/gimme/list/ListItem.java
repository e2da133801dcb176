package com.mivafen.gimme.list;

/**
 * One row of a sectioned list: its row type (0 content, 1 section header, 2 empty placeholder),
 * the object it shows, and the section and position it was built at.
 */
public class ListItem {

    private int type;
    private Object data;
    private int section;
    private int position;

    public ListItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
