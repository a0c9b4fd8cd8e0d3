/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the
 * members this app calls. A FrameLayout around one content view (declared in XML): a pull down at
 * the content's top starts a refresh, a pull up at its end (or a RecyclerView scrolled to its end)
 * starts a load-more; the header and footer are shown while their state lasts.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    // A pull must travel this far (60dp) before release to start a refresh or a load-more.
    private final int pullThreshold;

    private MaterialHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;

    // Stored only: the plain stand-in neither moves the content nor animates.
    private float dragRate = 0.5f;
    private int reboundDuration = 300;
    private boolean enableFooterFollowWhenLoadFinished;

    private float downY;
    // 1 while pulling down for a refresh, -1 while pulling up for a load-more, 0 otherwise.
    private int pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContent();
        if (content instanceof RecyclerView) {
            // A list scrolled (or flung) to its end loads more, as a pull up there would.
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && canLoadMore()) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Watches every touch before the content gets it; once a pull is recognised the content gets a
     * cancel and the rest of the gesture stays here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    float dy = ev.getY() - downY;
                    View content = getContent();
                    if (dy > touchSlop && canRefresh() && !canScroll(content, -1)) {
                        pull = 1;
                    } else if (dy < -touchSlop && canLoadMore() && !canScroll(content, 1)
                            && (enableLoadMoreWhenContentNotFull || canScroll(content, -1))) {
                        pull = -1;
                    }
                    if (pull != 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pull != 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pull != 0) {
                    float distance = (ev.getY() - downY) * pull;
                    if (distance >= pullThreshold) {
                        if (pull > 0 && canRefresh()) {
                            startRefresh();
                        } else if (pull < 0 && canLoadMore()) {
                            startLoadMore();
                        }
                    }
                    pull = 0;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    pull = 0;
                    return true;
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Claim the gesture even when the content does not, so later moves still arrive.
        return true;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private static boolean canScroll(View content, int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    private boolean canRefresh() {
        return enableRefresh && onRefreshListener != null && !refreshing && !loading;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && onLoadMoreListener != null
                && !refreshing && !loading;
    }

    private void startRefresh() {
        refreshing = true;
        updateIndicators();
        onRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        loading = true;
        updateIndicators();
        onLoadMoreListener.onLoadMore(this);
    }

    private void updateIndicators() {
        if (header != null) {
            header.setVisibility(refreshing ? VISIBLE : GONE);
        }
        if (footer != null) {
            footer.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void setDragRate(float rate) {
        this.dragRate = rate;
    }

    public void setReboundDuration(int duration) {
        this.reboundDuration = duration;
    }

    public void setRefreshHeader(MaterialHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        updateIndicators();
    }

    /**
     * When false, a pull up does not load more while the content is too short to scroll.
     */
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        this.enableLoadMoreWhenContentNotFull = enabled;
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        updateIndicators();
    }

    public void setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        this.enableFooterFollowWhenLoadFinished = enabled;
    }

    /**
     * Ends a load-more (if any) and blocks further ones until setNoMoreData(false).
     */
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        // The library's footer then shows a no-more-data text; this stub's footer is simply
        // hidden.
        noMoreData = true;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefresh() {
        refreshing = false;
        updateIndicators();
    }

    public boolean isLoading() {
        return loading;
    }

    public void finishLoadMore() {
        loading = false;
        updateIndicators();
    }

    /**
     * Starts a refresh at once (the listener is called before this returns), unless one is running,
     * a load-more is running, or no refresh listener is set.
     */
    public void autoRefresh() {
        if (onRefreshListener != null && !refreshing && !loading) {
            // The library animates the header open first and calls the listener only once that
            // ends; here it is called at once.
            startRefresh();
        }
    }

    public void setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
    }

    public void setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
    }
}
