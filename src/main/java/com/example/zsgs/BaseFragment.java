/*
 * Base for the tab pages: onCreateView inflates the subclass's layout without attaching it,
 * because the fragment manager attaches the returned root. The root is passed to initView so that
 * subclasses can find their views before the listeners are set.
 */
package com.example.zsgs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 所有页签的基类：加载布局，再依次调用 initView() 和 initListener()
 */
public abstract class BaseFragment extends Fragment {
    protected TextView mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        initView(view);
        initListener();
        return view;
    }

    protected abstract int getLayoutID();

    protected void initView(View view) {
    }

    protected void initListener() {
    }
}
