/*
 * Serves a list of strings to a WheelView by position; the list is kept by reference, so changes
 * made to it later appear on the next read.
 */
package com.example.zsgs.pickview.lib;

import java.util.List;

/**
 * 以字符串列表为内容的滚轮适配器
 */
public class ArrayWheelAdapter implements WheelAdapter {
    private List<String> items;

    public ArrayWheelAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getMaximumLength() {
        // Longest item, counted in chars; an empty list gives 0, and a null item would throw.
        int max = 0;
        for (String item : items) {
            max = Math.max(max, item.length());
        }
        return max;
    }
}
