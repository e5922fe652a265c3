/*
 * Builds a pill-shaped TextView badge and places it over another view. The target constructor
 * styles the badge through init. applyTo then puts a new FrameLayout into the target's slot in its
 * parent, moves the target into it and adds the badge above it. Position and margin fields feed
 * applyLayoutParams, which turns them into FrameLayout gravity and margins and is rerun by every
 * setter. The badge starts GONE, show and hide switch it, and its text is set through the usual
 * TextView calls.
 */
package cn.alveria.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge drawn over a target view. The target is wrapped in a FrameLayout that
 * takes its place in the parent, and the badge sits in a corner of that frame.
 */
public class BadgeView extends TextView {

    /**
     * Only these five values are handled. setBadgePosition takes a plain int, and any other value
     * falls to the top-right case.
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    private static final int DEFAULT_MARGIN_DIP = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Margins are in pixels, measured from the corner the badge is pinned to; init sets both to 5
     * dip.
     */
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates a hidden badge attached to target, which must already be in a parent.
     */
    public BadgeView(Context context, View target) {
        super(context);
        init();
        applyTo(target);
    }

    private void init() {
        int margin = dipToPixels(DEFAULT_MARGIN_DIP);
        horizontalMargin = margin;
        verticalMargin = margin;

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CCFF0000"));
        background.setCornerRadius(dipToPixels(8));
        setBackground(background);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = dipToPixels(5);
        setPadding(padding, 0, padding, 0);
        // Stays hidden until show is called.
        setVisibility(View.GONE);
    }

    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // The layout params and index are read before removeView so the frame takes the target's
        // exact slot and size in the parent.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the frame draws the badge above it.
        container.addView(this);
        applyLayoutParams();
    }

    public void setBadgePosition(int layoutPosition) {
        badgePosition = layoutPosition;
        applyLayoutParams();
    }

    public void setBadgeMargin(int badgeMargin) {
        setBadgeMargin(badgeMargin, badgeMargin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyLayoutParams();
    }

    /**
     * Fades the badge in.
     */
    public void show() {
        // Skipped when the badge is already visible, so repeated calls don't restart the fade.
        if (getVisibility() != View.VISIBLE) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            setVisibility(View.VISIBLE);
            startAnimation(fadeIn);
        }
    }

    public void hide() {
        // Stops a fade that is still running so the badge vanishes at once.
        clearAnimation();
        setVisibility(View.GONE);
    }

    // Places the badge in its frame; does nothing until the badge is attached to a target.
    private void applyLayoutParams() {
        if (!(getParent() instanceof FrameLayout)) {
            return;
        }
        // Margins go only on the two sides that touch the chosen corner, and CENTER uses none.
        // Example: TOP_RIGHT with 5 dip margins on a density-2 screen puts the badge 10 px below
        // the frame's top and 10 px left of its right edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private int dipToPixels(int dip) {
        // The cast truncates: 5 dip at density 2.75 is 13.75 px and becomes 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
