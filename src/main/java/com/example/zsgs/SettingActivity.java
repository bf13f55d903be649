/*
 * Shows the settings screen; its logout row removes the stored phone number from the "data"
 * preferences and closes the screen.
 */
package com.example.zsgs;

import android.view.View;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("设置");
        //退出登录
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the entry is gone before finish() returns to
                // the previous screen.
                getSharedPreferences("data", MODE_MULTI_PROCESS).edit().remove("phone").commit();
                finish();
            }
        });
    }
}
