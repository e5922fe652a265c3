package cn.alveria.dao;

import cn.alveria.view.WheelView;

/**
 * Notified with the old and new current item indices when a WheelView's selection changes.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 *              这个滚轮的状态已经被改变
	 * @param oldValue the old value of current item
	 *                 当前项目的老的值
	 * @param newValue the new value of current item
	 *                 当前项目的新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
