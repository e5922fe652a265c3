/*
 * Stand-in for the Android-PullToRefresh library, which no registry serves: the labels the
 * pull header shows while pulling, ready to release, and refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
