/*
 * Supplies string items by index, the item count and a maximum length for a consumer to query.
 */
package cn.alveria.dao;

public interface WheelAdapter {
    String getItem(int i);

    int getItemsCount();

    int getMaximumLength();
}
