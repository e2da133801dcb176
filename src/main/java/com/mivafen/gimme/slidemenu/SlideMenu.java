package com.mivafen.gimme.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a content view (its first child) and a menu (its second child). Opening slides the
 * content aside and the menu in beside it; a tap on the content while open closes the menu.
 */
public class SlideMenu extends ViewGroup {
	private static final int DURATION = 250;
	/** Share of the width the menu takes when its own width is not given exactly. */
	private static final float MENU_WIDTH_RATIO = 0.8f;

	/** How far the content is moved: 0 closed, the menu width open. */
	private int offset = 0;
	/** True when the content moves left and the menu comes in on the right. */
	private boolean slideLeft = true;
	private boolean open = false;
	private ValueAnimator animator;

	public SlideMenu(Context context) {
		super(context);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Opens the menu: slideLeft moves the content to the left and shows the menu on the right,
	 * false the other way round.
	 */
	public void open(boolean slideLeft, boolean animated) {
		this.slideLeft = slideLeft;
		open = true;
		moveTo(menuWidth(), animated);
	}

	public void close(boolean animated) {
		open = false;
		moveTo(0, animated);
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private View menu() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int menuWidth() {
		View menu = menu();
		if (menu == null) {
			return 0;
		}
		return menu.getMeasuredWidth() > 0 ? menu.getMeasuredWidth() : (int) (getWidth() * MENU_WIDTH_RATIO);
	}

	private void moveTo(int target, boolean animated) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (!animated || offset == target) {
			setOffset(target);
			return;
		}
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setOffset((Integer) a.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(int offset) {
		this.offset = offset;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		View content = content();
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		View menu = menu();
		if (menu != null) {
			int menuWidth = menu.getLayoutParams() != null && menu.getLayoutParams().width > 0
					? Math.min(menu.getLayoutParams().width, width) : (int) (width * MENU_WIDTH_RATIO);
			menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (open && offset != menuWidth() && (animator == null || !animator.isRunning())) {
			// The menu width is known only after measuring: an open menu keeps its full width.
			offset = menuWidth();
		}
		int shift = slideLeft ? -offset : offset;
		View content = content();
		if (content != null) {
			content.layout(shift, 0, shift + width, height);
		}
		View menu = menu();
		if (menu != null) {
			int menuWidth = menu.getMeasuredWidth();
			int left = slideLeft ? width + shift : shift - menuWidth;
			menu.layout(left, 0, left + menuWidth, height);
			menu.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** Whether the point lies on the moved content. */
	private boolean onContent(float x) {
		View content = content();
		return content != null && x >= content.getLeft() && x < content.getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While open, the content takes no touches: a tap on it closes the menu.
		return open && onContent(ev.getX());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!open) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && onContent(ev.getX())) {
			close(true);
		}
		return true;
	}
}
