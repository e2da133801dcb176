/*
 * Shows a swipeable pager of images passed in the intent, with a "current/total" title, a back
 * button and an optional save button. Saving copies the current file from imagePaths into a
 * directory named after the app, asks the media scanner to index the copy, and shows a
 * confirmation popup. A receiver for download-complete broadcasts posts message 1 when a
 * message-detail image finishes, and message 2 is posted once the views are built.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.ZoomViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

import java.io.File;
import java.util.ArrayList;

public class ImageViewerActivity extends CrashReportActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, DownloadCompleteListener {
	private Context context;
	private View saveButton;
	private Button backButton;
	private TextView titleView;
	private ZoomViewPager pager;
	ImageViewerPagerAdapter adapter;
	ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * imagePaths is what the title counts and what save copies from; both lists are replaced by
	 * intent extras in onCreate.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	private int startIndex = 0;
	private boolean hideSaveButton;
	
	private GimmeBroadcastReceiver broadcastReceiver;
	private Handler handler = new ImageViewerHandler2(ImageViewerActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.image_viewer_activity);
		
		imageList = (ArrayList<String>) getIntent().getSerializableExtra("IMAGE_LIST");
		imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("IMAGE_PATH");
		// IMAGE_VIEW set to true hides the save button.
		hideSaveButton = getIntent().getBooleanExtra("IMAGE_VIEW", false);
		// Zero-based; the title shows it plus one, so index 0 of four paths reads "1/4".
		startIndex = getIntent().getIntExtra("IMAGE_START", 0);
		
		broadcastReceiver = new GimmeBroadcastReceiver(context);
		broadcastReceiver.setDownloadCompleteListener(this);
		broadcastReceiver.registerReceiver(broadcastReceiver, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
		
		initViews();

		// Posted after initViews, so the pager and adapter exist when it is handled.
		handler.sendEmptyMessage(2);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing the registration made in onCreate.
		broadcastReceiver.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(String.valueOf(startIndex + 1) + "/" + String.valueOf(imagePaths.size()));
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		saveButton = findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		if (hideSaveButton) {
			saveButton.setVisibility(View.GONE);
		} else {
			saveButton.setVisibility(View.VISIBLE);
		}
		
		initPager();
	}
	
	private void initPager() {

		pager = (ZoomViewPager) findViewById(R.id.pager);
		adapter = new ImageViewerPagerAdapter(ImageViewerActivity.this, context);
		pager.setAdapter(adapter);
		// false jumps straight to the start page without a scroll animation.
		pager.setCurrentItem(startIndex, false);
		pager.setOnPageChangeListener(ImageViewerActivity.this);
	}
	
	private void updateTitle() {
		titleView.setText(String.valueOf(pager.getCurrentItem() + 1) + "/" + String.valueOf(imagePaths.size()));
	}

	@Override
	public void onPageSelected(int position) {
		updateTitle();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == saveButton) {
			// Nothing is saved and no popup is shown unless FileUtils reports content at the
			// current page's path.
			if (FileUtils.hasContentAtPath(imagePaths.get(pager.getCurrentItem()))) {
				String filename = "gimme_" + AppUtil.formatDateWithPattern(context, System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".jpg";
				File destinationPath = new File(FileUtils.getOrCreateDirectory(getResources().getString(R.string.app_name)), filename);
				File sourcePath = new File(imagePaths.get(pager.getCurrentItem()));
				if (FileUtils.copyFile(sourcePath, destinationPath)) {
					// Only a successful copy reaches this point, and a failed copy shows nothing.
					// The scan broadcast lets gallery apps see the new file.
					Intent refresh_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destinationPath.getAbsolutePath()));
					sendBroadcast(refresh_intent);
					CustomPopupDialog dlg = new CustomPopupDialog(context);
					dlg.setCancelable(true);
					dlg.setTitle(R.string.t_dialog_complete_save_photo);
					dlg.setMessage(R.string.my_message_detail_save_popup_message);
					dlg.setOkButton(android.R.string.ok, null);
					dlg.show();
				}
			}

		}
	}

	@Override
	public void onDownloadComplete(String imageId, boolean success) {
		// Only download IDs with this prefix post a message; other downloads are ignored.
		if (imageId.startsWith("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL")) {
			handler.sendEmptyMessage(1);
		}
	}

}
