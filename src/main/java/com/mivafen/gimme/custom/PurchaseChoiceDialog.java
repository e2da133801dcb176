/*
 * Full-screen, untitled dialog offering three choices (direct, later and cancel), each tied to a
 * listener set by the caller. A tap dismisses the dialog first and then calls the matching
 * listener with its button. A choice whose listener is null only closes the dialog.
 */
package com.mivafen.gimme.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.mivafen.gimme.fan.R;

public class PurchaseChoiceDialog extends Dialog implements View.OnClickListener {
	private Context context;

	private Button directButton;
	private Button laterButton;
	private Button cancelButton;
	private View.OnClickListener directListener;
	private View.OnClickListener laterListener;
	private View.OnClickListener cancelListener;

	public PurchaseChoiceDialog(Context context) {
		super(context, R.style.Theme_AlertDialog);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_popup_purchase);
		// FILL_PARENT on both axes stretches the window over the whole screen.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Must follow setContentView, so the three buttons can be found in the content that was
		// just set.
		initViews();
	}

	private void initViews() {
		directButton = (Button) findViewById(R.id.direct);
		laterButton = (Button) findViewById(R.id.later);
		cancelButton = (Button) findViewById(R.id.cancel);

		directButton.setOnClickListener(this);
		laterButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setDirectListener(View.OnClickListener directListener) {
		this.directListener = directListener;
	}

	public void setLaterListener(View.OnClickListener laterListener) {
		this.laterListener = laterListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public void onClick(View view) {
		// Dismissing first closes the dialog even when no listener is set, and a listener that
		// starts an activity leaves no dialog open behind it.
		dismiss();
		if (view == cancelButton) {
			if (cancelListener != null) {
				cancelListener.onClick(cancelButton);
			}
		} else if (view == directButton) {
			if (directListener != null) {
				directListener.onClick(directButton);
			}
		} else if (view == laterButton) {
			if (laterListener != null) {
				laterListener.onClick(laterButton);
			}
		}
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}
}
