package com.mivafen.gimme.list;

/**
 * Implement this interface to receive view events.
 * 
 */
public interface ViewEventObserver extends ViewEventListener {

}
