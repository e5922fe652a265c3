/*
 * Builds the header and footer views in code, then grows them as the finger moves. The header's
 * pull distance is the height of headerContainer, and the footer's pull distance is the bottom
 * margin of footerContent; both setters clamp at zero. onTouchEvent keeps the last raw Y between
 * events and sends each move to pullHeader or pullFooter. On release it decides whether to fire
 * the listener, then animates the header or footer back. The refreshing and loadingMore flags stop
 * repeat callbacks until stopRefresh or stopLoadMore clears them.
 */
package cn.alveria.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. Its first row is the refresh header, so adapter
 * item i is at list position i + 1. Pulling the header down far enough and letting go calls
 * onRefresh; pulling up at the end, or tapping the footer, calls onLoadMore. The screen ends
 * either with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    /**
     * Called when the user asks for a refresh or for more rows.
     */
    public interface IXListViewListener {
        /**
         * Fired from onTouchEvent on release, when the header was pulled past headerContentHeight
         * and no refresh is running. It is not fired again until stopRefresh clears refreshing.
         */
        void onRefresh();

        /**
         * Fired only from startLoadMore, which both a release past loadMoreDistance and a tap on
         * the footer reach. It is not fired again until stopLoadMore or setPullLoadEnable(true)
         * resets loadingMore.
         */
        void onLoadMore();
    }

    /**
     * These states are shared by header and footer. Only the header remembers its last state, in
     * headerState, to skip repeat updates and to pick the arrow's turn direction.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    // Finger movement is divided by this, so the pull feels heavy.
    private static final float PULL_RATIO = 1.8f;
    /**
     * Milliseconds for the header and footer to animate back after a release.
     */
    private static final int RESET_DURATION = 300;

    private IXListViewListener listener;
    /**
     * -1 means no gesture is being tracked. It holds screen (raw) coordinates, so each move's
     * delta is finger travel since the previous event.
     */
    private float lastY = -1;

    // Header: a container whose height is the pulled distance, with the content at its bottom.
    private LinearLayout headerView;
    private FrameLayout headerContainer;
    private ImageView headerArrow;
    private ProgressBar headerProgress;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * 60dp in pixels. It is both the release threshold for a refresh and the height the header is
     * held at while refreshing.
     */
    private int headerContentHeight;
    private int headerState = STATE_NORMAL;
    private boolean pullRefreshEnabled = true;
    /**
     * Set on the release that starts a refresh. Only stopRefresh clears it.
     */
    private boolean refreshing;

    // Footer: content whose bottom margin grows while pulling up at the end of the list.
    private LinearLayout footerView;
    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerHint;
    /**
     * Stays false after init until setPullLoadEnable(true) is called, so the footer starts hidden.
     */
    private boolean pullLoadEnabled;
    private boolean loadingMore;
    /**
     * Guards against adding the footer a second time when setAdapter is called again.
     */
    private boolean footerAdded;
    /**
     * 50dp in pixels. A footer margin above this at release starts a load.
     */
    private int loadMoreDistance;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The header is added here, before any adapter, so it becomes list position 0. The footer is
     * only built here; setAdapter adds it, and setPullLoadEnable(false) hides its content until
     * load-more is turned on.
     */
    private void init(Context context) {
        headerContentHeight = dip(60);
        loadMoreDistance = dip(50);
        buildHeader(context);
        // Null data and not selectable, so the header row never acts as a clickable item.
        addHeaderView(headerView, null, false);
        buildFooter(context);
        setPullLoadEnable(false);
    }

    private void buildHeader(Context context) {
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        // A height of 0 keeps the header closed. This layout height is the value
        // getHeaderVisibleHeight reads and pullHeader changes.
        headerView.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        // The content has a fixed height and sits at the container's bottom. While the container
        // is shorter, the content's top is cut off, so the pull reveals it from its lower edge.
        headerContainer.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight, Gravity.BOTTOM));

        // The arrow and the spinner share one 30dp frame; setHeaderState switches which of them is
        // visible.
        FrameLayout indicator = new FrameLayout(context);
        headerArrow = new ImageView(context);
        headerArrow.setImageResource(android.R.drawable.arrow_down_float);
        indicator.addView(headerArrow, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.INVISIBLE);
        indicator.addView(headerProgress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(dip(30), dip(30));
        indicatorParams.rightMargin = dip(10);
        content.addView(indicator, indicatorParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        headerHint = newText(context, 14);
        headerHint.setText("下拉刷新");
        texts.addView(headerHint);
        headerTime = newText(context, 12);
        // Hidden until setRefreshTime supplies a text.
        headerTime.setVisibility(View.GONE);
        texts.addView(headerTime);
        content.addView(texts);
    }

    private void buildFooter(Context context) {
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        int padding = dip(10);
        footerContent.setPadding(padding, padding, padding, padding);
        // The footer content's bottom margin, which starts at 0, is what pullFooter grows.
        footerView.addView(footerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.rightMargin = dip(8);
        footerContent.addView(footerProgress, progressParams);
        footerHint = newText(context, 14);
        footerHint.setText("查看更多");
        footerContent.addView(footerHint);
    }

    private TextView newText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes after the rows, once, and is not an item the listener sees.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Turns pull-to-refresh on or off; off hides the header.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // Child 0 is the content row, hidden with INVISIBLE so the container keeps its layout.
        // Disabling also collapses the header at once, with no animation.
        headerContainer.getChildAt(0).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * Turns load-more on or off; off hides the footer.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable) {
            // Enabling forgets any load in progress, so the next pull or tap can call onLoadMore
            // again.
            loadingMore = false;
            footerContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            // A tap goes through startLoadMore, which ignores taps while a load is running.
            footerContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(View.GONE);
            footerContent.setOnClickListener(null);
            // setOnClickListener makes the view clickable, so clearing the listener alone would
            // leave the footer still catching taps.
            footerContent.setClickable(false);
        }
    }

    /**
     * Ends a refresh: the header closes.
     */
    public void stopRefresh() {
        // Clearing refreshing first makes resetHeaderHeight target 0 instead of the content
        // height, so the header closes.
        if (refreshing) {
            refreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load-more: the footer shows its normal hint again.
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * Sets the text under the header hint, e.g. the last update time.
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
        headerTime.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no ACTION_DOWN was seen since the last release, the first event seeds lastY, so its
        // delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down the screen.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch wins over the footer branch. Once the header is partly open,
                // upward moves also go to it and shrink it. For example, a 36px move adds 20px of
                // height.
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    pullHeader(deltaY / PULL_RATIO);
                } else if (pullLoadEnabled && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    pullFooter(-deltaY / PULL_RATIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Example with a density of 1, so headerContentHeight is 60: a release at 90px
                // starts a refresh and animates 90→60, while a release at 40px animates to 0.
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled && !refreshing && getHeaderVisibleHeight() > headerContentHeight) {
                        refreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // A margin above loadMoreDistance at release starts a load; either way the
                    // margin then animates back to 0.
                    if (pullLoadEnabled && getFooterBottomMargin() > loadMoreDistance) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The ListView still gets every event, so normal scrolling and flinging keep working
        // alongside the pull.
        return super.onTouchEvent(ev);
    }

    private void pullHeader(float delta) {
        // The float delta is truncated, so a 10px move becomes 10/1.8 = 5.55, which adds 5px. The
        // setter keeps the result at 0 or more.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        // While refreshing, the state is left alone so the spinner stays visible during the pull.
        if (!refreshing) {
            setHeaderState(getHeaderVisibleHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keep the header in view while it is being pulled.
        setSelection(0);
    }

    private void pullFooter(float delta) {
        // The state is chosen from the unclamped sum. The setter then clamps the stored margin at
        // 0.
        int margin = getFooterBottomMargin() + (int) delta;
        if (!loadingMore) {
            setFooterState(margin > loadMoreDistance ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(margin);
    }

    private void startLoadMore() {
        // Pulls and taps both come here, so this guard makes onLoadMore fire once per load.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        setFooterState(STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    // Animates the header to fully closed, or to the content height while refreshing.
    private void resetHeaderHeight() {
        int from = getHeaderVisibleHeight();
        // Nothing happens when the header is already closed, or when it is refreshing at or below
        // the content height. For example, refreshing at 45px stays at 45px.
        if (from == 0 || (refreshing && from <= headerContentHeight)) {
            return;
        }
        int to = refreshing ? headerContentHeight : 0;
        // Each animation frame writes the height back through setHeaderVisibleHeight, so the clamp
        // and relayout apply on every step.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(RESET_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void resetFooterHeight() {
        int from = getFooterBottomMargin();
        // A margin of 0 or less needs no animation.
        if (from <= 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, 0);
        animator.setDuration(RESET_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFooterBottomMargin((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * The layout height itself stores the header state, so reading it needs no measurement.
     */
    private int getHeaderVisibleHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        // Clamping at 0 stops an upward pull from shrinking the header past closed.
        lp.height = Math.max(height, 0);
        headerContainer.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        footerContent.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        // pullHeader calls this on every move, so returning early on the same state keeps the
        // arrow animation from restarting.
        if (state == headerState) {
            return;
        }
        if (state == STATE_LOADING) {
            headerArrow.clearAnimation();
            headerArrow.setVisibility(View.INVISIBLE);
            headerProgress.setVisibility(View.VISIBLE);
            headerHint.setText("正在加载...");
        } else {
            headerArrow.setVisibility(View.VISIBLE);
            headerProgress.setVisibility(View.INVISIBLE);
            // The arrow turns up when letting go would refresh, and back down otherwise.
            if (state == STATE_READY) {
                // A READY arrow turns from 0 to 180 degrees, and fillAfter keeps it pointing up.
                rotateArrow(0, 180);
                headerHint.setText("松开刷新数据");
            } else {
                // The arrow only turns back down when coming from READY. Coming from LOADING it
                // was hidden, so clearing the animation resets it to point down.
                if (headerState == STATE_READY) {
                    rotateArrow(180, 0);
                } else {
                    headerArrow.clearAnimation();
                }
                headerHint.setText("下拉刷新");
            }
        }
        headerState = state;
    }

    private void rotateArrow(float from, float to) {
        // The arrow rotates about its own centre for 180ms and keeps its final angle.
        RotateAnimation rotate = new RotateAnimation(from, to,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(180);
        rotate.setFillAfter(true);
        headerArrow.startAnimation(rotate);
    }

    private void setFooterState(int state) {
        // No footer state is stored, so every call resets the texts and spinner. pullFooter calls
        // this on every move.
        if (state == STATE_LOADING) {
            footerProgress.setVisibility(View.VISIBLE);
            footerHint.setText("正在加载...");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
        }
    }

    private int dip(int value) {
        // The pixel value is truncated; for example, 60dp at a density of 2.75 gives 165.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
