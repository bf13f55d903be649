/*
 * A popup with three WheelViews for a three-level choice, such as province, city and district.
 * setPicker stores the nested lists and fills the first wheel, and refill() fills the second wheel
 * from the first's choice and the third from both. With linkage on, onChanged calls refill, so
 * turning wheel 1 rebuilds wheels 2 and 3, and turning wheel 2 rebuilds wheel 3. The submit button
 * is disabled while a wheel scrolls; when pressed, it passes the three indexes to the listener and
 * dismisses the popup.
 */
package com.example.zsgs.pickview.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.zsgs.R;

import java.util.ArrayList;

/**
 * 三个滚轮的选择窗口；联动时转动一个滚轮会刷新它之后的滚轮，确定时回调三个选中位置
 */
public class OptionsPopupWindow extends PopupWindow implements OnWheelChangedListener, OnWheelScrollListener {
    private WheelView wv_option1, wv_option2, wv_option3;
    private View btnSubmit;
    /**
     * mOptions2Items.get(i) lists the second-level items under first-level item i, and
     * mOptions3Items.get(i).get(j) lists the third-level items under item j of that list; each
     * index refill uses must exist in these lists.
     */
    private ArrayList<String> mOptions1Items;
    private ArrayList<ArrayList<String>> mOptions2Items;
    private ArrayList<ArrayList<ArrayList<String>>> mOptions3Items;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPopupWindow(Activity context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pw_options, null);
        wv_option1 = view.findViewById(R.id.options1);
        wv_option2 = view.findViewById(R.id.options2);
        wv_option3 = view.findViewById(R.id.options3);
        // The popup listens to all three wheels; WheelView keeps one listener of each kind, so
        // another add call would replace this one.
        for (WheelView wheel : new WheelView[]{wv_option1, wv_option2, wv_option3}) {
            wheel.addChangingListener(this);
            wheel.addScrollingListener(this);
        }
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    // Only indexes are passed: the chosen strings are mOptions1Items.get(o1),
                    // mOptions2Items.get(o1).get(o2) and mOptions3Items.get(o1).get(o2).get(o3).
                    optionsSelectListener.onOptionsSelect(wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), wv_option3.getCurrentItem());
                }
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key events such as Back.
        setFocusable(true);
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        this.linkage = linkage;
        // setAdapter resets a wheel to item 0, so each new picker opens on the first entry of
        // every level; this first fill ignores the linkage flag.
        wv_option1.setAdapter(new ArrayWheelAdapter(mOptions1Items));
        refill(wv_option1);
    }

    /**
     * 按前面滚轮的选中项，重新填充 wheel 之后的滚轮
     */
    private void refill(WheelView wheel) {
        // Example: with wheel 1 at 1 and wheel 2 at 0, wheel 3 gets mOptions3Items.get(1).get(0).
        // When wheel 1 changes, wheel 2 gets its new list and drops to 0 before wheel 3 is read,
        // so index 2 is never applied to another parent's list.
        int option1 = wv_option1.getCurrentItem();
        if (wheel == wv_option1) {
            wv_option2.setAdapter(new ArrayWheelAdapter(mOptions2Items.get(option1)));
        }
        wv_option3.setAdapter(new ArrayWheelAdapter(mOptions3Items.get(option1).get(wv_option2.getCurrentItem())));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The third wheel has nothing after it to refill; without linkage, wheels 2 and 3 keep the
        // lists from the last fill.
        if (linkage && wheel != wv_option3) {
            refill(wheel);
        }
    }

    /**
     * 滚轮转动时选中项未定，暂不能确定
     */
    @Override
    public void onScrollingStarted(WheelView wheel) {
        btnSubmit.setEnabled(false);
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Re-enabled once the wheel comes to rest, so a press reads settled indexes; all three
        // wheels toggle this one button.
        btnSubmit.setEnabled(true);
    }

    public void setCyclic(boolean cyclic) {
        wv_option1.setWrapSelectorWheel(cyclic);
        wv_option2.setWrapSelectorWheel(cyclic);
        wv_option3.setWrapSelectorWheel(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }
}
