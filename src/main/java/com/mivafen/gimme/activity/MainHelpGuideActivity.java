/*
 * Shows a five-page help guide in a SmartViewPager, with a row of page-indicator dots. onCreate
 * must run initPageLayouts before addDots, because the number of dots comes from the size of the
 * layout list. The activity is its own page-change listener. Selecting a page either finishes the
 * activity or moves the highlighted dot to the new page.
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

public class MainHelpGuideActivity extends CrashReportActivity implements ViewPager.OnPageChangeListener{

    private Context context;
    
    /**
     * Resource ids of the guide pages, in page order. With five entries, addDots creates four
     * dots, at indices 0 to 3.
     */
    ArrayList<Integer> pageLayouts = new ArrayList<Integer>();
    
    SmartViewPager pager;
    
    private LinearLayout dotLayout;
    
    private HelpGuidePagerAdapter guideAdapter;
    
    private void initPageLayouts(){
    	pageLayouts.clear();
    	pageLayouts.add(R.layout.main_help_guide1);
    	pageLayouts.add(R.layout.main_help_guide2);
    	pageLayouts.add(R.layout.main_help_guide3);
    	pageLayouts.add(R.layout.main_help_guide4);
    	pageLayouts.add(R.layout.main_help_guide5);
    }
    
    private void initViews(){
    	this.pager = (SmartViewPager)findViewById(R.id.pager);
    	this.dotLayout = (LinearLayout)findViewById(R.id.dot_layout);
    }
    
    private void setupPager(){
    	this.guideAdapter = new HelpGuidePagerAdapter(this, this.context);
        this.pager.setAdapter(guideAdapter);
        this.pager.setScrollDurationFactor(2.0);
        // Jumps to the first page without animation, so pager.getCurrentItem() is 0 when addDots
        // picks the highlighted dot.
        this.pager.setCurrentItem(0, false);
        this.pager.setOnPageChangeListener(this);
        guideAdapter.notifyDataSetChanged();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.shop_star_detail_help_guide_activity);
		initPageLayouts();
		initViews();
		setupPager();
		addDots();
	}
	
	// The last page closes the guide, so it gets no dot
	private void addDots(){
    	int dotSize = this.getResources().getDimensionPixelSize(R.dimen.shop_star_detail_help_guide_dot_width);
    	int dotMargin = this.getResources().getDimensionPixelSize(R.dimen.shop_star_detail_help_guide_dot_height);
    	
		// Dot index i stands for page i. With five layouts, i runs from 0 to 3, and dot 0 gets
		// ic_page_f because the pager starts at item 0.
		for(int i = 0; i < pageLayouts.size() - 1; i++){
			ImageView dotInfo = new ImageView(context);
			// Each dot is square, with both sides set to the width dimension; the height dimension
			// becomes the gap to its right.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
			layoutParams.rightMargin = dotMargin;
			if(i == pager.getCurrentItem()){
				dotInfo.setBackgroundResource(R.drawable.ic_page_f);
			}
			else{
				dotInfo.setBackgroundResource(R.drawable.ic_page_n);
			}
			
			dotLayout.addView(dotInfo, layoutParams);
		}
	}
    
    private void updateDots(){
    	if(dotLayout != null){
    		// Walks the dots already added rather than the layout list, so dot i is highlighted
    		// only while page i is showing.
    		for(int i = 0; i < dotLayout.getChildCount(); i++){
    			ImageView dotImage = (ImageView)dotLayout.getChildAt(i);
    			if(i == pager.getCurrentItem()){
    				dotImage.setBackgroundResource(R.drawable.ic_page_f);
    			}
    			else{
    				dotImage.setBackgroundResource(R.drawable.ic_page_n);
    			}
    		}
    	}
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Index 4 is the fifth and last layout, which has no dot. Selecting it finishes the
		// activity; pages 0 to 3 only move the highlight.
		if(index == 4){
			this.finish();
		}else{
			this.updateDots();
		}
	}
}
