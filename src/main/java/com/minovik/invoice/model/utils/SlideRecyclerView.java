package com.minovik.invoice.model.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical RecyclerView whose rows slide open sideways. A row is a ViewGroup (e.g. a horizontal
 * LinearLayout) whose first child fills the list's width and whose other children, the row's
 * controls (delete, rename, ...), have fixed widths and so lie to the right of it, outside the
 * row's bounds. Dragging a row to the left scrolls it until those controls are in view; on release
 * it snaps fully open or closed. One row is open at a time: a touch on any other row closes it,
 * and so does closeMenu().
 */
public class SlideRecyclerView extends RecyclerView {

    /**
     * A release faster than this (dp per second) opens or closes the row whatever its offset.
     */
    private static final int SNAP_VELOCITY_DP = 600;
    private static final int SNAP_DURATION = 250;

    private final int touchSlop;
    private final int snapVelocity;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * The row touched last: the one being dragged, or the one left open.
     */
    private View slideView;
    /**
     * How far slideView can scroll: the width of its controls past its right edge.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean sliding;
    /**
     * True for a gesture whose down closed an open row: the rest of it is swallowed.
     */
    private boolean closingTouch;

    public SlideRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        snapVelocity = (int) (SNAP_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
    }

    /**
     * Slides the open row, if any, back closed.
     */
    public void closeMenu() {
        if (slideView != null && slideView.getScrollX() != 0) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            int scrollX = slideView.getScrollX();
            scroller.startScroll(scrollX, 0, -scrollX, 0, SNAP_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        obtainVelocityTracker().addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    if (slideView != null) {
                        slideView.scrollTo(scroller.getFinalX(), 0);
                    }
                }
                downX = e.getX();
                downY = e.getY();
                lastX = downX;
                sliding = false;
                closingTouch = false;
                View touched = findChildViewUnder(downX, downY);
                if (slideView != null && slideView != touched && slideView.getScrollX() != 0) {
                    closeMenu();
                    closingTouch = true;
                    return true;
                }
                slideView = touched;
                menuWidth = menuWidthOf(touched);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSlide(e)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (closingTouch) {
            return true;
        }
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // The down was already recorded in onInterceptTouchEvent.
            obtainVelocityTracker().addMovement(e);
        }
        // Reached directly when no row child took the down, so the drag is looked for here too.
        if (!sliding && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startSlide(e);
        }
        if (!sliding) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                releaseVelocityTracker();
            }
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = (int) (slideView.getScrollX() + lastX - e.getX());
                slideView.scrollTo(Math.max(0, Math.min(target, menuWidth)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                int scrollX = slideView.getScrollX();
                boolean open;
                if (Math.abs(velocity) > snapVelocity) {
                    open = velocity < 0;
                } else {
                    open = scrollX > menuWidth / 2;
                }
                int end = open ? menuWidth : 0;
                scroller.startScroll(scrollX, 0, end - scrollX, 0, SNAP_DURATION);
                invalidate();
                sliding = false;
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    /**
     * Starts sliding the touched row when the finger has moved sideways more than up or down, the
     * row has controls to show and the list is not already scrolling.
     */
    private boolean startSlide(MotionEvent e) {
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        if (slideView != null && menuWidth > 0 && getScrollState() != SCROLL_STATE_DRAGGING
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            sliding = true;
            lastX = e.getX();
            // Keep an enclosing list from taking over the sideways drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset() && slideView != null) {
            slideView.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        // A row leaving the list is recycled for another item, so it must come back closed.
        if (child.getScrollX() != 0) {
            child.scrollTo(0, 0);
        }
    }

    /**
     * The width of the row's controls that lie past its right edge; 0 if it has none.
     */
    private int menuWidthOf(View row) {
        if (!(row instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        int right = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                right = Math.max(right, child.getRight());
            }
        }
        return Math.max(0, right + group.getPaddingRight() - group.getWidth());
    }

    private VelocityTracker obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        return velocityTracker;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
