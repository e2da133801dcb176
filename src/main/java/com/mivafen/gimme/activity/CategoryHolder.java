/*
 * Holds a CategoryActivity reference together with two int fields, type and position.
 */
package com.mivafen.gimme.activity;

class CategoryHolder
{
    final CategoryActivity activity;

    int type;
    int position;

    CategoryHolder(CategoryActivity activity)
    {
        this.activity = activity;
    }
}
