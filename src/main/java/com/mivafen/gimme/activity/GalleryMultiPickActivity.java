/*
 * Lists every image in MediaStore's external images, newest first, as Option items in a grid, and
 * hands the paths the user marks back through handler. loadImages fills images once in onCreate.
 * Each Option keeps the media ID in order, the file path in label, selection in active and a
 * selection number in count, starting at -1. The adapter and both handlers read and change these
 * shared items. The modify button posts message 4 and then 2 to handler.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Option;

import java.util.ArrayList;

public class GalleryMultiPickActivity extends CrashReportActivity
	implements View.OnClickListener {

    Context context;
    GalleryMultiPickAdapter adapter;
    /**
     * One Option per gallery image in the cursor's newest-first order, so a grid position is an
     * index here.
     */
    ArrayList<Option> images = new ArrayList<Option>();
    /**
     * shareHandler's message 4 adds the labels of active items to this list in list order.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();
    
    private GridView gridView;
    private ProgressDialog progressDialog;

	/**
	 * Read from the "added" extra (0 if missing) and passed on unchanged with the shared list.
	 */
	int addedCount;
    Bitmap brokenImage;

    private TextView titleView;
    private FrameLayout modifyButton;
    
    private void initViews(){
    	titleView = (TextView)findViewById(R.id.title);
    	titleView.setText(getResources().getString(R.string.gallery_multi_pick_title));

    	findViewById(R.id.back).setVisibility(View.INVISIBLE);
    	modifyButton = (FrameLayout)findViewById(R.id.btn_right_modify);
    	modifyButton.setVisibility(View.VISIBLE);
    	modifyButton.setOnClickListener(this);

    	adapter = new GalleryMultiPickAdapter(this);
    	gridView = (GridView)findViewById(R.id.gallery_grid);
    	gridView.setAdapter(adapter);
    }

    // Shows and hides progress, refreshes the grid and hands the picked paths back to the caller.
    Handler handler = new GalleryMultiPickHandler(this);

    // The older form: it updates thumbnails and counts in place and shares the picked paths through
    // FileLoadActivity. Nothing sends to it now; the picker's callers read the result that handler returns.
    Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1://update thumb
				int index = msg.arg1;
				Bitmap bitmap = (Bitmap)msg.obj;
				images.get(index).bitmap = bitmap;
				// getChildAt counts only visible rows, so the first visible position is
				// subtracted. A null child means the row is off screen; then only the model gets
				// the bitmap, for use when the row is next bound.
				View itemView = gridView.getChildAt(index-gridView.getFirstVisiblePosition());
	    		if (itemView != null) {
	    			ImageView imageView = (ImageView)itemView.findViewById(R.id.gallery_thumb);
					ProgressBar bar = (ProgressBar)itemView.findViewById(R.id.gallery_progress);
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
					bar.setVisibility(View.GONE);
	    		}
				break;
			case 2://count selected
				int count = 0;
				for(int i = 0, sz = images.size(); i < sz; ++i){
					Option item = images.get(i);
					if(item.active)
						++count;
				}
				adapter.notifyDataSetChanged();
				titleView.setText(getResources().getString(R.string.gallery_multi_pick_title2)
		    			+ " (" + count + ")");
				break;
			// Renumbers after a selection is dropped: each active item whose count is above order
			// moves down by one, and the title shows how many are active. Example: active counts
			// 1, 3 and 4 with order 2 become 1, 2 and 3.
			case 3:
				int order = msg.arg1;
				int count4 = 0;
				for(int i = 0, sz = images.size(); i < sz; ++i){
					Option item = images.get(i);
					if(!item.active)
						continue;
					++count4;
					if(item.count > order)
						--item.count;
				}
				adapter.notifyDataSetChanged();
				titleView.setText(getResources().getString(R.string.gallery_multi_pick_title2)
		    			+ " (" + count4 + ")");
				break;
			case 4://share
				for(int i = 0, sz = images.size(); i < sz; ++i){
					Option item = images.get(i);
					if(item.active)
						selectedPaths.add(item.label);
				}
				Intent intent = new Intent(context, FileLoadActivity.class);
				intent.putExtra("listType", "share_multi");
				intent.putExtra("shareList", selectedPaths);
				intent.putExtra("added", addedCount);
				// CLEAR_TOP with SINGLE_TOP finishes activities above an existing FileLoadActivity
				// in the task and hands it this intent, instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			}

		}
	};

	/**
	 * Queries only _ID and DATA, sorted by DATE_ADDED descending, and visits each row by position.
	 * A null cursor leaves images empty; otherwise the cursor is closed after the loop.
	 */
	private void loadImages() {
		String[] proj = { MediaStore.Images.Media._ID,
		                  MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
				null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc ");

		if (cursor != null) {
			for (int i=0, sz=cursor.getCount(); i!=sz; ++i) {
				cursor.moveToPosition(i);
				Option item = new Option();
				item.order = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				item.active = false;
				item.count = -1;
				item.label = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				images.add(item);
			}
			cursor.close();
		}
	}

    void showProgress(Context context) {
		// Opens an indeterminate, non-cancelable dialog only if none is showing, so repeated calls
		// show one dialog. A failure to show it is only logged.
		if (null == progressDialog || !progressDialog.isShowing()){
			try{
				progressDialog= ProgressDialog.show(context, null,
						context.getResources().getString(R.string.please_wait), true, false);
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
	}
    
    /**
     * Dismisses and clears the reference, so the next showProgress builds a fresh dialog.
     */
    final void hideProgress(){
		if (progressDialog != null && progressDialog.isShowing()){
			try{
				progressDialog.dismiss();
				progressDialog = null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == modifyButton){
			// Messages from one handler run in the order sent, so 4 is handled before 2.
			handler.sendEmptyMessage(4);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_multi_pick_activity);

		context = this;
		addedCount = getIntent().getIntExtra("added", 0);
		brokenImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_broken);
		
		loadImages();
		initViews();
    }
    
    /**
     * Returns false when the view already has a task for this index, or one whose imageId is -1,
     * so the caller need not start another. It cancels a task for a different index and returns
     * true, as it also does when no task is attached. Example: a recycled view loading index 5,
     * asked for index 8, cancels that task and returns true.
     */
    public static boolean cancelPotentialLoad(int index, ImageView imageView) {
        ThumbnailLoadTask task = getBitmapTask(imageView);
        if (task != null) {
        	int key = task.imageId;
            if ((key != -1) && (key != index)) {
                task.cancel(true);
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * The running task is found through the AsyncDrawable the view currently shows; any other
     * drawable, or a null view, gives null.
     */
    private static ThumbnailLoadTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable downloadedDrawable = (AsyncDrawable)drawable;
                return downloadedDrawable.getTask();
            }
        }
        return null;
    }

}
