package com.mivafen.gimme.danal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class KCreditWebViewClient extends WebViewClient {
    final KCreditActivity activity;

    KCreditWebViewClient(KCreditActivity activity) {
        this.activity = activity;
    }
    

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	// The flag is recomputed for every page that starts loading, so leaving a success page
    	// clears it; onBackPressed reads it.
    	if( url.contains("payment/danal/Success.php") ||
    		url.contains("payment/danal_international/cp/success.php") ||
    		url.contains("payment/purchase_gold/cp/success.php")){
    		activity.onSuccessPage = true;	
    	}else{
    		activity.onSuccessPage = false;
    	}
    }
    

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the request rather than going ahead with it.
        handler.cancel(); 
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("", "shouldOverrideUrlLoading");
            
            // Returning true tells the view not to load the URL itself; null and about:blank are
            // dropped this way.
            if(url == null) {
                return true;
            } else if(url.equals("about:blank")) {
                return true;
            } else if(url.startsWith("http://") || url.startsWith("https://")) {                
                if(url.contains("http://market.android.com") || url.contains("http://m.ahnlab.com/kr/site/download") || 
                        url.endsWith(".apk")) {
                	return activity.handleUrlScheme(view, url);
                }
                
                // The view loads the URL explicitly and false is returned, so web links stay
                // inside the view.
                view.loadUrl(url);
                return false;
            } else if(url.startsWith("mailto:") || url.startsWith("tel:")) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("", "No activity for " + url);
                }
                return true;
            }

        // Matched case-insensitively; close finishes without setting a result, while success sets
        // RESULT_OK first.
        if ("fanapp://close".equalsIgnoreCase(url)) {
            ((Activity) activity.activityContext).finish();
            return true;
        }
        if ("fanapp://success".equalsIgnoreCase(url)) {
            activity.setResult(Activity.RESULT_OK);
            ((Activity) activity.activityContext).finish();
            return true;
        }
        // Every other scheme, such as intent:, goes to the activity's handler, and its return
        // value becomes this method's result.
        return activity.handleUrlScheme(view, url);
    }
}
