/*
 * Shares one modal progress dialog among several callers, each identified by an integer id. The
 * first showProgress call opens the dialog, and while it is showing, new ids are only recorded; a
 * repeated id updates the title and message. hideProgress removes one id and dismisses the dialog
 * once no ids remain, and reset drops all ids and then hides it.
 */
package com.mivafen.gimme.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.mivafen.gimme.fan.R;

import java.util.ArrayList;

public class ProgressDialogHelper {
	private Context context;
	private ArrayList<Integer> pendingIds;

	private ProgressDialog progressDialog;
	private String lastTitle;
	private String lastMessage;

	public ProgressDialogHelper(Context context) {
		pendingIds = new ArrayList<Integer>();
		this.context = context;
	}

	public void reset() {
		pendingIds.clear();
		hideProgress(0);
	}

	public void showWaitDialog(int code) {
		showProgress(null, context.getResources().getString(R.string.please_wait), code);
	}

	public void showProgress(String title, String message, int pId) {
		if (null != context) {
			// For a repeated id, only texts that changed are written, compared null-safely with
			// TextUtils.equals; the id is not added twice.
			if (pendingIds.contains(pId)) {
				if (!TextUtils.equals(title, lastTitle)) {
					progressDialog.setTitle(title);
					lastTitle = title;
				}
				if (!TextUtils.equals(message, lastMessage)) {
					progressDialog.setMessage(message);
					lastMessage = message;
				}
			} else if (null == progressDialog || !progressDialog.isShowing()) {
				try {
					// The dialog is indeterminate and not cancelable, so only hideProgress or
					// reset ends it. The id is recorded only if showing succeeded.
					progressDialog = ProgressDialog.show(context, title, message, true, false);
					pendingIds.add(pId);
					lastTitle = title;
					lastMessage = message;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				pendingIds.add(pId);
			}
		}
	}

	public void hideProgress(int id) {
		if (!pendingIds.isEmpty()) {
			// Integer.valueOf makes remove match by value instead of calling remove(int index).
			pendingIds.remove(Integer.valueOf(id));
		}

		if (pendingIds.isEmpty() && progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
