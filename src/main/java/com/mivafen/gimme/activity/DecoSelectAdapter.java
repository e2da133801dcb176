/*
 * Builds the decoration picker's cells from the activity's decoList. Cell 0 opens the item shop,
 * cell 1 means no decoration, the next cells show one decoration each, and blank cells pad the
 * end. The adapter holds no data of its own: every call reads decoList and selectedDeco from the
 * activity. A click writes selectedDeco back and posts messages 1 and 2 to the activity's handler
 * so the screen catches up.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.a.ImageLoaderHolder;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.DecoItemHolder;

public class DecoSelectAdapter extends BaseAdapter implements View.OnClickListener {

	final DecoSelectActivity activity;
	private LayoutInflater inflater;

	public DecoSelectAdapter(DecoSelectActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The two fixed cells come first, and the total is rounded up to a multiple of three. For
		// example, 5 decorations give 7 cells, padded by 2 to 9, while 4 give 6, which needs no
		// padding. An empty list gives 2, padded to 3.
		int count = activity.decoList.size() + 2;
		if (count % 3 > 0) {
			count += (3 - count % 3);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DecoItemHolder holder;
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(R.layout.inflate_deco_select_item, null);
			holder = new DecoItemHolder(view);
			view.setTag(holder);

		} else {
			holder = (DecoItemHolder) view.getTag();
		}
		// A recycled view can still show the section from its old position, so every section is
		// hidden before this position's section is made visible.
		holder.hideAll();

		if (position == 0) {
			holder.getItemshopLayout().setVisibility(View.VISIBLE);
			holder.getItemshopLayout().setOnClickListener(this);
			// onClick tells this cell apart by its view id, so the position stored in the tag is
			// not read back for this cell.
			holder.getItemshopLayout().setTag(position);

		} else if (position == 1) {
			holder.getNoDecoLayout().setVisibility(View.VISIBLE);
			holder.getNoDecoLayout().setOnClickListener(this);
			holder.getNoDecoLayout().setTag(position);

			// 장착효과 없이 만들기
			holder.getCheckLayout().setVisibility(activity.selectedDeco == null ? View.VISIBLE : View.GONE);

		} else if ((position - 2) < activity.decoList.size()) {
			holder.getDecoLayout().setVisibility(View.VISIBLE);

			int decoPosition = position - 2;
			if (decoPosition < activity.decoList.size()) {
				holder.getDecoLayout().setOnClickListener(this);
				// The tag holds the index into decoList (position minus 2). onClick reads it back
				// to pick the decoration.
				holder.getDecoLayout().setTag(decoPosition);

				// The check mark follows a match on getId, not on object identity, so an equal-id
				// copy of the selected decoration still shows as checked.
				if (activity.selectedDeco != null && activity.selectedDeco.getId() == activity.decoList.get(decoPosition).getId()) {
					holder.getCheckLayout().setVisibility(View.VISIBLE);
				} else {
					holder.getCheckLayout().setVisibility(View.GONE);
				}

				holder.getDecoImage().setImageUrl(activity.decoList.get(decoPosition).getThumbnailImage(), ImageLoaderHolder.getImageLoader());
				holder.getDecoName().setText(activity.decoList.get(decoPosition).getLocalizedName(activity.context));
			} else {
				holder.getDecoLayout().setVisibility(View.GONE);
			}
		} else {
			// Padding cells past the end of the list show only the dummy layout.
			holder.getDummyLayout().setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.itemshop_layout) {
			// 아이템 상점에서 장식 구매하기
			Intent intent = new Intent(activity.context, ItemShopActivity.class);
			intent.putExtra("theme_index", 4);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);

		} else if (view.getId() == R.id.no_deco_layout) {
			// 장식 착용X
			activity.selectedDeco = null;
			// Both messages are posted after selectedDeco has changed, so whatever the handler
			// redraws sees the new choice.
			activity.handler.sendEmptyMessage(1);
			activity.handler.sendEmptyMessage(2);

		} else if (view.getId() == R.id.deco_layout) {
			// 장식하기
			Integer position = (Integer) view.getTag();
			// The stored index is checked against the list's current size, in case the list shrank
			// after the cell was bound.
			if (position < activity.decoList.size()) {
				activity.selectedDeco = activity.decoList.get(position);
				activity.handler.sendEmptyMessage(1);
				activity.handler.sendEmptyMessage(2);
			}
		}
	}
}
