package cn.alveria.dao;

import cn.alveria.view.WheelView;

/**
 * Notified at the start and end of a WheelView scroll, not on each step.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 当滚轮开始滚动的时候方法将被调用
	 * @param wheel the wheel view whose state has changed.
	 *              这个滚轮的状态已经被改变
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * 当滚轮滚动停止的时候
	 * @param wheel the wheel view whose state has changed.
	 *              这个滚轮的状态已经被改变
	 */
	void onScrollingFinished(WheelView wheel);
}
