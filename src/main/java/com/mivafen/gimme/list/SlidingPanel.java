package com.mivafen.gimme.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * ListView that opens a view above its first row when pulled down at the top, and one below its
 * last row when pulled up at the bottom. Released far enough, the opened view stays while the
 * slide listener of its side runs: onSlideReset, then onSlideStart on a worker thread
 * (SlideStartTask / PanelSlideStartTask), then the view closes and onSlideEnd runs.
 */
public class SlidingPanel extends ListView {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /** Listener of the pull down, at the top. */
    SlideListener slideListener;
    /** Listener of the pull up, at the bottom. */
    SlideListener panelSlideListener;
    /** The view above the first row. */
    Edge slideTimer;
    /** The view below the last row. */
    Edge slideAnimator;

    private GestureDetector gestureDetector;
    private boolean pullUpEnabled = false;
    private int pull = PULL_NONE;
    private float lastY = -1;
    private int threshold;

    public SlidingPanel(Context context) {
        super(context);
        init(context);
    }

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new HorizontalScrollListener(this));
        // A pull of 60dp opens the view.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the views shown while pulled at the top and at the bottom, with the listeners told when
     * each opens, closes or passes the opening distance.
     */
    protected void setEdgeViews(View header, ViewEventListener headerListener, View footer,
            ViewEventListener footerListener) {
        slideTimer = new Edge(header, headerListener);
        slideAnimator = new Edge(footer, footerListener);
        addHeaderView(slideTimer.frame, null, false);
        addFooterView(slideAnimator.frame, null, false);
    }

    public void setOnPullDownRefreshListener(SlideListener listener) {
        slideListener = listener;
    }

    public void setOnPullUpRefreshListener(SlideListener listener) {
        panelSlideListener = listener;
    }

    public void setPullUpRefreshEnable(boolean enable) {
        pullUpEnabled = enable;
    }

    public boolean getPullUpRefreshEnable() {
        return pullUpEnabled;
    }

    private boolean isSliding() {
        return (slideTimer != null && slideTimer.state != Edge.CLOSED)
                || (slideAnimator != null && slideAnimator.state != Edge.CLOSED);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atBottom() {
        return getChildCount() > 0 && getLastVisiblePosition() >= getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A mostly horizontal scroll is left to the rows (their pagers).
        boolean horizontal = gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && !horizontal;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideTimer == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            pull = PULL_NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (lastY < 0) {
                lastY = ev.getY();
            }
            float dy = ev.getY() - lastY;
            lastY = ev.getY();
            if (isSliding()) {
                break;
            }
            if (pull == PULL_DOWN || (pull == PULL_NONE && dy > 0 && atTop())) {
                pull = PULL_DOWN;
                slideTimer.setHeight(slideTimer.height() + (int) (dy / 2));
                if (slideTimer.height() == 0) {
                    pull = PULL_NONE;
                }
                return true;
            }
            if (pullUpEnabled && (pull == PULL_UP || (pull == PULL_NONE && dy < 0 && atBottom()))) {
                pull = PULL_UP;
                slideAnimator.setHeight(slideAnimator.height() - (int) (dy / 2));
                if (slideAnimator.height() == 0) {
                    pull = PULL_NONE;
                } else {
                    setSelection(getCount() - 1);
                }
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            int released = pull;
            pull = PULL_NONE;
            if (released == PULL_DOWN) {
                if (slideTimer.height() >= threshold && slideListener != null) {
                    slideTimer.open();
                    slideListener.onSlideReset();
                    new Thread(new SlideStartTask(this)).start();
                } else {
                    slideTimer.animate(0);
                }
                return true;
            } else if (released == PULL_UP) {
                if (slideAnimator.height() >= threshold && panelSlideListener != null) {
                    slideAnimator.open();
                    panelSlideListener.onSlideReset();
                    new Thread(new PanelSlideStartTask(this)).start();
                } else {
                    slideAnimator.animate(0);
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The view at one end of the list, held in a frame whose height follows the pull.
     */
    final class Edge {
        static final int CLOSED = 0;
        static final int OPEN = 1;
        static final int CLOSING = 2;

        final FrameLayout frame;
        final View content;
        final ViewEventListener listener;
        int state = CLOSED;
        private boolean over = false;
        private ValueAnimator animator;

        Edge(View content, ViewEventListener listener) {
            this.content = content;
            this.listener = listener;
            frame = new FrameLayout(getContext());
            frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            // a list measures a row of height 0 to its content: the view goes while the frame is closed
            content.setVisibility(View.GONE);
        }

        int height() {
            return frame.getLayoutParams().height;
        }

        void setHeight(int height) {
            ViewGroup.LayoutParams lp = frame.getLayoutParams();
            lp.height = Math.max(0, height);
            frame.setLayoutParams(lp);
            content.setVisibility(lp.height == 0 ? View.GONE : View.VISIBLE);
            if (state == CLOSING && lp.height == 0) {
                state = CLOSED;
                over = false;
            }
            boolean nowOver = lp.height >= threshold;
            if (state == CLOSED && nowOver != over) {
                over = nowOver;
                if (listener != null) {
                    listener.onViewToggled(content, nowOver);
                }
            }
        }

        /** Holds the view open at the opening distance. */
        void open() {
            state = OPEN;
            setHeight(threshold);
            if (listener != null) {
                listener.onViewOpened(content);
            }
        }

        /**
         * Moves the view to the height and returns the time in milliseconds this takes. Closing an
         * open view tells its listener; it is closed once its height reaches 0.
         */
        int animate(int target) {
            if (target == 0) {
                if (state == OPEN) {
                    state = CLOSING;
                    if (listener != null) {
                        listener.onViewClosed(content);
                    }
                }
            }
            if (animator != null) {
                animator.cancel();
            }
            int from = height();
            if (from == target) {
                return 0;
            }
            int duration = 250;
            animator = ValueAnimator.ofInt(from, target);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    setHeight((Integer) a.getAnimatedValue());
                }
            });
            animator.start();
            return duration;
        }
    }
}
