/*
 * Shows the static FAQ screen (常见问题) under the shared title bar with its back button.
 */
package com.example.zsgs;

/**
 * 常见问题界面
 */
public class CommonProblemActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_problem;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("常见问题");
    }
}
