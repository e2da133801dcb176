/*
 * Lists the products referenced by the cached order records in an expanding grid, and opens
 * product detail, purchase history, help e-mail and two web pages from it. onCreate sorts the
 * order records, joins each one to ShopProductCache to build goodsList and tags each product's
 * quantity. It then calls populateViews, which wires the listeners, attaches the grid adapter and
 * places the shared bottom layer. The bottom layer moves between a scrolling container and a fixed
 * one depending on how many products are listed.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ShopItemCache;
import com.mivafen.gimme.model.ShopOrderCache;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.model.ShopProductCache;
import com.mivafen.gimme.model.ShopRecord;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ShopRecommendDetailActivity extends CrashReportActivity implements View.OnClickListener, AdapterView.OnItemClickListener {    
	
	
	private TextView titleView, refundView, companyView, emailView;
	
	private ImageButton myPurchaseButton;

	private Button backButton;
	
	private View subTitleBg;
	private ExpandableHeightGridView themeGrid;
	ShopRecommendDetailGoodsAdapter adapter;

	private ProgressDialog progressDialog;
	Context context;

    private ImageLoader imageLoader;

    /**
     * Filled once in onCreate before populateViews runs; its size decides where updateBottomLayer
     * puts the bottom layer and bounds onItemClick.
     */
    ArrayList<ShopProduct> goodsList = new ArrayList<>();
    
    private View bottomLayer = null;
    private LinearLayout scrollBottomLayout = null, displayBottomLayout = null;
    
    private Handler handler = new ShopRecommendDetailHandler(this);
    
    private void populateViews() {
    	
    	// Inflated with no parent so updateBottomLayer can attach it to whichever bottom container
    	// applies.
    	bottomLayer = getLayoutInflater().inflate(R.layout.include_shop_bottom_layer, null);
    	
    	titleView = (TextView)findViewById(R.id.title);
    	titleView.setText(R.string.shop_recommend_new);
    	
    	myPurchaseButton = (ImageButton)findViewById(R.id.my_purchase);
    	myPurchaseButton.setOnClickListener(this);
    	
    	backButton = (Button) findViewById(R.id.back);
    	backButton.setOnClickListener(this);
    	
    	subTitleBg = findViewById(R.id.sub_title_bg);
    	subTitleBg.setVisibility(View.GONE);
    	
    	themeGrid = (ExpandableHeightGridView) findViewById(R.id.theme_grid);
        themeGrid.setExpanded(true);
        
        // The adapter gets imageLoader, which onCreate assigns before calling populateViews.
        adapter = new ShopRecommendDetailGoodsAdapter(this, imageLoader);
        themeGrid.setAdapter(adapter);
        themeGrid.setOnItemClickListener(this);
        
        scrollBottomLayout = (LinearLayout)findViewById(R.id.scroll_bottom);        
        displayBottomLayout = (LinearLayout)findViewById(R.id.display_bottom);
                
        // Runs only after both bottom containers are looked up; if either were still null,
        // updateBottomLayer would do nothing.
        updateBottomLayer();
        
        emailView = (TextView) findViewById(R.id.bottom_email);
		emailView.setOnClickListener(this);
		
		refundView = (TextView) findViewById(R.id.bottom_refund);
		refundView.setOnClickListener(this);
		
		companyView = (TextView) findViewById(R.id.bottom_company);
		companyView.setOnClickListener(this);
        
	}		

	final void showProgress(Context context) {
		// Opens a new dialog only when none is showing, so repeated calls don't stack dialogs; any
		// exception from show is printed and ignored.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context
						.getResources().getString(R.string.please_wait), true,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Puts the bottom layer inside the scroll area for long lists, otherwise pins it below.
	private void updateBottomLayer(){        
        
        if(bottomLayer != null && scrollBottomLayout != null && displayBottomLayout != null){
        	
        	// Detaching from both containers first leaves the view without a parent; Android's
        	// addView throws if the child still has one, so this method can run again after the
        	// list changes.
        	scrollBottomLayout.removeView(bottomLayer);
			scrollBottomLayout.setVisibility(View.GONE);
			displayBottomLayout.removeView(bottomLayer);
			displayBottomLayout.setVisibility(View.GONE);
        	
			
			// Example: five products put the layer in the scrolling container, while four or fewer
			// pin it in the fixed one.
			if(goodsList.size() > 4){        		

				scrollBottomLayout.setVisibility(View.VISIBLE);
				scrollBottomLayout.addView(bottomLayer);
				
        	}else {      

        		displayBottomLayout.setVisibility(View.VISIBLE);
    			displayBottomLayout.addView(bottomLayer);        		
        	}
        } 
    }

    final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Clearing the reference after dismiss makes the next showProgress build a fresh
				// dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left,
				R.anim.viewflipper_slide_out_left);
	}

	@Override
    public void onClick(View v) {
        // Forward navigation slides in from the right, the reverse of the left slide used in
        // onBackPressed.
        if (v == myPurchaseButton){
        	Intent intent = new Intent(context, MyBoxActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right,
					R.anim.viewflipper_slide_out_right);
        }else if (v == this.backButton) {
			onBackPressed();
		}
        
    	else if(v == emailView){
    	    		
    		Intent intent = new Intent(context, EmailHelpActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right,
					R.anim.viewflipper_slide_out_right);
			
    	}else if(v == refundView){
    		
    		String serverAddress = "";
	    	
	    	if(AppUtil.isDebuggable(context))
	    		serverAddress = "http://203.0.113.10:6001";
			else
				serverAddress = "https://shop.example:6001";
			// A JVM system property, when set, replaces the address chosen from the debuggable
			// flag.
			serverAddress = System.getProperty("gimme.server", serverAddress);
	    	
			// The final URL is the base address, then the refund path resource, then the language
			// parameter formatted with the supported language code.
			String url = serverAddress + getResources().getString(R.string.refund_url);
			
			url += getResources().getString(R.string.language_parameter_url,
					AppUtil.getSupportedLanguage(context));
			
			Intent intentWeb = new Intent(context, WebViewActivity.class);
			intentWeb.putExtra("url", url);    	
			startActivity(intentWeb);
    		
    		
    	}else if(v == companyView){
    		
    		// Same address choice as the refund branch; only the path resource differs.
    		String serverAddress = "";
	    	
	    	if(AppUtil.isDebuggable(context))
	    		serverAddress = "http://203.0.113.10:6001";
			else
				serverAddress = "https://shop.example:6001";
			serverAddress = System.getProperty("gimme.server", serverAddress);
	    	
			String url = serverAddress + getResources().getString(R.string.company_url);
			
			url += getResources().getString(R.string.language_parameter_url,
					AppUtil.getSupportedLanguage(context));
			
			Intent intentWeb = new Intent(context, WebViewActivity.class);
			intentWeb.putExtra("url", url);    	
			startActivity(intentWeb);
    	}
		
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
               
		context = this;
        setContentView(R.layout.shop_brand_detail_activity);          
        AppUtil.addActivity(this);
        // Must be set before populateViews, which hands it to the grid adapter.
        imageLoader = ImageLoaderHolder.getImageLoader();

        ArrayList<ShopRecord> shopRecords = ShopOrderCache.getInstance().getAll();
        // Products are appended in record order, so this sort fixes the grid order.
        Collections.sort(shopRecords, new ShopEntryOrderComparator());                

        for (int i = 0; i < shopRecords.size(); i++){

        	// Null records and records whose item id has no cached product are skipped, so
        	// goodsList can be shorter than the record list.
        	if(shopRecords.get(i) != null){

        		ShopProduct product = ShopProductCache.getInstance().getItem(shopRecords.get(i).getItemId());

        		if(product != null){

        			goodsList.add(product);

        			int index = goodsList.size() - 1;

        			// Quantity is used as a tag chosen by first match: created within ten days
        			// gives 1, else present in the item cache gives 2, else present in the order
        			// cache gives 3; with no match the product keeps its existing value.
        			if(AppUtil.isWithinTenDays(goodsList.get(index).getCreatedAt()))
        				goodsList.get(index).setQuantity(1);
        			else if(ShopItemCache.getInstance().getItem(goodsList.get(index).getId()) != null)
        				goodsList.get(index).setQuantity(2);
        			else if(ShopOrderCache.getInstance().getItem(goodsList.get(index).getId()) != null)
        				goodsList.get(index).setQuantity(3);
        		}
        	}
        }      
        
        // Runs after goodsList is complete so updateBottomLayer sees the final count.
        populateViews();         
        
    }    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
        // Ignores positions past the list; with an empty list size-1 is -1, so every click is
        // ignored.
        if (position <= goodsList.size() - 1) {
        	
        	ShopProduct product = (ShopProduct)goodsList.get(position);            
            Intent intent = null;
            intent = new Intent(context, ShopGoodsDetailActivity.class);   
			// The product travels as an intent extra, so ShopProduct must be serializable by the
			// platform.
			intent.putExtra("purchase_gift_goods_info", product);
			startActivity(intent);
        } 
        
        
    }
}
