/*
 * Shows a three-page help guide in a pager, with a row of dot indicators that marks the current
 * page. onCreate loads the page layout ids, looks up the pager and the dot row, and attaches the
 * adapter at page 0. It then builds one dot per layout, and onPageSelected recolours the dots
 * whenever the page changes.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;

import java.util.ArrayList;

public class ShopStarDetailHelpGuideActivity extends CrashReportActivity implements ViewPager.OnPageChangeListener{
	

    private Context context;           
    
    private ShopStarGuidePagerAdapter pagerAdapter;
    private LinearLayout dotLayout;
    ArrayList<Integer> guideLayouts = new ArrayList<>();
   
    SmartViewPager pager;
    
    private void loadGuideLayouts(){
        
        // Cleared first so repeated calls don't duplicate pages; the number of dots follows this
        // list.
        guideLayouts.clear();
                
        guideLayouts.add(R.layout.shop_star_detail_help_guide1);                
        guideLayouts.add(R.layout.shop_star_detail_help_guide2);
        guideLayouts.add(R.layout.shop_star_detail_help_guide3);
        
    }
    
    private void initViews(){
    	
    	pager = (SmartViewPager) findViewById(R.id.pager);            
        dotLayout = (LinearLayout)findViewById(R.id.dot_layout);  
        
    }
    
    private void setupPager() {
        pagerAdapter = new ShopStarGuidePagerAdapter(this, context);
        pager.setAdapter(pagerAdapter);

        pager.setScrollDurationFactor(2);

        // Page 0 is set without animation before addDots reads getCurrentItem to choose the
        // highlighted dot.
        pager.setCurrentItem(0, false);
        pager.setOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
        
    }
    
    private void addDots() {
        // The width dimension sets both sides of each square dot, and the height dimension is used
        // as the right gap between dots.
        int dotSize = getResources().getDimensionPixelSize(R.dimen.shop_star_detail_help_guide_dot_width);
        int dotSpace = getResources().getDimensionPixelSize(R.dimen.shop_star_detail_help_guide_dot_height);

        LinearLayout.LayoutParams params;

        for (int i = 0; i < guideLayouts.size(); i++) {
            ImageView dot = new ImageView(context);
            params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.rightMargin = dotSpace;

            // The current page's dot gets the ic_page_f drawable; every other dot gets ic_page_n.
            if (i == pager.getCurrentItem()) {
                dot.setBackgroundResource(R.drawable.ic_page_f);

            } else {
                dot.setBackgroundResource(R.drawable.ic_page_n);
            }

            dotLayout.addView(dot, params);
        }
    }
    
    private void updateDots() {
        // Returns early if the dot row has not been found yet, which happens before initViews
        // runs.
        if (dotLayout == null) {
            return;
        }

        ImageView dot;

        // Walks the dot row's children, so each dot index must equal its page index, as addDots
        // creates them.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dot = (ImageView) dotLayout.getChildAt(i);
            if (i == pager.getCurrentItem()) {
                dot.setBackgroundResource(R.drawable.ic_page_f);

            } else {
                dot.setBackgroundResource(R.drawable.ic_page_n);
            }
        }
    }    

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
		updateDots();
		
	}
    
    
   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);          
        context = this;         
        
    
        setContentView(R.layout.shop_star_detail_help_guide_activity);
        
        loadGuideLayouts();
        
        initViews();
        setupPager();
        // Must follow setupPager, because it reads the pager's current item.
        addDots();
    }  
    
    
        
}
