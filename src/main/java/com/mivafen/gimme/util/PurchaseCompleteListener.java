/*
 * Callback receiving a purchase-complete broadcast's stamp and letter IDs, either possibly null.
 */
package com.mivafen.gimme.util;

public interface PurchaseCompleteListener 
{
	public void onPurchaseComplete(String stampId, String letterId);
}
