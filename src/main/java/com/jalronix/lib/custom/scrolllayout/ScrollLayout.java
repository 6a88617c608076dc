package com.jalronix.lib.custom.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Bottom sheet: a FrameLayout whose content is moved down with scrollTo. The "top" of a status is
 * how far the content is moved down from its laid-out place:
 * OPENED = minOffset, CLOSED = maxOffset, EXIT = height - exitOffset (0 hides it completely).
 * Vertical drags on the content move it and settle on the nearest status; touches that miss the
 * content pass through to the views behind. The listener gets the progress 0..1 from OPENED (0)
 * to the lowest reachable status (1, EXIT when supported, else CLOSED), the content top, and the
 * status when a move has finished.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private static final int DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private int minOffset = 0;
    private int maxOffset = 0;
    private int exitOffset = 0;
    private boolean isSupportExit = false;
    private boolean allowHorizontalScroll = true;
    private Status currentStatus = Status.CLOSED;
    private OnScrollChangedListener listener;

    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging = false;

    /** Animation step, run once per frame until the Scroller has finished. */
    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            computeScroll();
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            }
        }
    };

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    /** Whether a drag may push the content down to EXIT. */
    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    /** true: only clearly vertical moves are taken, horizontal ones stay with the children. */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /** The status the layout is in, or is moving to. */
    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setToOpen() {
        jumpTo(Status.OPENED);
    }

    public void setToExit() {
        jumpTo(Status.EXIT);
    }

    public void scrollToExit() {
        smoothTo(Status.EXIT);
    }

    private int topFor(Status status) {
        switch (status) {
            case OPENED:
                return minOffset;
            case EXIT:
                return getHeight() - exitOffset;
            default:
                return maxOffset;
        }
    }

    private int lowestTop() {
        return isSupportExit ? topFor(Status.EXIT) : maxOffset;
    }

    private void jumpTo(Status status) {
        scroller.forceFinished(true);
        currentStatus = status;
        scrollTo(0, -topFor(status));
        if (listener != null) {
            listener.onScrollFinished(status);
        }
    }

    private void smoothTo(Status status) {
        currentStatus = status;
        int startY = getScrollY();
        scroller.startScroll(0, startY, 0, -topFor(status) - startY, DURATION);
        removeCallbacks(animationStep);
        postOnAnimation(animationStep);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (scroller.isFinished() && listener != null) {
                listener.onScrollFinished(currentStatus);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The EXIT position depends on the height, so a resting layout is placed again, and so is
        // one sliding toward EXIT when its size changes (a slide begun before the first layout
        // aims at a height of 0).
        if ((scroller.isFinished() || changed && currentStatus == Status.EXIT) && !dragging) {
            scroller.forceFinished(true);
            scrollTo(0, -topFor(currentStatus));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        int top = -t;
        int range = lowestTop() - minOffset;
        float progress = range <= 0 ? 0f : (float) (top - minOffset) / range;
        listener.onScrollProgressChanged(Math.max(0f, Math.min(1f, progress)));
        listener.onChildScroll(top);
    }

    private boolean isOnContent(float x, float y) {
        float cx = x + getScrollX();
        float cy = y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && cx >= child.getLeft() && cx < child.getRight()
                    && cy >= child.getTop() && cy < child.getBottom()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dy > touchSlop && (dy > dx || !allowHorizontalScroll)) {
                    dragging = true;
                    scroller.forceFinished(true);
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnContent(ev.getX(), ev.getY())) {
                    return false;
                }
                scroller.forceFinished(true);
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    int top = -getScrollY() + (int) (ev.getY() - lastY);
                    top = Math.max(minOffset, Math.min(lowestTop(), top));
                    scrollTo(0, -top);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                }
                return true;
        }
        return true;
    }

    /** Moves to the status whose position is nearest to the content now. */
    private void settle() {
        int top = -getScrollY();
        if (top <= (minOffset + maxOffset) / 2) {
            smoothTo(Status.OPENED);
        } else if (!isSupportExit || top <= (maxOffset + topFor(Status.EXIT)) / 2) {
            smoothTo(Status.CLOSED);
        } else {
            smoothTo(Status.EXIT);
        }
    }
}
