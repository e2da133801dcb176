/*
 * Handles a buy-button click on a goods page: it reads the ShopProduct from the clicked view's tag
 * and opens a PurchaseChoiceDialog. The dialog's direct choice opens the star shop and its later
 * choice opens the purchase screen.
 */
package com.mivafen.gimme.custom;

import android.view.View;

import com.mivafen.gimme.model.ShopProduct;

class BuyButtonListener implements View.OnClickListener {
	final GoodsPagerAdapter adapter;

	BuyButtonListener(GoodsPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		ShopProduct goodsInfo = (ShopProduct) v.getTag();
		PurchaseChoiceDialog purchaseDialog = new PurchaseChoiceDialog(adapter.host.context);
		purchaseDialog.setDirectListener(new StarShopClickListener(this, goodsInfo));
		purchaseDialog.setLaterListener(new GoodsPurchaseClickListener(this, goodsInfo));
		// There is no cancel action, so cancelling only dismisses the dialog.
		purchaseDialog.setCancelListener(null);
		purchaseDialog.show();
	}
}
