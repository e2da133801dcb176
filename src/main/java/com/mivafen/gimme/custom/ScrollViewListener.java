package com.mivafen.gimme.custom;

/**
 * The scroll listener of a CustomScrollView under its other name.
 */
public interface ScrollViewListener extends OnScrollChangedListener {
}
