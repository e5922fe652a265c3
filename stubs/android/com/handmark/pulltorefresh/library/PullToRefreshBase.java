/*
 * Stand-in for the Android-PullToRefresh library, which no registry serves: a vertical layout of
 * a label header and a refreshable view. Child views declared in XML go into the refreshable view.
 * Dragging down while the refreshable view is at its top opens the header; releasing it past
 * the threshold fires OnRefreshListener.onRefresh, and onRefreshComplete closes the header.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pulls from the top only: once a downward drag starts with the refreshable view at its top, a
 * text header's height follows half the finger travel, releasing at 60dp or more fires onRefresh,
 * and onRefreshComplete shuts the header. Unlike the library, it has no footer or pull-up mode and
 * reads none of its XML attributes, and the header opens and closes at once instead of scrolling
 * there with an animation.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    // Finger travel is halved to give the pull some resistance.
    private static final float FRICTION = 2f;
    private static final int THRESHOLD_DP = 60;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final int mTouchSlop;
    private final int mThreshold;

    private CharSequence mPullLabel = "下拉刷新";
    private CharSequence mReleaseLabel = "松开刷新";
    private CharSequence mRefreshingLabel = "正在刷新...";

    private OnRefreshListener<T> mOnRefreshListener;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mRefreshing;

    private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
            updateLabel();
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
            updateLabel();
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
            updateLabel();
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density + 0.5f);

        // A bare TextView holds only the labels, with no arrow or progress image, unlike the
        // library's loading layout, which shows one beside them.
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText(mPullLabel);
        super.addView(mHeader, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the view that scrolls and holds the content. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its top. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Ends the refresh and closes the header. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
        updateLabel();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Layout children belong to the refreshable view.
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return !mRefreshing && isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkStartDrag(ev);
                }
                if (mDragging) {
                    int height = (int) (Math.max(0f, ev.getY() - mDownY) / FRICTION);
                    setHeaderHeight(height);
                    updateLabel();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    if (getHeaderHeight() >= mThreshold) {
                        startRefreshing();
                    } else {
                        setHeaderHeight(0);
                        updateLabel();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setHeaderHeight(0);
                    updateLabel();
                }
                return false;
            default:
                return mDragging;
        }
    }

    private void checkStartDrag(MotionEvent ev) {
        if (mRefreshing || !isReadyForPullStart()) {
            return;
        }
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        if (dy > mTouchSlop && dy > Math.abs(dx)) {
            mDragging = true;
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        setHeaderHeight(mThreshold);
        updateLabel();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private int getHeaderHeight() {
        return mHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mHeader.setLayoutParams(lp);
        }
    }

    private void updateLabel() {
        if (mRefreshing) {
            mHeader.setText(mRefreshingLabel);
        } else if (getHeaderHeight() >= mThreshold) {
            mHeader.setText(mReleaseLabel);
        } else {
            mHeader.setText(mPullLabel);
        }
    }
}
