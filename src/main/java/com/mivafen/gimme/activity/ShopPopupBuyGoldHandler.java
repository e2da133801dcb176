/*
 * Dispatches the buy-gold popup's message codes across the purchase cycle: it starts requests
 * through startRequestThread, launches and consumes purchases with the billing helper, and shows
 * results in dialogs. State is shared through fields of the activity. payloadId indexes
 * activity.tiers, retryCount chooses which purchase message 10 consumes, queryListener holds the
 * last queried inventory, and purchase holds the last finished purchase. Codes 97 and 98 show and
 * hide the progress dialog, and codes 96 and 99 show dialogs.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.billing.Purchase;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ReceiptData;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;

class ShopPopupBuyGoldHandler extends Handler {

    final ShopPopupBuyGoldActivity activity;

    ShopPopupBuyGoldHandler(ShopPopupBuyGoldActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Rebuilds receipt data from billing fields 2, 3 and 4 of TokenStorage, passed to
            // ReceiptData in that order, and starts request 146 with it.
            case 2:
                String base64Signature = TokenStorage.readBillingField(activity.context, 2);
                String purchaseState = TokenStorage.readBillingField(activity.context, 3);
                String rawReceipt = TokenStorage.readBillingField(activity.context, 4);
                activity.receiptData = new ReceiptData(base64Signature, purchaseState, rawReceipt);
                activity.startRequestThread(146);
                break;
            // The completion dialog shows the gold of the tier at payloadId with commas, so 10000
            // becomes 10,000; payloadId must be a valid index into tiers.
            case 3:
                CustomPopupDialog resultDialog = new CustomPopupDialog(activity.context);

                resultDialog.setTitle(R.string.t_purchase_complete);
                resultDialog.setMessageText(activity.getResources()
                        .getString(R.string.shop_popup_complete_message,
                                AppUtil.formatNumberWithCommas((long) ((GoldProduct) activity.tiers.get(
                                        activity.payloadId)).gold)));

                resultDialog.setPositiveButton(android.R.string.ok, null);

                resultDialog.show();
                break;
            // Request 131 gets its params from buildAuthParams in the load thread.
            case 4:
                activity.startRequestThread(131);
                break;
            // The progress message is only queued, while request 161 starts at once, so the dialog
            // appears after this case returns.
            case 5:
                activity.handler.sendEmptyMessage(97);
                activity.startRequestThread(161);
                break;
            // msg.obj must be a String. After startPurchase, any billing info still in
            // TokenStorage is replayed: field 1 must parse as an int and becomes payloadId, then
            // message 2 resends its receipt.
            case 6:
                String amount = (String) msg.obj;
                activity.startPurchase(amount);
                if (TokenStorage.hasBillingInfo(activity.context)) {
                    activity.payloadId = Integer.parseInt(
                            TokenStorage.readBillingField(activity.context, 1));
                    activity.handler.sendEmptyMessage(2);
                }
                break;
            // Sent by the adapter's price button; request 162 starts right after the progress
            // dialog is queued.
            case 7:
                activity.handler.sendEmptyMessage(97);
                activity.startRequestThread(162);
                break;
            // Launches the store purchase for the tier at payloadId with its product id and
            // request code, passing the String in msg.obj as the last argument; the outcome goes
            // to activity.purchaseListener.
            case 8:
                GoldProduct product = (GoldProduct) activity.tiers.get(activity.payloadId);

                // The context is cast to Activity inside the try, so a ClassCastException is
                // caught and printed like any other failure, and no dialog is shown.
                try {
                    activity.billingHelper.launchPurchaseFlow((Activity) activity.context, product.productId,
                            product.requestCode, activity.purchaseListener,
                            (String) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Request 163 gets its params from buildPaymentParams.
            case 9:
                activity.startRequestThread(163);
                break;
            // For retryCount 0 to 6, msg.obj must be a String and only "true" leads to a consume.
            // The inventory listener sets 0 to 6 as the index of the first owned tier in the order
            // 1000, 3000, 5000, 10000, 20000, 50000, 100000. That purchase is taken from the saved
            // inventory. Value 7 is set by the purchase listener and consumes activity.purchase
            // without checking the string. Every consume reports to activity.setupListener.
            case 10:
                if (activity.retryCount == 0) {
                    if (((String) msg.obj).equals("true")) {
                        Purchase purchase = activity.queryListener
                                .getPurchase("com.mivafen.gimme.fan.tier1000");
                        activity.billingHelper.consume(purchase, activity.setupListener);
                    }
                } else if (activity.retryCount == 1) {
                    if (((String) msg.obj).equals("true")) {
                        Purchase purchase = activity.queryListener
                                .getPurchase("com.mivafen.gimme.fan.tier3000");
                        activity.billingHelper.consume(purchase, activity.setupListener);
                    }
                } else if (activity.retryCount == 2) {
                    if (((String) msg.obj).equals("true")) {
                        Purchase purchase = activity.queryListener
                                .getPurchase("com.mivafen.gimme.fan.tier5000");
                        activity.billingHelper.consume(purchase, activity.setupListener);
                    }
                } else if (activity.retryCount == 3) {
                    if (((String) msg.obj).equals("true")) {
                        Purchase purchase = activity.queryListener
                                .getPurchase("com.mivafen.gimme.fan.tier10000");
                        activity.billingHelper.consume(purchase, activity.setupListener);
                    }
                } else if (activity.retryCount == 4) {
                    if (((String) msg.obj).equals("true")) {
                        Purchase purchase = activity.queryListener
                                .getPurchase("com.mivafen.gimme.fan.tier20000");
                        activity.billingHelper.consume(purchase, activity.setupListener);
                    }
                } else if (activity.retryCount == 5) {
                    if (((String) msg.obj).equals("true")) {
                        Purchase purchase = activity.queryListener
                                .getPurchase("com.mivafen.gimme.fan.tier50000");
                        activity.billingHelper.consume(purchase, activity.setupListener);
                    }
                } else if (activity.retryCount == 6) {
                    if (((String) msg.obj).equals("true")) {
                        Purchase purchase = activity.queryListener
                                .getPurchase("com.mivafen.gimme.fan.tier100000");
                        activity.billingHelper.consume(purchase, activity.setupListener);
                    }
                } else if (activity.retryCount == 7) {
                    // Each branch makes the same call; the checks only limit consumption to the
                    // seven known tier ids, and any other id is ignored.
                    if (activity.purchase.getProductId().equals(
                            "com.mivafen.gimme.fan.tier1000")) {
                        activity.billingHelper.consume(activity.purchase, activity.setupListener);
                    } else if (activity.purchase.getProductId().equals(
                            "com.mivafen.gimme.fan.tier3000")) {
                        activity.billingHelper.consume(activity.purchase, activity.setupListener);
                    } else if (activity.purchase.getProductId().equals(
                            "com.mivafen.gimme.fan.tier5000")) {
                        activity.billingHelper.consume(activity.purchase, activity.setupListener);
                    } else if (activity.purchase.getProductId().equals(
                            "com.mivafen.gimme.fan.tier10000")) {
                        activity.billingHelper.consume(activity.purchase, activity.setupListener);
                    } else if (activity.purchase.getProductId().equals(
                            "com.mivafen.gimme.fan.tier20000")) {
                        activity.billingHelper.consume(activity.purchase, activity.setupListener);
                    } else if (activity.purchase.getProductId().equals(
                            "com.mivafen.gimme.fan.tier50000")) {
                        activity.billingHelper.consume(activity.purchase, activity.setupListener);
                    } else if (activity.purchase.getProductId().equals(
                            "com.mivafen.gimme.fan.tier100000")) {
                        activity.billingHelper.consume(activity.purchase, activity.setupListener);
                    }
                }
                break;
            case 97:
                activity.showProgressDialog(activity.context);
                break;
            case 99:
                CustomPopupDialog errorDialog = new CustomPopupDialog(activity.context);

                errorDialog.setTitle(R.string.t_dialog_network_fail);
                errorDialog.setMessage(R.string.network_fail_message);

                errorDialog.setPositiveButton(android.R.string.ok, null);

                errorDialog.show();
                break;
            // arg1 and arg2 must be string resource ids for the title and the message.
            case 96:
                CustomPopupDialog msgDialog = new CustomPopupDialog(activity.context);

                msgDialog.setTitle(msg.arg1);
                msgDialog.setMessage(msg.arg2);

                msgDialog.setPositiveButton(android.R.string.ok, null);

                msgDialog.show();
                break;
            case 98:
                activity.dismissProgressDialog();
                break;
        }
    }
}
