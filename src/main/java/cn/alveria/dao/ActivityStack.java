/*
 * Tracks activities in creation order so they can all be finished at once: creation pushes,
 * destruction of a finishing activity pops it when it is on top, and clear finishes and pops from
 * the top down. A finishing activity destroyed while tracked but not on top turns tracking off for
 * good.
 */
package cn.alveria.dao;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private boolean mIsValid = true;
    private Stack<Activity> mActivityStack = new Stack<Activity>();

    public void onActivityCreate(Activity activity) {
        if (mIsValid) {
            mActivityStack.push(activity);
        }
    }

    public void onActivityDestory(Activity activity) {
        if (mIsValid) {
            // Only finishing activities are removed, so an activity destroyed without finishing
            // stays on the stack.
            if (activity.isFinishing()) {
                if (!mActivityStack.isEmpty() && mActivityStack.peek().equals(activity)) {
                    mActivityStack.pop();
                } else if (mActivityStack.contains(activity)) {
                    // Out-of-order destruction: stop tracking activities
                    mIsValid = false;
                    mActivityStack = null;
                }
            }
        }
    }

    public void clear() {
        // After tracking is turned off the stack is null, and this test makes clear do nothing.
        while (mActivityStack != null && !mActivityStack.isEmpty()) {
        	mActivityStack.peek().finish();
            mActivityStack.pop();
        }
    }
}
