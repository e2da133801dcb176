/*
 * Shows a payment web page in a WebView and returns its outcome to the caller through setResult.
 * onCreate builds the page URL from intent extras (goods id, count and a mode string) plus the
 * stored auth token. KCreditWebViewClient sends non-web links back to handleUrlScheme, which opens
 * external card or security apps or a store page. When an external app returns, ResultRcvActivity
 * stores a result URI in the application object. onRestart reads that URI, passes card-auth values
 * into the page through a JavaScript call, and may run the approval step in checkApprovalResult.
 * The shared state is payState and the application's paymentResultUri, which is cleared after each
 * restart.
 */
package com.mivafen.gimme.danal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.mivafen.gimme.app.GimmeFan;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;

import external.app.pkg.util.InstalledPackageChecker;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class KCreditActivity extends Activity {

    /**
     * Assigned in onCreate; checkApprovalResult and onRestart load URLs into it, so they depend on
     * onCreate having run first.
     */
    public WebView webView;

    /**
     * Holds this same activity, set in onCreate; the web view client and onBackPressed cast it
     * back to Activity in order to finish it.
     */
    Context activityContext;
    private final Handler uiHandler = new Handler();
    /**
     * Static values passed as the last two arguments of the hanaSK call in onRestart; all
     * instances share them, and they stay empty unless assigned.
     */
    public static String extraTokenA = "";
    public static String extraTokenB = "";

    /**
     * Progress marker: it starts at 1, becomes 3 when checkApprovalResult handles a result, and
     * becomes 9 when onRestart sees res_cd 999; the approval check in onRestart runs only while it
     * equals 2.
     */
    public int payState = 1;
    /**
     * Set by KCreditWebViewClient.onPageStarted for every page; when true, Back ends the activity
     * with RESULT_OK instead of using the default Back handling.
     */
    boolean onSuccessPage = false;

    /**
     * Splits approval_key from the stored result URI into a key and a four-character status code
     * at its end. Example: ABCD12340000 loads the approval URL with ABCD1234, a key ending in 3001
     * finishes with the cancel message, and any other ending finishes with the generic error.
     * Nothing happens when no result URI is stored, and any exception ends the method without a
     * result.
     */
    private void checkApprovalResult() {
    	
        Log.e("", "checkFrom");
        try {
            final GimmeFan app = (GimmeFan) getApplication();
            if (app.paymentResultUri != null) {
                // Set before the key is validated, so even a rejected key leaves payState at 3.
                payState = 3;  // payState 체크
                String p_ApprovalKey = app.paymentResultUri.getQueryParameter("approval_key");
                // A key of four or fewer characters cannot hold both a key and the status code, so
                // it finishes with an error before the substring calls run.
                if( p_ApprovalKey  == null ||  p_ApprovalKey.length() <= 4 ){
                	finishWithMessage(getString(R.string.danal_isp_error));
                	return;
                }
                // 0000: 정상 상태
                // 3001: 고객이 취소
                // 나머지는 에러로 판단함.
                String p_ErrorCd = p_ApprovalKey.substring((p_ApprovalKey.length() - 4) );
                
                if (p_ErrorCd.equals("0000")) {
                    // Drops the trailing status code; only the leading part is sent back as
                    // approval_key.
                    p_ApprovalKey = p_ApprovalKey.substring( 0, (p_ApprovalKey.length() - 4) );
                    webView.loadUrl("https://pggw.kcp.co.kr/app.do?ActionResult=app&approval_key="+p_ApprovalKey);
                }else if( p_ErrorCd.equals("3001") ) {
 	                finishWithMessage(getString(R.string.danal_isp_cancel));
                } else {
                    finishWithMessage(getString(R.string.danal_isp_etc_error));
                }
            }
        } catch (Exception e) {
        }   
    }
    
    /**
     * Opens a URL that the web view should not load itself, and returns true unless an intent: URL
     * cannot be parsed or started. intent: URLs are parsed into Intents; any other scheme is sent
     * as a plain ACTION_VIEW, and a failure there still returns true.
     */
    final boolean handleUrlScheme(WebView view, String url) {
        Log.e("", "url_scheme_intent");
       
        if (url.startsWith("intent")) {
        	// For this app package, the URL is parsed with URI_INTENT_SCHEME and started only
        	// after browsableIntent has removed any explicit target.
        	if( url.contains("com.lotte.lottesmartpay") ){	
            	try { //롯데 앱카드 처리
                	 startActivity( browsableIntent( Intent.parseUri( url, Intent.URI_INTENT_SCHEME ) ) );
                } catch (URISyntaxException e) {
                	e.printStackTrace();
                    return false;
                }catch (ActivityNotFoundException e) {
                	e.printStackTrace();
                	return false;
				}
        	}else if( url.contains("com.ahnlab.v3mobileplus") ) {
        		try {
        			view.getContext().startActivity( browsableIntent( Intent.parseUri( url, 0 ) ) );
        		} catch ( URISyntaxException e ) {
        			e.printStackTrace();
        			return false;
        		} catch ( ActivityNotFoundException e ) {
        			e.printStackTrace();
        			return false;
        		}
        	}else { 
        		Intent intent;
        		try {
   	                 intent = Intent.parseUri( url, Intent.URI_INTENT_SCHEME );
   	             } catch (URISyntaxException e) {
   	            	 e.printStackTrace();
   	                 return false;
   	             }
   	              
   	             // If no activity resolves the parsed intent and it names a package, the user is
   	             // sent to a store search for that package instead.
   	             if( getPackageManager().resolveActivity( intent, 0 ) == null ) {
   	                 String pkgname = intent.getPackage();
   	                 if (pkgname != null) {
   	                     Uri uri = Uri.parse("market://search?q=pname:" + pkgname);
   	                     intent = new Intent(Intent.ACTION_VIEW, uri);
   	                     startActivity( intent );
   	                     return true;
   	                 }
   	             }
	              // When an activity resolves, or no package is named, only the parsed data string
	              // is kept in a new ACTION_VIEW intent, so the parsed action, package and extras
	              // are not used.
	              intent = new Intent( Intent.ACTION_VIEW, Uri.parse( intent.getDataString() ) );
	              try{
	            	  startActivity(intent);
	              }catch(ActivityNotFoundException e){
	            	  e.printStackTrace();
	            	  return false;
	              }
        	}
        } else {
        	// For this scheme, when the companion app is missing the user is sent to its store
        	// page; when it is installed, the URL falls through to the generic ACTION_VIEW below.
        	if ( url.startsWith( "mpocket.online.ansimclick") ) {
	            if ( new InstalledPackageChecker(this).isInstalled("kr.co.samsungcard.mpocket") == false ) {	//삼성카드 미설치시
	                // 마켓으로 연결
	                startActivity( new Intent( "android.intent.action.VIEW", 
	                                           Uri.parse( "market://details?id=kr.co.samsungcard.mpocket"  ) ) );
	                return true;
	            }	
	        }
        	
	        // Any failure to start a viewer shows an install hint toast and still returns true, so
	        // the web view does not load the URL.
	        try {
	        	startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
	        } catch (Exception e) { //앱 실행 실패시 설치 안내
	            Toast.makeText(activityContext, R.string.danal_app_install, Toast.LENGTH_LONG).show();
	        }
        }

        return true;
    }

    /**
     * @param finishMessage result message, or null to cancel
     */
    public void finishWithMessage(String finishMessage) {
        Log.e("", "finishActivity p_strFinishMsg:"+finishMessage);
        Intent intent = new Intent();

        if (finishMessage != null) {
            intent.putExtra("ActivityResult", finishMessage);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
    
	@Override
	public void onBackPressed() {
		// On a success page, Back reports RESULT_OK without data; on any other page the default
		// Back handling applies.
		if( this.onSuccessPage ){
			setResult(Activity.RESULT_OK);
			((Activity) activityContext).finish();
		}else{
			super.onBackPressed();  
		}
	}
    
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paydemo);
        
        // Set first, because the web view client and the URL building below use it.
        activityContext = this;
        final Intent intent = getIntent();
        final String p_postStr = intent.getStringExtra( "kcredit_goods_id" );
        final String p_postCnt = intent.getStringExtra( "kcredit_cnt" );
        // The caller must supply gift_gold: it selects the mode (danal_local, danal_ext or any
        // other value) and is dereferenced below without a null check.
        final String purchase_professional = intent.getStringExtra( "gift_gold" );
        // Initial zoom in percent, applied only in danal_local mode.
        final int init_Scale = 200;		//기본 화면크기 비율

        webView = (WebView) findViewById( R.id.webview );
        WebSettings ws = webView.getSettings();
        ws.setSavePassword(false);
        // JavaScript must be on for the page scripts, for the hanaSK call made from onRestart, and
        // for the two bridge objects registered next.
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface( new KCPPayAppBridge(this), "KCPPayApp" );
        webView.addJavascriptInterface( new KCPPayCardInfoBridge(this), "KCPPayCardInfo" );
        
        ws.setSupportZoom( true );
        ws.setBuiltInZoomControls( true );
        ws.setLoadWithOverviewMode( true );
        webView.setVerticalScrollbarOverlay( true );
        ws.setUseWideViewPort( true );
        
        if( purchase_professional.equals("danal_local") ){
        	webView.setInitialScale(init_Scale);
        }

        // 기본 텍스트 인코딩을 UTF-8 로 설정
        ws.setDefaultTextEncodingName("UTF-8");
        // A short Korean text is loaded before the real URL; from API 16 the charset goes in the
        // MIME type, and below that in the encoding argument.
        if ( Build.VERSION.SDK_INT >= 16 ) { 
            // jelly bean fix
            webView.loadData("한글", "text/html; charset=UTF-8", null);        
        } else {
            webView.loadData("한글", "text/html", "UTF-8");
        }
        
        webView.setWebChromeClient(new WebChromeClient());
        // This client decides which navigations stay in the view and which go to handleUrlScheme.
        webView.setWebViewClient(new KCreditWebViewClient(this));

        String p_Param = "";
        // Debuggable builds and release builds use different base servers; the resource path for
        // the mode is appended below.
        String p_sUrl = AppUtil.isDebuggable(activityContext) ? "http://203.0.113.10:6001" : "https://pay.example:6001";
        // -Dgimme.server points the payment page at a server on this machine, as ServerClient does
        if (System.getProperty("gimme.server") != null) p_sUrl = System.getProperty("gimme.server");
        if ( purchase_professional.equals( "danal_local" ) ) {
            p_sUrl = p_sUrl + this.getResources().getString(R.string.danal_url);
        } else if( purchase_professional.equals( "danal_ext" ) ){
            p_sUrl = p_sUrl + this.getResources().getString( R.string.danal_url_ext );
        } else {
        	//중화권
            p_sUrl = p_sUrl + this.getResources().getString( R.string.danal_url_ext_china );
        }
        String pA = "";
        try {
        	// The stored auth token is URL-encoded as EUC-KR; if that encoding is unavailable, pA
        	// stays empty and the page gets an empty authToken.
        	pA = URLEncoder.encode( TokenStorage.readAuthToken(activityContext), "euc-kr" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
			
	    if ( purchase_professional.equals( "danal_local" ) ) {
	           p_Param =  p_sUrl + "?App=" + "fanappKCredit" + "://card_pay" +
	                   "&goodsId=" + p_postStr + "&cnt=" + p_postCnt +
	                   "&authToken=" + pA;
	    } else if( purchase_professional.equals( "danal_ext" ) ){
	           p_Param =  p_sUrl + "?" +         
	                   "&goodsId=" + p_postStr + "&cnt=" + p_postCnt +
	                   "&authToken=" + pA;
	    } else { //중화권 처리용
	           p_Param =  p_sUrl + "?" +         
	                   "&productId=" + p_postStr + "&authToken=" + pA;
	    }            	

        webView.loadUrl( p_Param );
    }

    /**
     * Builds the same cancel-confirmation dialog for every id: OK ends the payment through
     * CancelConfirmListener, and Cancel only closes the dialog.
     */
    @Override
    protected Dialog onCreateDialog( int id ) {
        Log.e("", "onCreateDialog");
        Dialog dialog;

        super.onCreateDialog( id );

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder( KCreditActivity.this );
        builder.setTitle( android.R.string.cancel );
        builder.setMessage( R.string.danal_ing_cancel );
        // Back and outside touches cannot close the dialog, so it closes only through one of its
        // two buttons.
        builder.setCancelable( false );
        builder.setPositiveButton(
            android.R.string.ok,
            new CancelConfirmListener(this)
        );

        builder.setNegativeButton( 
            android.R.string.cancel, 
            new DismissListener(this)
        );
        dialog = builder.create();
        return dialog;
    }
    
    /**
     * Runs when the user comes back to this activity, for example from an external app. If the
     * stored result URI has realPan, cavv, xid and eci, those values and the two static tokens are
     * passed to the page's hanaSK function, and a res_cd of 999 sets payState to 9.
     */
    @Override
    protected void onRestart() {
        Log.e("", "onRestart");
        super.onResume();
        
        final GimmeFan app = (GimmeFan) getApplication();
        
        if( app.paymentResultUri != null ){
        	final String p_res_cd = "999"; 
        	
           	if( app.paymentResultUri.getQueryParameter("realPan") != null
           			&& app.paymentResultUri.getQueryParameter("cavv") != null
           			&& app.paymentResultUri.getQueryParameter("xid") != null   	
           			&& app.paymentResultUri.getQueryParameter("eci") != null ) {
        		
        		StringBuilder jsVariable = new StringBuilder();
    		
        		// Each value is escaped for a single-quoted JavaScript literal, so a quote or
        		// backslash in the URI cannot end the string early. Example: O'Neil becomes
        		// O\'Neil.
        		jsVariable.append( "javascript:hanaSK('" );
        		jsVariable.append( escapeJs(app.paymentResultUri.getQueryParameter("realPan")) + "', '" );
        		jsVariable.append( escapeJs(app.paymentResultUri.getQueryParameter("cavv")) + "', '" );
        		jsVariable.append( escapeJs(app.paymentResultUri.getQueryParameter("xid")) + "', '" );
        		jsVariable.append( escapeJs(app.paymentResultUri.getQueryParameter("eci")) + "', '" );
        		jsVariable.append( escapeJs(extraTokenA) + "', '" );
        		jsVariable.append( escapeJs(extraTokenB) + "');" );
        		
        		this.webView.loadUrl( jsVariable.toString() );
        	} 
           	
          	// A missing res_cd becomes an empty string, so the equals call below never sees null.
          	String res_cd = (app.paymentResultUri.getQueryParameter("res_cd") == null ) ? "" : app.paymentResultUri.getQueryParameter("res_cd"); 
          	if( res_cd.equals( p_res_cd ) ){
        		payState = 9;	
          	}
        }
       
        // The approval check runs only while payState is 2, and it must come before the URI is
        // cleared because checkApprovalResult reads it.
        if(payState == 2 ){  //최종 체크
            checkApprovalResult();
        }
        // Cleared on every restart, so an old result is not handled again on the next return.
        app.paymentResultUri = null;
        
    }

    // limits an intent parsed from page content to browsable targets resolved by the system
    private static Intent browsableIntent(Intent intent) {
        // Clearing the component and the selector removes any explicit target carried in the URL;
        // setSelector exists only from API 15, hence the version check.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= 15) {
            intent.setSelector(null);
        }
        return intent;
    }

    // escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // A null value comes back as null, which becomes the text null when onRestart concatenates
        // it.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again. Example: a\'b becomes a\\\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
