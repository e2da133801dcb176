/*
 * Shows the fixed activity_empty layout and holds no state; the onResume override only calls the
 * superclass.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mivafen.gimme.fan.R;

public class EmptyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
