/*
 * Shows image paths passed in as IMAGE_PATH in a grid, with a title that counts them. The modify
 * button returns the current list as the "list" extra with RESULT_OK. A result for request code 1
 * with a non-empty "list" extra is posted to handler as message 2. imagePaths is shared by the
 * title, the adapter and both handlers.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;

import java.util.ArrayList;
import java.util.Iterator;

public class GalleryDeleteActivity extends CrashReportActivity
	implements View.OnClickListener {

    Context context;
    GalleryDeleteAdapter adapter;
    BitmapLoader bitmapLoader;

    /**
     * Replaced in onCreate by the IMAGE_PATH extra before initViews reads its size.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    private GridView gridView;

    Bitmap brokenImage;

    TextView titleView;
    private FrameLayout modifyButton;

    private void initViews(){
    	titleView = (TextView)findViewById(R.id.title);
    	titleView.setText(getResources().getString(R.string.gallery_delete_title,
    			imagePaths.size()));

    	findViewById(R.id.back).setVisibility(View.INVISIBLE);
    	modifyButton = (FrameLayout)findViewById(R.id.btn_right_modify);
    	modifyButton.setVisibility(View.VISIBLE);
    	modifyButton.setOnClickListener(this);

    	// The loader is linked to the same adapter the grid shows.
    	bitmapLoader = new BitmapLoader(this);
    	adapter = new GalleryDeleteAdapter(this);
    	gridView = (GridView)findViewById(R.id.gallery_grid);
    	gridView.setAdapter(adapter);
    	bitmapLoader.setAdapter(adapter);
    }

    // Removes a deleted picture by its index and adds the pictures picked in the gallery.
    Handler handler = new GalleryDeleteHandler(this);

    // The older form: it sets the tile count and removes the paths handed back. Nothing sends to it now.
    Handler removeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1://refresh image
				adapter.setCount(msg.arg1);
				adapter.notifyDataSetChanged();
				titleView.setText(getResources().getString(R.string.gallery_delete_title,
		    			imagePaths.size()));
				break;
			case 2://get removed list
				@SuppressWarnings("unchecked")
				ArrayList<String> removeList = (ArrayList<String>)msg.obj;
				Iterator<String> it = removeList.iterator();
				while(it.hasNext()){
					// List.remove(Object) drops only the first equal path, so a path listed twice
					// in imagePaths needs two entries here to vanish.
					imagePaths.remove(it.next());
				}
				adapter.setCount(imagePaths.size());
				adapter.notifyDataSetChanged();
				titleView.setText(getResources().getString(R.string.gallery_delete_title,
		    			imagePaths.size()));
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		// A cancelled result or null data is ignored, and so is an empty list.
 		switch(requestCode) {
 		case 1:
 			if(resultCode!= RESULT_CANCELED && data!=null){
 				ArrayList<String> list = (ArrayList<String>)data.getExtras().getSerializable("list");
 				if(list.size() > 0){//return a deleted list, pass it to data
 					Message msg = new Message();
 	 				msg.what = 2;
 	 				msg.obj = list;
 	 				handler.sendMessage(msg);
 				}
 			}
 			break;
 		}
	}

	@Override
	public void onClick(View v) {
		// Only the modify button acts; it returns imagePaths as it stands after any removals and
		// closes the screen.
		if(v == modifyButton){
			Intent intent = new Intent();
			intent.putExtra("list", imagePaths);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_multi_pick_activity);

		context = this;
		brokenImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_broken);

		// Must run before initViews, which reads imagePaths.size() for the title.
		imagePaths = (ArrayList<String>)getIntent().getSerializableExtra("IMAGE_PATH");

		initViews();
    }

}
