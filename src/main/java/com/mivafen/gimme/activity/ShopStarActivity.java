/*
 * Lets the user pick one celebrity from those whose country matches the product passed in the
 * intent, then moves on to the purchase screen. onCreate reads the product and a purchase flag
 * from the intent. loadCelebrities splits the matching profiles into a locked group, whose codes
 * CodeManager contains, and the rest, and initViews turns each non-empty group into a cursor keyed
 * by group. Select opens ShopGoodsPurchaseActivity for a result, and unless that result is
 * cancelled this screen finishes with RESULT_OK.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.CountryManager;
import com.mivafen.gimme.model.ShopProduct;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ShopStarActivity extends CrashReportActivity implements View.OnClickListener{
    
    Context context; 
    
    private TextView countryView;    
    
    private ImageButton cancelButton;
    private Button selectButton;        
    
    ListView starListView;    
    
    /**
     * Maps group key to cursor; LinkedHashMap keeps insertion order, so group 1 comes before group
     * 2 when both exist.
     */
    LinkedHashMap<Integer, Cursor> cursorMap;
    
    private ShopProduct goods;
    
    private ArrayList<CelebrityProfile> celebrityList = new ArrayList<>(); 
    private ArrayList<CelebrityProfile> lockedCelebrityList = new ArrayList<>();
    
    ShopStarListAdapter starAdapter;
    
    /**
     * Empty means nothing is chosen, and the select button then shows a prompt instead of
     * continuing.
     */
    String selectedStarName = "";
    
    View emptyView = null;
    
    private boolean shopPurchase = false;

    private void loadCelebrities(){
        ArrayList<CelebrityProfile> allStars = queryCelebrities();
        // Both lists are cleared first, so calling this again rebuilds them instead of appending.
        celebrityList.clear();
        lockedCelebrityList.clear();
        
        for (CelebrityProfile star: allStars) {
            
            if(!star.getCountry2().equals(goods.getCountry()))
            	continue;
            
            // Profiles whose code CodeManager contains go to the locked list; all others go to
            // celebrityList.
            if (CodeManager.getInstance().containsCode(star.getCode())) {
                lockedCelebrityList.add(star);
            } else {
                celebrityList.add(star);
            }
        }
        
    }
    private void initViews(){
    	
        cancelButton = (ImageButton)findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        selectButton = (Button)findViewById(R.id.select);
        selectButton.setOnClickListener(this);                
        
        ShopStarCursorCache shopStarCursorCache = new ShopStarCursorCache(this);
                
        // Groups are added only when non-empty, so an empty group gets no cursor: key 1 is the
        // locked list, key 2 the others.
        if (!lockedCelebrityList.isEmpty()) {
            shopStarCursorCache.setItems(1, this.lockedCelebrityList);
        }

        if (!this.celebrityList.isEmpty()) {
            shopStarCursorCache.setItems(2, this.celebrityList);
        }

        cursorMap = shopStarCursorCache.getCursors();
        
        starListView = (ListView) findViewById(R.id.listView); 
        starListView.getViewTreeObserver().addOnGlobalLayoutListener(new ShopStarLayoutListener(this));
        
        countryView = (TextView) findViewById(R.id.goods_country);
        // Needs goods set, and CountryManager must know the product's country code, since getName
        // is called directly on the lookup result.
        countryView.setText(getResources().getString(R.string.shop_goods_country, goods.getCountry(),
        												       CountryManager.getInstance().getByCode(goods.getCountry()).getName()));
                
    }
    
    private ArrayList<CelebrityProfile> queryCelebrities() {

		ArrayList<CelebrityProfile> filteredCelebrities = new ArrayList<>();
		ArrayList<CelebrityProfile> allCelebrities = CelebrityRepository.getInstance().getProfiles(false);
		
		for (CelebrityProfile celebrity : allCelebrities) {
			
			// Skips profiles with one fixed code and profiles from a different country than the
			// product.
			if (celebrity.getCode().equals("gimme"))
				continue;			
			
			if(!celebrity.getCountry2().equals(goods.getCountry()))
            	continue;		
			
			filteredCelebrities.add(celebrity);			
			
		}
		return filteredCelebrities;
	}
    
    Handler handler = new ShopStarHandler(this);
    
    
  	
  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        switch (requestCode) {

            case 1:
            	
                // Any result other than RESULT_CANCELED counts as done, so the selection flow
                // closes back to its caller with RESULT_OK.
                if (resultCode != Activity.RESULT_CANCELED) {
                	
                    setResult(Activity.RESULT_OK);
                    finish();
                    
                }
                break;
        }
    }
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public void onClick(View v) {
        if(v == this.cancelButton) {
        	onBackPressed();
        	
        } else if(v == this.selectButton) {
          	if (selectedStarName.isEmpty()) {
                
                CustomPopupDialog customPopupDialog = new CustomPopupDialog(context);
                customPopupDialog.setMessage(R.string.shop_star_select_no_star);
                customPopupDialog.setPositiveButton(android.R.string.ok, null);
                customPopupDialog.show();                
            }else{
            	
            	// The profile is looked up by the chosen name and sent with the product and the
            	// shop_purchase flag; request code 1 is the code onActivityResult checks.
            	CelebrityProfile starProfile = CelebrityRepository.getInstance().getProfile(selectedStarName);
            	
                Intent intent = new Intent(context, ShopGoodsPurchaseActivity.class);  
                intent.putExtra("purchase_gift_goods_info", goods);
				intent.putExtra("celebrity_info", starProfile);
				intent.putExtra("shop_purchase", shopPurchase);
                startActivityForResult(intent, 1);
            }
        	
       }
        
           
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_star_activity);
        context = this; 
        // goods must be read before loadCelebrities and initViews, since both read its country.
        goods = (ShopProduct) getIntent().getSerializableExtra("purchase_gift_goods_info");
        shopPurchase = getIntent().getBooleanExtra("shop_purchase", false);
        
        loadCelebrities();
        initViews();
                
    }    
    
   
}
