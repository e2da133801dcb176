package com.mivafen.gimme.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.SlidingPanel;

/**
 * List that refreshes when pulled down at its top and loads more when pulled up at its bottom.
 * While a refresh runs, its header (and footer) shows the loading animation.
 */
public class PullToRefreshListView extends SlidingPanel {

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pull_to_refresh_header, null);
		View footer = inflater.inflate(R.layout.pull_to_refresh_header, null);
		setEdgeViews(header, new RefreshViewListener(this), footer, new RefreshViewListener2(this));
	}
}
