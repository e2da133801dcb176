/*
 * Keeps an ordered list of Slot records added with addSlot and reads single values back by
 * position.
 */
package com.mivafen.gimme.model;

import java.util.ArrayList;

public class SlotList {
    private ArrayList<Slot> slots = new ArrayList<>();

    public int getCount() {
        return slots.size();
    }

    /**
     * An index at or past the end returns 0 instead of throwing. A negative index still reaches
     * ArrayList.get and throws IndexOutOfBoundsException.
     */
    public int getFirstValue(int index) {
        return index < getCount() ? slots.get(index).firstValue : 0;
    }

    /**
     * An inner, non-static class, so each Slot holds a reference to its enclosing SlotList.
     */
    public class Slot {
        public int firstValue, secondValue, thirdValue;
        public boolean fourthFlag, fifthFlag;

        public Slot(int firstValue, int secondValue, int thirdValue, boolean fourthFlag, boolean fifthFlag) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.fourthFlag = fourthFlag;
            this.fifthFlag = fifthFlag;
        }
    }

    public void addSlot(int firstValue, int secondValue, int thirdValue, boolean fourthFlag, boolean fifthFlag) {
        slots.add(new Slot(firstValue, secondValue, thirdValue, fourthFlag, fifthFlag));
    }

    public int getSecondValue(int index) {
        return index < getCount() ? slots.get(index).secondValue : 0;
    }

    public int getThirdValue(int index) {
        return index < getCount() ? slots.get(index).thirdValue : 0;
    }

    public boolean isFourthFlag(int index) {
        // Uses the same end-of-list default as the int getters, here false.
        return index < getCount() ? slots.get(index).fourthFlag : false;
    }
}
