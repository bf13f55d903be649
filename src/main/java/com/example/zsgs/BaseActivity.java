/*
 * Base for every screen: onCreate sets the layout that a subclass names in getLayoutId(), then
 * runs the two hooks. Views can be looked up in both hooks because setContentView has already run.
 * initTitle fills the shared title bar and makes its back button act like the system Back key.
 */
package com.example.zsgs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 所有界面的基类：设置布局，再依次调用 initView() 和 initListener()
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initListener();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initListener() {
    }

    /**
     * 标题栏：标题，并显示关闭本界面的返回按钮
     */
    protected void initTitle(String text) {
        // The layout must contain toolbar_title and tv_return; otherwise findViewById returns null
        // and the calls below throw.
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(text);
        View back = findViewById(R.id.tv_return);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
