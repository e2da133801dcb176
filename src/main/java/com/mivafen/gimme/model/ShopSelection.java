/*
 * Holds a quantity plus up to three chosen ShopItem references, each set and read through plain
 * accessors. The quantity and the item slots are set independently of each other.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

public class ShopSelection implements Serializable {
	int quantity;
	ShopItem firstItem, secondItem, thirdItem;

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setFirstItem(ShopItem firstItem) {
		this.firstItem = firstItem;
	}

	public ShopItem getFirstItem() {
		return firstItem;
	}

	public void setSecondItem(ShopItem secondItem) {
		this.secondItem = secondItem;
	}

	public ShopItem getSecondItem() {
		return secondItem;
	}

	public void setThirdItem(ShopItem thirdItem) {
		this.thirdItem = thirdItem;
	}

	public ShopItem getThirdItem() {
		return thirdItem;
	}
}
