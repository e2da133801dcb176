package com.mivafen.gimme.model;

/**
 * A gold purchase's receipt as it is sent for verification and kept until it is verified.
 */
public class ReceiptData {

	public String receipt;
	public String signature;
	public String productId;

	public ReceiptData(String receipt, String signature, String productId) {
		this.receipt = receipt;
		this.signature = signature;
		this.productId = productId;
	}
}
