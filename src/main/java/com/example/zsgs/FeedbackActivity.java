/*
 * A feedback screen that sets its toolbar title, shows a return button that acts like the system
 * back action, and on submit checks the text box. Empty text gets a warning toast. Any other text
 * gets a success toast and closes the screen.
 */
package com.example.zsgs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 用户反馈界面
 */

public class FeedbackActivity extends BaseActivity {
    private EditText mInput;
    private TextView mSubmit;
    private TextView mReturn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        super.initView();

        TextView title = findViewById(R.id.toolbar_title);
        title.setText("问题反馈");

        mReturn = findViewById(R.id.tv_return);
        mReturn.setVisibility(View.VISIBLE);

        mInput = findViewById(R.id.et_input);
        mSubmit = findViewById(R.id.tv_submit);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = mInput.getText().toString();
                // isEmpty only checks for zero length, so input made only of spaces or newlines
                // counts as filled and takes the success branch.
                if (content.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "请先填写反馈内容!", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(FeedbackActivity.this, "提交成功!", Toast.LENGTH_LONG).show();
                    // Closing the activity here is the only exit after a submit, so the user
                    // returns to whatever screen launched feedback.
                    finish();
                }
            }
        });

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
