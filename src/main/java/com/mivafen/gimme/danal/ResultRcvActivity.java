/*
 * Receives the return link from an external payment app. It stores the link URI in the shared
 * application object when the scheme is fanappKCredit and clears it otherwise. It then finishes at
 * once, and KCreditActivity.onRestart reads the URI.
 */
package com.mivafen.gimme.danal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivafen.gimme.app.GimmeFan;

public class ResultRcvActivity extends Activity {
    @Override
    public void onCreate(Bundle b) {
    	super.onCreate(b);

    	final GimmeFan app = (GimmeFan)getApplication();
    	Intent intent = getIntent();

    	if (intent.getData().getScheme().equals("fanappKCredit")) {
    		// 결제 결과 리턴.
    		app.paymentResultUri = intent.getData();
    	} else {
    		app.paymentResultUri = null;
    	}

    	finish();
    }
}
