// Stands in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout around its content
// that calls the refresh listener when pulled down at the top (or on autoRefresh) and the load-more listener when pulled up
// at the bottom (or on autoLoadmore), until finishRefresh/finishLoadmore. It draws no header or footer.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mHeaderMaxDragRate = 2.5f;
    private float mDownY;
    private float mDragY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    public boolean isEnableLoadmore() {
        return mEnableLoadmore;
    }

    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    public boolean autoRefresh(int delayed) {
        if (!mEnableRefresh || mRefreshing || mLoading) return false;
        mRefreshing = true;
        postDelayed(() -> {
            if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        }, delayed);
        return true;
    }

    public boolean autoLoadmore() {
        if (!mEnableLoadmore || mRefreshing || mLoading) return false;
        mLoading = true;
        post(() -> {
            if (mLoadmoreListener != null) mLoadmoreListener.onLoadmore(this);
        });
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /**
     * The success flag is ignored and the refreshing flag clears at once, while the library passes
     * it to the header's finish and closes the header with an animation.
     */
    public SmartRefreshLayout finishRefresh(boolean success) {
        mRefreshing = false;
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(true);
    }

    /**
     * Here too the success flag is ignored and nothing animates, unlike the library, which passes
     * it to the footer.
     */
    public SmartRefreshLayout finishLoadmore(boolean success) {
        mLoading = false;
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    // a drag of at least this far (header height times the drag rate) starts a refresh or a load-more
    private float dragDistance() {
        return 60 * getResources().getDisplayMetrics().density * Math.max(1f, mHeaderMaxDragRate) / 2.5f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragY = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null && !mRefreshing && !mLoading) {
            float dy = ev.getY() - mDownY;
            boolean down = dy > 0 && mEnableRefresh && !content.canScrollVertically(-1);
            boolean up = dy < 0 && mEnableLoadmore && !content.canScrollVertically(1);
            return Math.abs(dy) > 8 * getResources().getDisplayMetrics().density && (down || up);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragY = ev.getY() - mDownY;
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragY >= dragDistance()) autoRefresh(0);
                else if (-mDragY >= dragDistance()) autoLoadmore();
                mDragY = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragY = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
