/*
 * Turns Android's NumberPicker into a wheel of strings: setAdapter copies an adapter's items into
 * the picker's displayed values, and the picker's value is the selected index. The picker's own
 * value and scroll listeners forward to a single OnWheelChangedListener and a single
 * OnWheelScrollListener. A finger starting to drag maps to onScrollingStarted, and the picker
 * coming to rest maps to onScrollingFinished.
 */
package com.example.zsgs.pickview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 显示 WheelAdapter 各项的滚轮，选中项改变和滚动开始、结束时通知监听者
 */
public class WheelView extends NumberPicker {
    private OnWheelChangedListener changedListener;
    private OnWheelScrollListener scrollListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps focus off the picker's inner text field, so the wheel is turned only by scrolling
        // and no keyboard opens.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // NumberPicker reports user-driven changes here but not setValue() calls, so
                // setAdapter's reset to 0 does not reach the listener.
                if (changedListener != null) {
                    changedListener.onChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollListener == null) {
                    return;
                }
                // The fling state is ignored; a fling still ends in IDLE, which reports the
                // finish.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollListener.onScrollingStarted(WheelView.this);
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    scrollListener.onScrollingFinished(WheelView.this);
                }
            }
        });
    }

    /**
     * 换上新的内容，并回到第一项
     */
    public void setAdapter(WheelAdapter adapter) {
        String[] names = new String[adapter.getItemsCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = adapter.getItem(i);
        }
        // Clearing the old names first lets the range change without indexing into the previous,
        // possibly shorter array. The new names are set once the range matches their count. An
        // empty adapter makes setMaxValue(-1), which NumberPicker rejects, so every list needs at
        // least one item.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
        setValue(0);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Replaces any earlier listener rather than adding to a list.
        changedListener = listener;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollListener = listener;
    }
}
