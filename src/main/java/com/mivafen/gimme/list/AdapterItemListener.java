package com.mivafen.gimme.list;

/**
 * Implemented by the adapters of sectioned lists: tells the list view which row types are
 * section headers.
 */
public interface AdapterItemListener {

    /**
     * @param viewType a row type of the adapter
     * @return true, if rows of this type are section headers
     */
    public boolean isHeaderViewType(int viewType);
}
