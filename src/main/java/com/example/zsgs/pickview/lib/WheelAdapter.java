/*
 * Supplies a wheel's items as strings by index, along with their count and the maximum item
 * length.
 */
package com.example.zsgs.pickview.lib;

public interface WheelAdapter {

    /**
     * 获取item的数量
     * @return
     */
    public int getItemsCount();

    /**
     * 获取当前的item
     * @param index
     * @return
     */
    public String getItem(int index);

    /**
     * 返回最大长度
     * @return
     */
    public int getMaximumLength();
}
