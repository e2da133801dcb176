/*
 * Hosts a message box screen: a title bar with a back button above a TabHost whose tabs are child
 * activities. The children are run through a LocalActivityManager, and this activity forwards its
 * create, pause, resume and destroy events to that manager. onCreate reads the celebrity_info and
 * is_all_messages extras first, because the title and both visible tabs depend on them. A static
 * reference to the current instance lets captureBitmap render the main layout from outside.
 */
package com.mivafen.gimme.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.util.AppUtil;

public class MessageBoxActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener {
	private Context context;
	
	private TabHost tabHost;
	private LocalActivityManager activityManager;
	
	/**
	 * The most recently created instance that has not been destroyed, or null. captureBitmap reads
	 * it.
	 */
	public static MessageBoxActivity instance = null;
	private ImageButton leftButton;
	private TextView titleText;
	
	private CelebrityProfile celebrity;
	private boolean allMessages;
	private LinearLayout mainLayout;
	
    private Handler handler = new MessageBoxHandler(MessageBoxActivity.this);
	
	/**
	 * Renders mainLayout into a new ARGB_8888 bitmap of the same size and returns it with the top
	 * h pixels cut off. It returns null when no instance exists. h must be at least 0 and less
	 * than the layout height; otherwise Bitmap.createBitmap throws IllegalArgumentException.
	 */
	public static Bitmap captureBitmap(int h) {
		Bitmap bitmap = null;
		if (instance != null) {
			instance.mainLayout.buildDrawingCache();
			Bitmap bitmap1 = instance.mainLayout.getDrawingCache();
	
			Bitmap bitmap2 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap2);
			instance.mainLayout.draw(canvas);
	
			// Example: for a 1080×1920 layout and h = 200, the result is 1080×1720, taken from y =
			// 200 down to the bottom.
			bitmap = Bitmap.createBitmap(bitmap2, 0, h, bitmap2.getWidth(), bitmap2.getHeight() - h, null, true);
		}
		return bitmap;
	}

    private void initTitle(){
    	this.mainLayout = (LinearLayout) this.findViewById(R.id.layoutMain);
    	this.titleText = (TextView)this.findViewById(R.id.title_txt);
    	// In all-messages mode the title is a fixed string; otherwise it is formatted with the
    	// celebrity's localized name, so celebrity must then be non-null.
    	if(this.allMessages){
    		this.titleText.setText(this.getString(R.string.combine_message));
    	}
    	else{
    		this.titleText.setText(this.getString(R.string.message_box_title, this.celebrity.getLocalizedName()));
    	}
    	
    	this.leftButton = (ImageButton)this.findViewById(R.id.title_left_button);
    	this.leftButton.setVisibility(View.VISIBLE);
    	this.leftButton.setOnClickListener(this);
    }

    private void addTab(View View, Intent content, String name) {
    	TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(name);
    	tabSpec.setIndicator(View);
    	tabSpec.setContent(content);
    	this.tabHost.addTab(tabSpec);
    }
    
    private void initTabs() {
        // TabHost.setup with a LocalActivityManager is needed because the tabs below take Intents
        // as content. That is why activityManager must exist before initTabs runs.
        tabHost = (TabHost) this.findViewById(R.id.tabhost);
        tabHost.setup(this.activityManager);
        tabHost.setOnTabChangedListener(new MessageBoxTabChangeListener(this));

        addTabs();
        
        // Index 1 is OUTBOX, the first visible tab. Index 0 is the hidden placeholder.
        tabHost.setCurrentTab(1);
		// Starts at 1 so that the hidden placeholder's indicator is left alone.
		for (int i = 1; i < tabHost.getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(true);
		}
    }

    // The first tab is a hidden placeholder
    private void addTabs() {
        // The placeholder borrows the outbox indicator layout, and the indicator is hidden with
        // GONE right after the tab is added.
        addTab(this.getLayoutInflater().inflate(R.layout.message_box_tab_widget_outbox, null),
                new Intent(context, EmptyActivity.class),
                "TAB_EMPTY");
         tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
         
         // Both visible tabs receive the same celebrity_info and is_all_messages values that this
         // activity was started with.
         addTab(this.getLayoutInflater().inflate(R.layout.message_box_tab_widget_outbox, null),
       		   new Intent(context, MessageBoxFanActivity.class).putExtra("celebrity_info", celebrity).
       		   putExtra("is_all_messages", allMessages),
       		   "OUTBOX");
         
    	addTab(this.getLayoutInflater().inflate(R.layout.message_box_tab_widget_inbox, null),
        		   new Intent(context, MessageBoxCelebrityActivity.class).putExtra("celebrity_info", celebrity).
        		   putExtra("is_all_messages", allMessages),
        		   "INBOX");
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
    	// The slide animation is set after super.onBackPressed() has started finishing the
    	// activity, so it applies to that exit.
    	overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}
	
	@Override
	public void onClick(View v) {
		if(v == this.leftButton){
			this.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		this.context = this;
		AppUtil.addActivity(this);

		// The second argument is singleMode = false, so several child activities can stay alive at
		// once. dispatchCreate passes the saved state on before any tab is created.
		this.activityManager = new LocalActivityManager(this, false);
		this.activityManager.dispatchCreate(savedInstanceState);
		
		setContentView(R.layout.message_box_activity);
		
		// Both extras must be read before initTitle and initTabs, which use them. If the flag is
		// missing, it defaults to false.
		this.celebrity = (CelebrityProfile)this.getIntent().getSerializableExtra("celebrity_info");
		this.allMessages = this.getIntent().getBooleanExtra("is_all_messages", false);
		

		this.initTitle();
		this.initTabs();
		this.handler.sendEmptyMessage(1);
		AppUtil.setMessageBoxInit(context, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Tells the child activities whether this pause is part of finishing.
		this.activityManager.dispatchPause(isFinishing());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.activityManager.dispatchResume(); 
	}

	@Override
	protected void onDestroy() {
		// Child activities are destroyed before this one.
		this.activityManager.dispatchDestroy(isFinishing());
		// Only clears the static reference if it still points here, so a newer instance that is
		// already registered stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResponse(int requestId, int resultCode, Object data) {
	}
}
