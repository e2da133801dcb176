/*
 * Shows a grid of shop items taken from the EventCache singleton, and opens
 * ItemShopCharacterActivity for the tapped one, passing it as "item_info". onCreate fetches the
 * shared image loader and the item list before initViews, so the adapter is created with that
 * loader. Package-visible helpers show and dismiss a non-cancelable progress dialog. They also
 * load images, posting download messages with what 3 to this activity's handler.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.EventCache;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

public class ItemShopCharacterListActivity extends CrashReportActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	Context context;

	private ImageButton titleLeftButton;
	private TextView titleText;
	private ExpandableHeightGridView gridView;

	/**
	 * Set once in onCreate from EventCache; onItemClick indexes into it by grid position.
	 */
	ArrayList<ShopItem> items;
	ItemShopCharacterListAdapter adapter;

	private com.android.volley.toolbox.ImageLoader imageLoader;
	private ProgressDialog progressDialog;
	private Handler handler = new ItemShopCharacterListHandler(this);

	// 화면 구성
	private void initViews() {
		titleLeftButton = (ImageButton) findViewById(R.id.title_left_button);
		titleLeftButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText(R.string.popularity_character);
		
		gridView = (ExpandableHeightGridView) findViewById(R.id.character_grid);
		gridView.setExpanded(true);
		// imageLoader must already be assigned, which onCreate does before calling initViews.
		adapter = new ItemShopCharacterListAdapter(this, imageLoader);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	

    final void showProgressDialog(Context context) {
        // A new dialog is created only when none is showing, so repeated calls never stack
        // dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
            	// The dialog is indeterminate and not cancelable, so the user cannot close it with
            	// back; only dismissProgressDialog ends it. A failure to show is caught and
            	// printed instead of crashing.
            	progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	final void loadImage(NetworkImageView imageView, String url, String pathname) {
		// A local file at pathname wins; otherwise the URL is loaded and a background download is
		// queued.
		if (FileUtils.hasContentAtPath(pathname)) {
			imageView.setImagePath(pathname);
		} else { // 이미지가 없는 경우 백그라운드 다운로드
			imageView.setImageUrl(url, ImageLoaderHolder.getImageLoader());
			sendDownloadMessage(url, pathname);
		}
	}
	
	// 파일 다운로드 메시지를 보내는 함수
	private void sendDownloadMessage(String imageURL, String filePath) {
		// Without both a URL and a path there is nothing to save, so no message is posted.
		if (TextUtils.isEmpty(imageURL) || TextUtils.isEmpty(filePath)) {
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("DOWNLOAD_CONTENT_URL", imageURL);
		bundle.putString("DOWNLOAD_CONTENT_PATH", filePath);
		
		Message message = new Message();
		// what 3 is the download code this activity's handler receives.
		message.what = 3;
		message.obj = bundle;
		
		handler.sendMessage(message);
	}

	final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                // Dropping the reference lets the next showProgressDialog build a fresh dialog.
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide animation for the transition back to the previous screen.
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}


	@Override
	public void onClick(View v) {
		if (v == titleLeftButton) {
			onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemshop_character_list);
		
		context = this;

		imageLoader = ImageLoaderHolder.getImageLoader();

		items = EventCache.getInstance().getAll();
		
		initViews();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond the list are ignored, so a tap there opens nothing.
		if (position < items.size()) {
			ShopItem item = items.get(position);
			Intent intent = new Intent(context, ItemShopCharacterActivity.class);
			// The item travels as a Serializable extra, which ItemShopCharacterActivity reads back
			// with getSerializableExtra.
			intent.putExtra("item_info", item);
			startActivity(intent);
		}
	}

}
