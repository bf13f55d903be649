/*
 * Builds the "我的" (Me) tab: it sets the toolbar title and a name line, and routes each menu row to
 * its activity. Login state comes from the "phone" entry of the "data" shared preferences, where a
 * missing or empty value means no user is signed in. initView attaches the click handlers, while
 * onResume re-reads the stored phone each time the tab resumes. Because of that re-read, the
 * greeting is current after returning from LoginActivity.
 */
package com.example.zsgs.main.me.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.example.zsgs.AboutActivity;
import com.example.zsgs.BaseFragment;
import com.example.zsgs.CommonProblemActivity;
import com.example.zsgs.FeedbackActivity;
import com.example.zsgs.LoginActivity;
import com.example.zsgs.R;
import com.example.zsgs.SettingActivity;

public class MeFragment extends BaseFragment {
    private TextView mName;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // mTitle is not declared in this class, so it is inherited from BaseFragment; only its
        // text is set here.
        mTitle = view.findViewById(R.id.toolbar_title);
        mName = view.findViewById(R.id.tv_name);
        mTitle.setText("我的");
        //立即登录
        view.findViewById(R.id.ll_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login row opens LoginActivity only when no phone is stored. Once a user is
                // signed in, tapping it does nothing.
                SharedPreferences sp = getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
                String phone = sp.getString("phone", "");
                if(phone.equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        //常见问题
        view.findViewById(R.id.ll_cjwt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommonProblemActivity.class));
            }
        });

        //设置
        view.findViewById(R.id.ll_sz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        //反馈
        view.findViewById(R.id.ll_wtfk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });

        //关于我们
        view.findViewById(R.id.ll_gywm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
        String phone = sp.getString("phone", "");
        // Shows a welcome line containing the stored phone when one exists. Otherwise it shows the
        // 立即登录 prompt, which is what the login row acts on.
        if(!phone.equals("")) {
            mName.setText("欢迎" + phone + "来到工商注册");
        } else {
            mName.setText("立即登录");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_me;
    }

}
