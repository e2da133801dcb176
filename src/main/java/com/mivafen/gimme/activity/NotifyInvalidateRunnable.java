/*
 * Posted once by MessageListHandler on the first refresh; it invalidates the list adapter after
 * that refresh's change notification has been handled.
 */
package com.mivafen.gimme.activity;

class NotifyInvalidateRunnable implements Runnable {
    final MessageListHandler handler;

    NotifyInvalidateRunnable(MessageListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.adapter.notifyDataSetInvalidated();
    }

}
