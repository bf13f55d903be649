/*
 * Shows the About screen under the shared title bar with its back button, and a label reading 版本
 * followed by this build's version name.
 */
package com.example.zsgs;

import android.widget.TextView;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("关于我们");
        TextView version = findViewById(R.id.tv_version);
        version.setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
