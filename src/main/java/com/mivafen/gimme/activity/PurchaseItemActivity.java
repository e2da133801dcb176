/*
 * Buys one shop item, passed in the intent as "item_info", behind an empty layout. onCreate checks
 * the user's gold and, for a set, whether any of its parts is already owned; it then posts to a
 * PurchaseItemHandler or shows a confirmation dialog. Network work runs on PurchaseLoadThread, and
 * replies arrive in onResponse for three request ids: 141 (the purchase), 131 (profile refresh)
 * and 170 (catalog reload). Each reply is turned into handler messages, and loading indicators are
 * tracked per request id through ProgressDialogHelper. The purchased flag links the steps: once
 * set, the 141 indicator stays up and the 131 reply also posts message 3.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.ProgressDialogHelper;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseItemActivity extends CrashReportActivity implements
		ResponseListener {
	Context context;
	private ProgressDialogHelper loader;
	ServerClient apiClient;
	ShopItem item;
	/**
	 * Set only by a successful 141 reply and never reset while the activity lives.
	 */
	private boolean purchased;

	/**
	 * Set before the duplicate-item dialog is shown.
	 */
	boolean showingDuplicateDialog;

	Handler handler = new PurchaseItemHandler(this);
	DialogInterface.OnDismissListener dismissListener = new PurchaseFinishDismissListener(
			this);

	/**
	 * Maps the item category to the server's type name; e.g. category 2 sends "deco", while
	 * category 4 or any unlisted value sends an empty type. The count is always 1.
	 */
	final ArrayList<RequestParam> buildPurchaseParams() {
		String type = "";
		if (item.getCategory() == 0) {
			type = "letterpaper";
		} else if (item.getCategory() == 1) {
			type = "stamp";
		} else if (item.getCategory() == 2) {
			type = "deco";
		} else if (item.getCategory() == 3) {
			type = "emoticon";
		} else if (item.getCategory() == 5) {
			type = "set";
		}

		ArrayList<RequestParam> list = new ArrayList<RequestParam>();
		RequestParam rp = new RequestParam();
		rp.name = "goodsId";
		rp.value = item.getId();
		list.add(rp);

		rp = new RequestParam();
		rp.name = "type";
		rp.value = type;
		list.add(rp);

		rp = new RequestParam();
		rp.name = "cnt";
		rp.value = 1;
		list.add(rp);

		rp = new RequestParam();
		rp.name = "authToken";
		rp.value = TokenStorage.readAuthToken(context);
		list.add(rp);

		return list;
	}

	final void requestPurchase(int what) {
		new PurchaseLoadThread(this, what).start();
	}

	/**
	 * Holds only the current auth token.
	 */
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> list = new ArrayList<RequestParam>();
		RequestParam rp = new RequestParam();
		rp.name = "authToken";
		rp.value = TokenStorage.readAuthToken(context);
		list.add(rp);
		return list;
	}

	final void showLoading(int what) {
		loader.showWaitDialog(what);
	}

	/**
	 * Returns the same single-token list as buildAuthParams.
	 */
	final ArrayList<RequestParam> buildTokenParams() {
		ArrayList<RequestParam> list = new ArrayList<RequestParam>();
		RequestParam rp = new RequestParam();
		rp.name = "authToken";
		rp.value = TokenStorage.readAuthToken(context);
		list.add(rp);
		return list;
	}

	/**
	 * Indicators are keyed by request id, so each key is hidden on its own.
	 */
	private void hideLoading(int what) {
		loader.hideProgress(what);
	}

	final void cancelLoading() {
		loader.reset();
	}

	@Override
	public void onResponse(int requestType, int status, Object o) {
		JSONObject json;
		switch (requestType) {
		case 141:
			if (status == 1) {
				try {
					json = new JSONObject((String) o);
					String code = json.optString("code");
					if ("SUCCESS".equals(code)) {
						purchased = true;
						// Status 1 alone is not enough; only code "SUCCESS" marks the item as
						// bought.
						handler.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (status == 29) {
				handler.sendEmptyMessage(2);
			} else if (status == 30) {
				// arg1 and arg2 carry the title and message string resources for message 91.
				Message msg = new Message();
				msg.what = 91;
				msg.arg1 = R.string.purchase_popup_lack_of_duplication_title;
				msg.arg2 = R.string.purchase_popup_lack_of_duplication_message;
				handler.sendMessage(msg);
			} else if (status == 11) {
				// Status 11 and status 21 both mark the token invalid, with different reasons, and
				// broadcast the same action so a receiver elsewhere can react.
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				context.sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (status == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				context.sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else {
				handler.sendEmptyMessage(92);
			}

			// After a successful purchase the indicator stays shown; every other outcome hides it
			// here.
			if (!purchased)
				hideLoading(141);

			break;
		case 131:
			hideLoading(131);

			if (status == 1) {
				try {
					json = new JSONObject((String) o);
					String code = json.optString("code");
					JSONObject data = json.optJSONObject("data");
					if ("SUCCESS".equals(code)) {
						// The shared profile singleton is updated in place, so later gold checks
						// see the new balance.
						MyProfile.getInstance().load(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (status == 11) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				context.sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (status == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				context.sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else {
				handler.sendEmptyMessage(92);
			}

			// Message 3 follows a profile reply of any status once a purchase has succeeded.
			if (purchased) {
				handler.sendEmptyMessage(3);
			}

			break;
		case 170:
			// Releases the indicator under key 131, the same key the profile reply uses.
			hideLoading(131);
			if (status == 1) {
				try {
					json = new JSONObject((String) o);
					String code = json.optString("code");
					if ("SUCCESS".equals(code)) {
						// The catalog is reloaded before the broadcast, so receivers read the new
						// list.
						ShopCatalog.getInstance().load(context, json);
						context.sendBroadcast(new Intent(
								GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST));
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (status == 11) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				context.sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (status == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				context.sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else {
				handler.sendEmptyMessage(92);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		context = this;
		loader = new ProgressDialogHelper(context);

		apiClient = new ServerClient(context, this);

		// The extra must be present; a missing item makes getGold fail with a
		// NullPointerException.
		item = (ShopItem) getIntent().getSerializableExtra("item_info");
		// Insufficient gold posts message 2, the same message as a status 29 reply; e.g. 100 gold
		// against a price of 150 posts 2.
		if (MyProfile.getInstance().getGold() < item.getGold()) {
			handler.sendEmptyMessage(2);
		} else {
			if (item.getCategory() == 5) {
				// a set holding an already owned item asks before buying
				ShopItem letterpaper = ShopCatalog.getInstance()
						.getLetterPaper(item.getBundle().getLetterPaperId());
				ShopItem stamp = ShopCatalog.getInstance().getStamp(
						item.getBundle().getStampId());
				ShopItem deco = ShopCatalog.getInstance().getDeco(
						item.getBundle().getDecoId());
				// A part missing from the catalog counts as not owned; one owned part is enough to
				// show the dialog.
				if ((letterpaper != null && letterpaper.isPermitted())
						|| (stamp != null && stamp.isPermitted())
						|| (deco != null && deco.isPermitted())) {
					showingDuplicateDialog = true;
					CustomPopupDialog dialog = new CustomPopupDialog(context);
					dialog.setMessageResource(R.string.include_already_purchased_item);
					dialog.setConfirmButton(R.string.purchase,
							new PurchaseRetryClickListener(this));
					dialog.setCancelButton(android.R.string.cancel, null);
					dialog.setOnDismissListener(dismissListener);
					dialog.show();
					// Returning skips message 1, so nothing else starts the purchase until the
					// dialog's buttons are used.
					return;
				}
			}
			handler.sendEmptyMessage(1);
		}
	}
}
