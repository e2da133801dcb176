/*
 * Shows the activity's rows as an image grid with three thumbnails per list row. Each row's
 * ListItem carries an ImageArrayHolder with three slots. getView binds every filled slot to a
 * thumbnail fetched through ThumbnailCache under the flat index position * 3 + column. Tapping a
 * thumbnail opens the image viewer at that index. Decoding is asynchronous, so a first bind may
 * show nothing; the cache calls notifyDataSetChanged when the bitmap arrives, and getView then
 * runs again and finds it cached.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;

class ImageGridAdapter extends BaseAdapter implements View.OnClickListener, AdapterItemListener {
    final CommunityImageAllViewerActivity activity;

    private Context context;
    private LayoutInflater inflater;

    private ThumbnailCache cache;

    public ImageGridAdapter(CommunityImageAllViewerActivity activity, Context context) {
        this.activity = activity;
        this.context = context;

        // The ThumbnailCache constructor reads a system service through owner.activity, so
        // activity must be assigned before this line.
        cache = new ThumbnailCache(this);
        // Gives the cache the adapter it notifies after each decode; setAdapter also resets its
        // request bookkeeping.
        cache.setAdapter(this);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isHeaderViewType(int position) {
        if (position == 1) {
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return activity.rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row object; callers read rows from activity.rows.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Android requires view types in 0 to getViewTypeCount() - 1, so every ListItem type must
        // be 0 or 1.
        return ((ListItem) activity.rows.get(position)).getType();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ListItem item = (ListItem) activity.rows.get(position);
        if (view == null) {
            // Every row type inflates the same three-column layout, so every row's data must be an
            // ImageArrayHolder with at least three image slots.
            view = inflater.inflate(R.layout.board_list_image_all_viewer_inflate,null);
        }

        View column1 = view.findViewById(R.id.column1);
        View column2 = view.findViewById(R.id.column2);
        View column3 = view.findViewById(R.id.column3);

        View[] columns = new View[] {column1, column2, column3};

        ImageArrayHolder holder = (ImageArrayHolder) item.getData();

        ImageView thumbnail1 = (ImageView) view.findViewById(R.id.thumbnail1);
        ImageView thumbnail2 = (ImageView) view.findViewById(R.id.thumbnail2);
        ImageView thumbnail3 = (ImageView) view.findViewById(R.id.thumbnail3);
        ImageView[] thumbnails = new ImageView[] {thumbnail1, thumbnail2, thumbnail3};

        for (int i = 0; i < 3; i++) {
            // Clearing first keeps a recycled view from showing the previous row's picture while
            // the new one decodes.
            thumbnails[i].setImageDrawable(null);
            if (holder.images[i] != null) {
                columns[i].setVisibility(View.VISIBLE);
                // Example: row 4, column 2 gives tag 14, which onClick passes as IMAGE_START.
                thumbnails[i].setTag(position * 3 + i);
                thumbnails[i].setOnClickListener(this);
                // loadBitmap returns null until the decode finishes, so the slot stays empty for
                // now.
                thumbnails[i].setImageBitmap(cache.loadBitmap(position * 3 + i, holder.images[i].thumbnailPath));
            } else {
                // INVISIBLE, unlike GONE, keeps the column's space, so the remaining thumbnails
                // stay in their grid positions.
                columns[i].setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only type 0 rows respond as list items; thumbnail taps go through the per-view listener
        // instead.
        return getItemViewType(position) == 0;
    }

    @Override
    public void onClick(View view) {
        activity.handler.sendEmptyMessage(7);

        Intent intent = new Intent(activity.context, ImageViewerActivity.class);
        // The tag is used as an index into this list, so buildImagePaths must order the paths row
        // by row, three per row, matching the tags.
        intent.putExtra("IMAGE_PATH", activity.buildImagePaths());
        intent.putExtra("IMAGE_START", (Integer) view.getTag());
        activity.startActivity(intent);
    }
}
