package com.mivafen.gimme.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A vertical bar of section letters beside a list. Touching or dragging over a letter moves the
 * list to the first row of that section, as the list adapter's SectionIndexer gives it.
 */
public class ListIndexerBar extends View {
	private static final String[] KOREAN_INITIALS = { "ㄱ", "ㄴ", "ㄷ", "ㄹ", "ㅁ", "ㅂ", "ㅅ", "ㅇ",
			"ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ" };

	private ListView listView;
	private String[] sections = alphabet(false);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ListIndexerBar(Context context) {
		super(context);
		init(context);
	}

	public ListIndexerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
		setFocusableInTouchMode(true);
	}

	/** Korean lists get the initial consonants before A to Z. */
	private static String[] alphabet(boolean korean) {
		int start = korean ? KOREAN_INITIALS.length : 0;
		String[] keys = new String[start + 26];
		if (korean) {
			System.arraycopy(KOREAN_INITIALS, 0, keys, 0, start);
		}
		for (int i = 0; i < 26; i++) {
			keys[start + i] = String.valueOf((char) ('A' + i));
		}
		return keys;
	}

	public void bind(ListView listView, boolean korean) {
		this.listView = listView;
		sections = alphabet(korean);
		invalidate();
	}

	/** The letter of a section of the bar. */
	public String getSectionKey(int section) {
		return sections[section];
	}

	private SectionIndexer indexer() {
		if (listView == null) {
			return null;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sections.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < sections.length; i++) {
			float y = getPaddingTop() + step * i + (step + paint.getTextSize()) / 2f;
			canvas.drawText(sections[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			// fall through: the touched letter is shown at once.
		case MotionEvent.ACTION_MOVE:
			float height = getHeight() - getPaddingTop() - getPaddingBottom();
			int section = height > 0 ? (int) ((event.getY() - getPaddingTop()) / height * sections.length) : 0;
			section = Math.max(0, Math.min(sections.length - 1, section));
			SectionIndexer indexer = indexer();
			if (indexer != null) {
				// -1 means the list has no row under this letter: the list stays.
				int position = indexer.getPositionForSection(section);
				if (position >= 0) {
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			clearFocus();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
