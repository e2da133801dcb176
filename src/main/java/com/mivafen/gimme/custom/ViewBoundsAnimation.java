/*
 * Animation that moves and resizes a view inside a RelativeLayout. On each frame it rewrites the
 * view's margins and size, taking the view from the bounds it had at construction to the given
 * target edges.
 */
package com.mivafen.gimme.custom;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ViewBoundsAnimation extends Animation {
	int startTop;
	int startBottom;
	int startLeft;
	int startRight;
	int targetTop;
	int targetBottom;
	int targetLeft;
	int targetRight;
	
	View view;

	public ViewBoundsAnimation(View v, int targetTop, int targetBottom, int targetLeft, int targetRight) {
		view = v;

		this.targetTop = targetTop;
		this.targetBottom = targetBottom;
		this.targetLeft = targetLeft;
		this.targetRight = targetRight;

		// Start bounds are read here, so the view should already be laid out when the animation is
		// built.
		startTop = view.getTop();
		startBottom = view.getBottom();
		startLeft = view.getLeft();
		startRight = view.getRight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Each edge moves linearly: a start top of 100 and a target of 200 give 125 at time 0.25.
		float top = (startTop + (targetTop - startTop) * interpolatedTime);
		float bottom = (startBottom + (targetBottom - startBottom) * interpolatedTime);
		float left = (startLeft + (targetLeft - startLeft) * interpolatedTime);
		float right = (startRight + (targetRight - startRight) * interpolatedTime);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.leftMargin = (int) left; // leftMargin
		lp.topMargin = (int) top; // topMargin
		// Width is right minus left plus one, truncated: left 10 and right 109.6 give 100.
		lp.width = (int) (right - left + 1.0f);
		lp.height = (int) (bottom - top + 1.0f);
		// Needed because the changed layout params only take effect on the next layout pass.
		view.requestLayout();
	}
}
