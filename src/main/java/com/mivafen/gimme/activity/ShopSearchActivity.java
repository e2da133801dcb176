/*
 * Filters the cached shop products by a text query and by a price range chosen on a six-step range
 * bar, and shows the matches in an expanding grid. Query edits, the clear button, the range bar
 * and a shop-list reload broadcast all lead to filterGoods. filterGoods rebuilds searchedGoods
 * from ShopProductCache using the minPrice and maxPrice fields that onIndexChange sets, and the
 * grid is then refreshed through the handler or delayed tasks. Price steps and their labels switch
 * between two tables depending on whether the profile country is "kr". Scrolling the results
 * slides the search header out of view, and the broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomScrollView;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.custom.OnScrollChangedListener;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopCategory;
import com.mivafen.gimme.model.ShopCategoryManager;
import com.mivafen.gimme.model.ShopItemCache;
import com.mivafen.gimme.model.ShopOrderCache;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.model.ShopProductCache;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.rangebar.RangeBar;
import com.mivafen.gimme.rangebar.RangeBarListener;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedShopListListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Collections;

public class ShopSearchActivity extends CrashReportActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, ResponseListener, ReloadedShopListListener, 
    RangeBarListener, OnScrollChangedListener {

    ServerClient serverClient;
    Context context;
    private ProgressDialog progressDialog;
    

    private ExpandableHeightGridView themeGrid;
    
    ShopSearchResultAdapter2 adapter;

    private ImageLoader imageLoader;

    private RangeBar rangeBar;
    private CustomScrollView scrollView;
    private View searchBg;
    private Button clearButton,                    
                   execButton;

    private TextView priceView1,
                     priceView2,
                     priceView3,
                     priceView4,
                     priceView5,
                     priceView6;    
    
    /**
     * Inclusive price bounds read by filterGoods; onIndexChange sets them from the range bar
     * thumbs.
     */
    private double minPrice, maxPrice;    
    /**
     * Rebuilt from scratch on each filterGoods call and read by onItemClick by position.
     */
    ArrayList<ShopProduct> searchedGoods = new ArrayList<>();
        
    private GimmeBroadcastReceiver receiver;
    
    
    
    TextView searchHint = null;
    EditText searchWord = null;
    TextView searchResult = null;
        
    /**
     * The last y and oldY that onScrollChanged saw; a callback repeating both values is ignored.
     */
    private int lastScrollY = 0;
    private int lastOldScrollY = 0;
    
    Handler handler = new ShopSearchHandler(this);    
    
	void startDelayedSearch(int value)
    {
        // Each call starts a new thread carrying the given value; nothing here stops earlier
        // threads.
        Thread thread = new ShopSearchLoadThread(this, value);
        thread.start();
    }        
	
	void showProgress(Context context)
    {
        // Creates a dialog only when none is showing; failures from show are printed and
        // swallowed.
        if(progressDialog == null || !progressDialog.isShowing())
        {
            try
            {
                progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
            } catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
	
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	private TextView.OnEditorActionListener editorActionListener = new ShopSearchEditorListener(this);
    private View.OnTouchListener touchListener = new ShopSearchFocusListener(this);	
    
	private void initViews()
    {
		searchHint = (TextView)findViewById(R.id.search_hint);
    	searchWord = (EditText)findViewById(R.id.search_word);
    	searchWord.addTextChangedListener(textWatcher);
    	searchWord.setOnEditorActionListener(editorActionListener);
    	searchWord.setOnTouchListener(touchListener);
		
    	rangeBar = (RangeBar) findViewById(R.id.rangebar);
        rangeBar.setOnRangeBarChangeListener(this);    
        // Starts with the thumbs at the first and last of the six steps, the widest range.
        rangeBar.setThumbIndices(0, 5);
        
        searchBg = findViewById(R.id.search_bg);

        scrollView = (CustomScrollView) findViewById(R.id.scroll);         
        scrollView.setOnScrollViewListener(this);
        
        themeGrid = (ExpandableHeightGridView) findViewById(R.id.theme_grid);
        themeGrid.setExpanded(true);
        adapter = new ShopSearchResultAdapter2(this, imageLoader);
        themeGrid.setAdapter(adapter);
        themeGrid.setOnItemClickListener(this);
        
    	searchResult = (TextView)findViewById(R.id.search_result);
    	
    	clearButton = (Button)findViewById(R.id.search_x);
        clearButton.setOnClickListener(this);        
        
        execButton = (Button)findViewById(R.id.search_exec);
        execButton.setOnTouchListener(new ShopSearchTouchListener(this));        
                
        priceView1 = (TextView)findViewById(R.id.shop_price_1);
        priceView2 = (TextView)findViewById(R.id.shop_price_2);
        priceView3 = (TextView)findViewById(R.id.shop_price_3);
        priceView4 = (TextView)findViewById(R.id.shop_price_4);
        priceView5 = (TextView)findViewById(R.id.shop_price_5);
        priceView6 = (TextView)findViewById(R.id.shop_price_6);
        
        int[] priceId = { R.string.shop_search_price_1,
                          R.string.shop_search_price_2,
                          R.string.shop_search_price_3,
                          R.string.shop_search_price_4,
                          R.string.shop_search_price_5,
                          R.string.shop_search_price_6 };
        
        int[] priceExtId = { R.string.shop_search_price_ext_1,
        					 R.string.shop_search_price_ext_2,
        					 R.string.shop_search_price_ext_3,
        					 R.string.shop_search_price_ext_4,
        					 R.string.shop_search_price_ext_5,
        					 R.string.shop_search_price_ext_6 };
        
        
        // The non-"kr" labels are the default; the six labels line up with the six price steps
        // used in onIndexChange.
        int[] currentPriceId = priceExtId;
		
		// The country is lowercased before comparing, so "KR" also selects the first table.
		if(MyProfile.getInstance().getCountry().toLowerCase().equals("kr"))
			currentPriceId = priceId;
		
		priceView1.setText(getResources().getString(currentPriceId[0]));
        priceView2.setText(getResources().getString(currentPriceId[1]));
        priceView3.setText(getResources().getString(currentPriceId[2]));
        priceView4.setText(getResources().getString(currentPriceId[3]));
        priceView5.setText(getResources().getString(currentPriceId[4]));
        priceView6.setText(getResources().getString(currentPriceId[5]));
        
    }
    
    final void hideProgress()
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            try
            {
                progressDialog.dismiss();
                progressDialog = null;
            } catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
        
    final ArrayList<RequestParam> buildAuthParams()
    {
        // Returns a one-element list holding the stored token under the name authToken.
        ArrayList<RequestParam> arraylist = new ArrayList<>();
        RequestParam authToken = new RequestParam();
        authToken.name = "authToken";
        authToken.value = TokenStorage.readAuthToken(context);
        arraylist.add(authToken);
        return arraylist;
    }
  
    final void hideKeyboard()
    {
        ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
    }
    
    final void filterGoods() {
    	
    	// Cleared first so matches from an earlier query or range never survive.
    	searchedGoods.clear();
    	
    	String query = null;
    	if(searchWord.getText() != null)
    		query = searchWord.getText().toString();
		
		// The size is read once, and each index is then fetched again from getAll().
		int size = ShopProductCache.getInstance().getAll().size();
		
		for (int i = 0; i < size; i++) {
			
			ShopProduct product = (ShopProduct) ShopProductCache.getInstance().getAll().get(i);	
			
			// The negated comparisons make both bounds inclusive: with minPrice 3000 and maxPrice
			// 10000, prices of 3000 and 10000 both pass.
			if (product != null && !(product.getLocalPrice(this) < minPrice) && !(product.getLocalPrice(this) > maxPrice)) {
								
				// A null or empty query keeps every product in the price range.
				if((query != null && !query.isEmpty())){
			        
			        ShopCategory brand = ShopCategoryManager.getInstance().getById(product.getBrandId());
			        			        				
					// English names match case-insensitively because both sides are lowercased;
					// the other names use plain case-sensitive substring checks. A hit on either
					// the product's names or its brand's names is enough.
					if (product.getName().contains(query)
							|| product.getNameEn().toLowerCase().contains(query.toLowerCase())
							|| product.getNameJa().contains(query)
							|| product.getNameZhHans().contains(query)
							|| product.getNameZhHant().contains(query)
							|| brand.getName().contains(query)
							|| brand.getNameEn().toLowerCase().contains(query.toLowerCase())
							|| brand.getNameJa().contains(query)
							|| brand.getNameZhHans().contains(query)
							|| brand.getNameZhHant().contains(query)) {
						
						// First-match tagging: created within ten days gives 1, else present in
						// the item cache gives 2, else present in the order cache gives 3,
						// otherwise the value is unchanged.
						if(AppUtil.isWithinTenDays(product.getCreatedAt()))
							product.setQuantity(1);
						else if(ShopItemCache.getInstance().getItem(product.getId()) != null)
							product.setQuantity(2);
						else if(ShopOrderCache.getInstance().getItem(product.getId()) != null)
							product.setQuantity(3);
						
						searchedGoods.add(product);
					}	        
					
				}else{
					
					if(AppUtil.isWithinTenDays(product.getCreatedAt()))
						product.setQuantity(1);
					else if(ShopItemCache.getInstance().getItem(product.getId()) != null)
						product.setQuantity(2);
					else if(ShopOrderCache.getInstance().getItem(product.getId()) != null)
						product.setQuantity(3);
					
					searchedGoods.add(product);
				}		
			}
		}
		
		ShopGoodsSortComparator comparator = new ShopGoodsSortComparator();
		// The comparator's primarySort flag is turned on only for "kr" profiles.
		comparator.primarySort = MyProfile.getInstance().getCountry().toLowerCase().equals("kr");
		Collections.sort(searchedGoods, comparator);
        
    }
    
    


    @Override
    public void onReloadedShopList() {
    	// A reload broadcast clears the query so the refreshed list shows everything in the
    	// current price range, then message 3 goes to the handler.
    	hideKeyboard();
		searchWord.setText("");
		searchWord.setCursorVisible(false);
        filterGoods();        
        handler.sendEmptyMessage(3);        
    }

    @Override
	public void onResponse(int type, int responseCode, Object responseData) {
		
	}

	// Scrolls the search header along with the content so it slides out and back in.
	@Override
	public void onScrollChanged(CustomScrollView scrollView, int x, int y,
			int oldX, int oldY) {
		
		// Only acts when the scroll positions differ from the last call.
		if(lastScrollY != y || lastOldScrollY != oldY){
			
			// Scrolling down moves the header up by the same delta while its offset is below its
			// height; it can pass the height by up to one delta, which the upward branch clamps.
			if(y > oldY){	
								
				if(searchBg.getScrollY() < searchBg.getHeight()){

					searchBg.setScrollY(searchBg.getScrollY()+(y-oldY));
				}

				// Content at or above the top resets the header to fully visible.
				if(y <= 0)
					searchBg.setScrollY(0);				

			}else if(oldY > y){									
				// Scrolling up first clamps any overshoot to the height, otherwise moves back by
				// the delta without going below 0: offset 40, scroll from 70 to 50, gives 20.
				if (searchBg.getScrollY() > searchBg.getHeight()) {
					searchBg.setScrollY(searchBg.getHeight());
				} else {

					searchBg.setScrollY(searchBg.getScrollY() - (oldY - y));
					if (searchBg.getScrollY() < 0) {
						searchBg.setScrollY(0);
					}					
				}
			}
			
			lastScrollY = y;
			lastOldScrollY = oldY;
		}		
	}

	@Override
	public void onIndexChange(RangeBar bar, int bottomIndex,
			int topIndex) {
		
		// Upper bound used when the top thumb sits on the last step, so that range has no
		// practical ceiling.
		double SELECT_MAX = 999999999;  
		double PRICE_LEVEL1 = 3000;  
		double PRICE_LEVEL2 = 5000;  
		double PRICE_LEVEL3 = 10000;  
		double PRICE_LEVEL4 = 50000;  
		double PRICE_LEVEL5 = 100000;
		
		double PRICE_LEVEL_INIT = 0;
		
		double PRICE_LEVEL_EXT1 = 3;  
		double PRICE_LEVEL_EXT2 = 5;  
		double PRICE_LEVEL_EXT3 = 10;  
		double PRICE_LEVEL_EXT4 = 50;  
		double PRICE_LEVEL_EXT5 = 100;
		
		double[] priceLevel = {PRICE_LEVEL_INIT,
        		 PRICE_LEVEL1,  
                 PRICE_LEVEL2,  
                 PRICE_LEVEL3,  
                 PRICE_LEVEL4,  
                 PRICE_LEVEL5};
		
		// Same six-step shape as the first table, with smaller values, for every country other
		// than "kr".
		double[] priceLevelExt = {PRICE_LEVEL_INIT,
       		 PRICE_LEVEL_EXT1,  
                PRICE_LEVEL_EXT2,  
                PRICE_LEVEL_EXT3,  
                PRICE_LEVEL_EXT4,  
                PRICE_LEVEL_EXT5};

		
		double currentPriceLevel[] = priceLevelExt;
		
		if(MyProfile.getInstance().getCountry().toLowerCase().equals("kr"))
			currentPriceLevel = priceLevel;
		
		// Both thumbs on one step: select the range around that step.
		if(bottomIndex == topIndex){
			// Compares the int index with 0.0, so this branch is the first step. It gives minPrice
			// 0 and maxPrice the midpoint to the next step.
			if(bottomIndex == PRICE_LEVEL_INIT){
				
				minPrice = 0;
				maxPrice = (currentPriceLevel[bottomIndex]+currentPriceLevel[bottomIndex+1])/2;
			}else if(bottomIndex == currentPriceLevel.length-1){
				
				// Last step alone: on the "kr" table this gives 100000 up to SELECT_MAX.
				minPrice = currentPriceLevel[currentPriceLevel.length-1];
				maxPrice = SELECT_MAX;
			}else{
				
				// Middle steps take the midpoints to both neighbours: index 2 on the "kr" table
				// gives 4000 to 7500.
				minPrice = (currentPriceLevel[bottomIndex]+currentPriceLevel[bottomIndex-1])/2;
				maxPrice = (currentPriceLevel[bottomIndex]+currentPriceLevel[bottomIndex+1])/2;
			}
		}else{
			
			// Separate thumbs use the step values directly: indices 1 and 3 give 3000 to 10000,
			// and a top thumb on index 5 raises the ceiling to SELECT_MAX.
			minPrice = currentPriceLevel[bottomIndex];
			maxPrice = (topIndex < currentPriceLevel.length-1) ? currentPriceLevel[topIndex] : SELECT_MAX;
		}
				
		// Message 97 goes out before filtering, and the update task runs 300 ms later on a new
		// Handler bound to this thread's looper.
		handler.sendEmptyMessage(97);		
		filterGoods();
		
		new Handler().postDelayed(new ShopSearchUpdateTask(this), 300);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
    }

    @Override
    public void onClick(View v)
    {
        // Only the clear button is handled here; the search button uses a touch listener instead.
        switch(v.getId())
        {

        default:
            break;
            
        case R.id.search_x:     
        	 // Clears the query, then refilters with the current price range; the refresh task
        	 // runs 300 ms later.
        	 hideKeyboard();
     		searchWord.setText("");
     		searchWord.setCursorVisible(false);
     	
            handler.sendEmptyMessage(97);
            hideKeyboard();
            filterGoods();
            
            new Handler().postDelayed(new ShopSearchRefreshTask(this), 300);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_search_activity);
        context = this;
        AppUtil.addActivity(this);        
                
        // The client gets this activity as its ResponseListener, whose onResponse ignores every
        // response.
        serverClient = new ServerClient(context, this);
        imageLoader = ImageLoaderHolder.getImageLoader();
        
        receiver = new GimmeBroadcastReceiver(context);
        receiver.setReloadedShopListListener(this);
        // Registered here and unregistered in onDestroy; the two must stay paired.
        receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_RELOADED_SHOP_LIST);
        
        // initViews needs imageLoader already set for the grid adapter.
        initViews();
        
        // Message 1 is sent only after every view exists.
        handler.sendEmptyMessage(1); 
        
    }    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        receiver.unregisterReceiver(receiver);
    }        

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
        // Positions past the list are ignored, including every position when searchedGoods is
        // empty.
        if (position <= searchedGoods.size() - 1) {        	
        	ShopProduct product = (ShopProduct)searchedGoods.get(position);            
            Intent intent = null;
            intent = new Intent(context, ShopGoodsDetailActivity.class);   
			intent.putExtra("purchase_gift_goods_info", product);
			startActivity(intent);
        } 
        
        
    }
    
}
