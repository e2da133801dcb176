/*
 * Full-screen, untitled popup with a title, message, image, ok button and cancel button; each
 * setter fills one part and makes it visible. Each click on a wired view dismisses the dialog
 * first and then calls the stored listener. The image and the ok button share one listener, so
 * whichever of setOkButton and setImage is called last decides what both do. The views are found
 * in the constructor, so the setters can be used before show().
 */
package com.mivafen.gimme.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class CustomPopupDialog extends Dialog implements View.OnClickListener {
	private Context context;

	private TextView titleView;
	private NetworkImageView imageView;
	private TextView messageView;
	private Button okButton;
	private Button cancelButton;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;

	public CustomPopupDialog(Context context) {
		super(context, R.style.Theme_AlertDialog);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_popup);
		// Stretches the window over the whole screen in both directions; FILL_PARENT is the older
		// name for MATCH_PARENT.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Must come after setContentView, because findViewById searches the content that was just
		// set.
		initViews();
	}

	private void initViews() {
		cancelButton = (Button) findViewById(R.id.cancel);
		okButton = (Button) findViewById(R.id.ok);
		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.message);
		imageView = (NetworkImageView) findViewById(R.id.image);

		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// The image uses this same handler, so tapping it acts like the ok button.
		imageView.setOnClickListener(this);
	}

	@Override
	public void setTitle(int resId) {
		titleView.setText(resId);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
		messageView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String tips) {
		messageView.setText(tips);
		messageView.setVisibility(View.VISIBLE);
	}

	public void setOkButton(int resId, View.OnClickListener listener) {
		okButton.setText(resId);
		okButton.setVisibility(View.VISIBLE);
		okListener = listener;
	}

	public void setOkButton(String txt, View.OnClickListener listener) {
		okButton.setText(txt);
		okButton.setVisibility(View.VISIBLE);
		okListener = listener;
	}

	public void setImage(String imgUrl, View.OnClickListener listener) {
		imageView.setImageUrl(imgUrl, ImageLoaderHolder.getImageLoader());
		imageView.setVisibility(View.VISIBLE);
		// Replaces any listener passed to setOkButton, since the image and the ok button share
		// okListener.
		okListener = listener;
	}

	public void setCancelButton(int resId, View.OnClickListener listener) {
		cancelButton.setText(resId);
		cancelButton.setVisibility(View.VISIBLE);
		cancelListener = listener;
	}

	// The names the callers also use for the same parts.
	public void setMessageText(String message) {
		setMessage(message);
	}

	public void setMessageRes(int resId) {
		setMessage(resId);
	}

	public void setMessageResource(int resId) {
		setMessage(resId);
	}

	public void setPositiveButton(int resId, View.OnClickListener listener) {
		setOkButton(resId, listener);
	}

	public void setConfirmButton(int resId, View.OnClickListener listener) {
		setOkButton(resId, listener);
	}

	public void setNegativeButton(int resId, View.OnClickListener listener) {
		setCancelButton(resId, listener);
	}

	@Override
	public void onClick(View view) {
		// Dismisses before calling any listener, so the popup closes even when no listener is set.
		dismiss();
		if (view == cancelButton) {
			if (cancelListener != null) {
				cancelListener.onClick(cancelButton);
			}
		} else if (view == okButton || view == imageView) {
			if (okListener != null) {
				// The ok button is passed as the source even when the image was the view tapped.
				okListener.onClick(okButton);
			}
		}
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}
}
