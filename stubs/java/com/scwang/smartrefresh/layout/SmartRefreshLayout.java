/*
 * Unlike the library, which draws its own header and footer and holds the header open while a
 * refresh runs, this stub draws neither: it only moves its first child by half the drag. It snaps
 * that child back as soon as the finger lifts, and it calls onRefresh or onLoadMore only when a
 * drag past the touch slop ends at least 60dp from its start.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x, which no registry serves: a layout that wraps its single
 * list child. Pulling down far enough while the child cannot scroll up calls onRefresh; pulling up
 * far enough while it cannot scroll down calls onLoadMore. The child follows the finger while
 * pulling and springs back on release. A started refresh or load-more blocks new pulls until
 * finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private final int touchSlop;
    private final int triggerDistance;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing = false;
    private boolean loading = false;

    private float downY;
    private int pull = PULL_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPullDown() {
        View content = content();
        return onRefreshListener != null && !refreshing && !loading
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = content();
        return onLoadMoreListener != null && !refreshing && !loading
                && (content == null || !content.canScrollVertically(1));
    }

    /** Picks the pull direction once the finger has moved past the touch slop. */
    private int pullFor(float dy) {
        if (dy > touchSlop && canPullDown()) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && canPullUp()) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = pullFor(ev.getY() - downY);
                }
                return pull != PULL_NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. an empty area under a short list.
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = pullFor(dy);
                }
                if (content != null) {
                    if (pull == PULL_DOWN) {
                        content.setTranslationY(Math.max(0, dy) / 2);
                    } else if (pull == PULL_UP) {
                        content.setTranslationY(Math.min(0, dy) / 2);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && pull == PULL_DOWN && dy >= triggerDistance) {
                    refreshing = true;
                    onRefreshListener.onRefresh(this);
                } else if (released && pull == PULL_UP && -dy >= triggerDistance) {
                    loading = true;
                    onLoadMoreListener.onLoadMore(this);
                }
                pull = PULL_NONE;
                return true;
        }
        return true;
    }
}
