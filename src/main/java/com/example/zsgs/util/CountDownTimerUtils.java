/*
 * A CountDownTimer bound to one TextView: each tick makes it unclickable and shows the remaining
 * seconds, and onFinish makes it clickable again; the caller picks the length and tick interval
 * and calls start().
 */
package com.example.zsgs.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：倒计时中显示剩余秒数且不能点击，结束后显示“重新获取”
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtils(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Rounds up to whole seconds: 59001 ms left shows 60秒, 1000 ms shows 1秒, and 1 ms still
        // shows 1秒.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
    }
}
