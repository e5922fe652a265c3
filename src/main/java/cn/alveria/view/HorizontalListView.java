/*
 * Shows every adapter row as a child placed left to right, and moves them by scrolling the view
 * itself. Child coordinates therefore stay in content space, and getScrollX is the visible offset.
 * rebuildChildren makes the children whenever the adapter is set or reports a change; onMeasure
 * sizes each row at its own width and onLayout places them edge to edge. Touches reach a
 * GestureDetector in dispatchTouchEvent before the rows see them: drags move the scroll directly,
 * flings run the OverScroller that computeScroll advances each frame, and taps become item clicks.
 * Every scroll position passes through clampX, which keeps it between zero and the content width
 * minus the view width.
 */
package cn.alveria.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays its adapter's rows out side by side and scrolls horizontally. Every row is
 * built, so it suits the short lists it shows (tags, days, classes). A tap on a row goes to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Set by the detector's onScroll and cleared at each gesture's start and end.
     * onInterceptTouchEvent reads it to take the rest of a drag away from the rows.
     */
    private boolean dragging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling in progress.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                dragging = true;
                // Only mostly horizontal drags stop the parent from intercepting, so a vertical
                // swipe can still reach a scrolling parent.
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous x minus the current x, so adding it moves the content
                // along with the finger.
                scrollTo(clampX(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the scroll position moves opposite to the
                // finger; the fling is bounded to 0..maxScrollX.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap x is in screen terms, so scrollX is added. With scrollX 120, a tap at 30
                // hits the row covering content x 150.
                clickChildAt((int) e.getX() + getScrollX());
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter stops notifying this list before the new one is registered. A null
        // adapter leaves no rows.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scrollTo(0, 0);
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        View child = getChildAt(position);
        if (child != null) {
            // This works because a child's index equals its adapter position. The list scrolls so
            // the row's left edge meets the left padding, clamped. A position with no child does
            // nothing.
            scrollTo(clampX(child.getLeft() - getPaddingLeft()), 0);
        }
    }

    // Replaces the children with one view per adapter row, reusing the old view of each position.
    private void rebuildChildren() {
        int oldCount = getChildCount();
        View[] old = new View[oldCount];
        for (int i = 0; i < oldCount; i++) {
            old[i] = getChildAt(i);
        }
        // Removing and adding in layout, with preventRequestLayout true, holds off per-view
        // relayouts; a single requestLayout follows the loop.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The old view at the same index is offered for reuse, whatever row it showed before.
            View child = adapter.getView(i, i < oldCount ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Rows without params default to their own width and the list's height.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int vertical = getPaddingTop() + getPaddingBottom();
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(heightSize - vertical, 0), MeasureSpec.AT_MOST);

        int totalWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Only a positive width is fixed. MATCH_PARENT and WRAP_CONTENT are both negative
            // constants, so either one measures the row at its natural width.
            int childWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Any height that is not a fixed size is capped at the list's height minus its
            // vertical padding.
            int heightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : childHeightSpec;
            child.measure(childWidthSpec, heightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }

        // The wanted width is the sum of the rows plus padding. resolveSize cuts it to the
        // parent's limit, and the rest is reached by scrolling.
        int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + vertical, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The content may have shrunk below the current scroll.
        scrollTo(clampX(getScrollX()), 0);
    }

    private int contentWidth() {
        int width = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private int maxScrollX() {
        // Example: 900 px of content in a 400 px view gives 500; content narrower than the view
        // gives 0.
        return Math.max(0, contentWidth() - getWidth());
    }

    private int clampX(int x) {
        return Math.max(0, Math.min(x, maxScrollX()));
    }

    // Clicks the row in the column at content position x.
    private void clickChildAt(int x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each step schedules the next frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(clampX(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event once, whether a row or the list itself handles it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        }
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // Always returning true keeps the rest of every gesture coming here, even when no row
        // takes it.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the finger moves sideways the list takes the gesture from the rows.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes events that reach the list itself, since the detector has already seen them in
        // dispatchTouchEvent.
        return true;
    }
}
