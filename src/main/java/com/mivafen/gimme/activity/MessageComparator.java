/*
 * Lets an untyped list of MessageEntry objects be sorted by the purchase time of each entry's
 * item, with equal times giving 0. compare casts both arguments, so any other element type throws
 * ClassCastException.
 */
package com.mivafen.gimme.activity;

import java.util.Comparator;

class MessageComparator implements Comparator {
    // Newest purchase first
    public int compareMessages(MessageEntry lhs, MessageEntry rhs) {
        return lhs.message.getPurchaseAt() > rhs.message.getPurchaseAt()?-1:(lhs.message.getPurchaseAt() < rhs.message.getPurchaseAt()?1:0);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareMessages((MessageEntry)lhs, (MessageEntry)rhs);
    }

}
