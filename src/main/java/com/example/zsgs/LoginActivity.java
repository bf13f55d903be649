/*
 * Logs a user in by phone number, image captcha and SMS code, with each network reply routed
 * through one Handler by request code. The captcha image is requested at startup and on a tap on
 * the image (code 1), and its reply is kept in bean so its verifyId can go with the SMS request. A
 * valid send-code tap posts imgCode, mobile and verifyId (code 2). A login tap posts mobile and
 * smsCode (code 3). On success that reply saves the phone and calls reportLogin (code 4), whose
 * reply opens MainActivity and finishes this screen.
 */
package com.example.zsgs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.example.zsgs.bean.LoginBean;
import com.example.zsgs.bean.LoginPicBean;
import com.example.zsgs.bean.LoginSucessBean;
import com.example.zsgs.bean.SubmitBean;
import com.example.zsgs.http.CallUrls;
import com.example.zsgs.http.OkHttpUtils;
import com.example.zsgs.util.CountDownTimerUtils;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private ImageView mIvTx;
    private EditText mTxYzm;

    /**
     * The handler is built during field setup on the thread creating the activity, so replies
     * passed to it by OkHttpUtils are handled on that thread's looper.
     */
    private Handler mHandle = new MyHandle(this);
    private LoginPicBean bean;
    private boolean isDxYzm;
    private boolean isPhone;
    private boolean isTxYzm;
    private CountDownTimerUtils mCountDownTimerUtils;
    private ZProgressHUD progressHUD;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String cation = "";
    private String address = "0,0";
    private String carrier = "";
    private String model = "";
    private EditText mPhoneInput,mYzmInput;
    private TextView mBtn;
    private TextView mSendYzm;
    private LinearLayout pin_code;
    private TextView tv_pin_num1,tv_pin_num2,
            tv_pin_num3,tv_pin_num4;
    /**
     * Written only when the login button is tapped, and read later in the login reply, so the
     * phone saved and reported is the one entered at tap time.
     */
    String phoneNum = "";
    private static final int REQUEST_LOCATION_PERMISSION = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        super.initView();
        mTxYzm = findViewById(R.id.login_yzm_ed);
        mIvTx = findViewById(R.id.login_yzm_img);
        mIvTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
        sp = getSharedPreferences("data", MODE_MULTI_PROCESS);
        // The editor comes from the "data" preferences before sp is reassigned to "User" a few
        // lines down, so editor and sp end up pointing at different preference files.
        editor = sp.edit();
        progressHUD = ZProgressHUD.getInstance(this, 2);
        progressHUD.setSpinnerType(2);
        sp = getSharedPreferences("User", MODE_PRIVATE);
        carrier = android.os.Build.MANUFACTURER; // 返回设备的制造商。
        model = android.os.Build.MODEL;//返回设备型号

        mPhoneInput = findViewById(R.id.et_phone);
        mYzmInput = findViewById(R.id.et_yzm);
        mSendYzm = findViewById(R.id.tv_send_yzm);
        tv_pin_num1 = findViewById(R.id.tv_pin_num1);
        tv_pin_num2 = findViewById(R.id.tv_pin_num2);
        tv_pin_num3 = findViewById(R.id.tv_pin_num3);
        tv_pin_num4 = findViewById(R.id.tv_pin_num4);
        pin_code = findViewById(R.id.pin_code);
        mBtn = findViewById(R.id.tv_btn);

        // Checks run in a fixed order and stop at the first failure: empty phone, bad format,
        // empty image code, then a missing captcha reply, so only one toast shows per tap.
        mSendYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = mPhoneInput.getText().toString();
                String yzm = mTxYzm.getText().toString();

                if (phone.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "手机号不能为空!", Toast.LENGTH_LONG).show();
                } else if (!isMobileNO(phone)) {
                    Toast.makeText(LoginActivity.this, "手机号格式不正确!", Toast.LENGTH_LONG).show();
                } else if (yzm.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "图形验证码不能为空!", Toast.LENGTH_LONG).show();
                } else if (bean == null || bean.getData() == null) {
                    // No captcha reply yet, or it failed: there is no verifyId, so fetch a new one.
                    Toast.makeText(LoginActivity.this, "图形验证码未加载，请稍后重试", Toast.LENGTH_LONG).show();
                    requestData();
                } else {
                    progressHUD.show();
                    requestPhoneCode(yzm, phone, bean.getData().getVerifyId());
                }
            }
        });

        // The image code is required here even though requestLogin sends only the phone and SMS
        // code, so clearing the captcha box blocks login.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNum = mPhoneInput.getText().toString();
                String yzm = mYzmInput.getText().toString();
                String txYzm = mTxYzm.getText().toString();
                if (phoneNum.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "手机号不能为空!", Toast.LENGTH_LONG).show();
                } else if (!isMobileNO(phoneNum)) {
                    Toast.makeText(LoginActivity.this, "手机号格式不正确!", Toast.LENGTH_LONG).show();
                } else if (txYzm.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "图形验证码不能为空!", Toast.LENGTH_LONG).show();
                } else if (yzm.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "验证码不能为空!", Toast.LENGTH_LONG).show();
                } else {
                    requestLogin(phoneNum,yzm);
                }
            }
        });


        // The first captcha fetch starts before the watchers are attached, and its reply arrives
        // later through the handler with request code 1.
        requestData();
        mPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each of the three watchers sets its own flag, then recolours the button from all
                // three, so the active colour shows only when every field is non-empty. The colour
                // is cosmetic: the click handler does its own checks either way.
                if (s.length() > 0) {
                    isPhone = true;
                } else {
                    isPhone = false;
                }
                if (isPhone && isDxYzm && isTxYzm) {
                    mBtn.setBackgroundColor(getResources().getColor(R.color.viewpager_start));
                } else {
                    mBtn.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTxYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    isTxYzm = true;
                } else {
                    isTxYzm = false;
                }
                if (isPhone && isDxYzm && isTxYzm) {
                    mBtn.setBackgroundColor(getResources().getColor(R.color.viewpager_start));
                } else {
                    mBtn.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mYzmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    isDxYzm = true;
                } else {
                    isDxYzm = false;
                }
                if (isPhone && isDxYzm && isTxYzm) {
                    mBtn.setBackgroundColor(getResources().getColor(R.color.viewpager_start));
                } else {
                    mBtn.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Accepts exactly eleven digits starting with 1, e.g. "12345678901" matches, while a ten-digit
     * string or one with a "+86" prefix fails. The pattern is recompiled on every call.
     */
    public static boolean isMobileNO(String mobiles) {

        Pattern p = Pattern
                .compile("^((1))\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    /**
     * Posts an empty body, and the reply is delivered to mHandle with what = 1, where it replaces
     * bean and loads the image.
     */
    private void requestData() {
        String url = CallUrls.LOGINPIC.getUrl();
        OkHttpUtils.doPost(this, url, "", LoginPicBean.class, mHandle, 1);
    }

    /**
     * The request wraps the captcha code, phone and verifyId in a "param" object, next to the
     * app-wide IP and TOKEN, and the reply comes back with what = 2.
     */
    private void requestPhoneCode(String imgCode, String mobile, String verifyId) {
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        String url = CallUrls.LOGINSMSCODE.getUrl(); //获取url
        progressHUD.show();
        try {
            param.put("imgCode", imgCode);
            param.put("mobile", mobile);
            param.put("verifyId", verifyId);
            body.put("ip", MyApplication.IP);
            body.put("param", param);
            body.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, body.toString(), LoginBean.class, mHandle, 2);//2: 获取验证码请求码
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void requestLogin(String mobile, String smsCode) {
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        String url = CallUrls.LOGIN.getUrl(); //获取url
        progressHUD.show();

        try {
            param.put("mobile", mobile);
            param.put("smsCode", smsCode);
            body.put("ip", MyApplication.IP);
            body.put("param", param);
            body.put("token", MyApplication.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This post sits outside the try, so the request is still sent if a put throws, carrying
        // whatever fields were added before the failure.
        OkHttpUtils.doPost(this, url, body.toString(), LoginSucessBean.class, mHandle, 3);//登录请求码
    }


    /**
     * Being static and holding the activity only through a WeakReference, the handler does not
     * keep a finished LoginActivity reachable while replies are pending.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity loginActivity = (LoginActivity) weakReference.get();
            if (loginActivity == null || loginActivity.isDestroyed()) {
                return; // the screen was left before the reply came
            }
            switch (msg.what) {
                // A reply with data sets bean, loads the Base64 image string through Glide and
                // dismisses the spinner. A reply without data just breaks, leaving bean holding
                // that reply, which the send-code check then treats as not loaded.
                case 1:
                    if (msg != null && msg.obj != null) {
                        loginActivity.bean = (LoginPicBean) msg.obj;

                        if (loginActivity.bean != null && loginActivity.bean.getData() != null) {
                            // Glide.with on an activity must run on the main thread, so the load
                            // is skipped on any other thread.
                            if (Util.isOnMainThread()) {
                                Glide.with(loginActivity).load(loginActivity.bean.getData().getImgBase64Str()).into(loginActivity.mIvTx);
                            }
                            loginActivity.progressHUD.dismiss();
                            return;
                        }
                    }
                    break;
                case 2://获取短信验证码
                    if (msg != null && msg.obj != null) {
                        LoginBean bean = (LoginBean) msg.obj;
                        if (bean != null) {
                            loginActivity.progressHUD.dismiss();
                            Toast.makeText(loginActivity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            // The server message is shown whatever the result. Only code 200
                            // starts the resend countdown on mSendYzm. Any other code fetches a
                            // new captcha, because the old verifyId is then no longer useful.
                            if (bean.getCode() == 200) {
                                // The arguments 60000 and 1000 are handed to CountDownTimerUtils
                                // together with the send button it updates.
                                loginActivity.mCountDownTimerUtils = new CountDownTimerUtils(loginActivity, loginActivity.mSendYzm, 60000, 1000);
                                loginActivity.mCountDownTimerUtils.start();//mSendYzm设置文字倒计时
                            } else {
                                loginActivity.requestData();//刷新图形验证码
                            }
                        }
                    }
                    break;
                case 3://登录
                    if (msg != null && msg.obj != null) {
                        LoginSucessBean bean = (LoginSucessBean) msg.obj;
                        loginActivity.progressHUD.dismiss();
                        // Only code 200 saves the phone with commit, which writes synchronously,
                        // and then calls reportLogin. Any other code just hides the spinner, so
                        // the user stays on this screen with no message.
                        if (bean.getCode()==200){
                            try {
                                SharedPreferences sp = loginActivity.getSharedPreferences("data", MODE_MULTI_PROCESS);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("phone", loginActivity.phoneNum);
                                editor.commit();
                                // reportLogin declares JSONException from JSONObject.put, so the
                                // call has to sit in this try.
                                loginActivity.reportLogin(loginActivity.phoneNum);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                        }

                    }
                    break;

                case 4:
                    if (msg != null && msg.obj != null) {
                        // Any non-null reply to the report opens MainActivity, whatever the
                        // response says, and finishing removes the login screen from the back
                        // stack.
                        loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
                        loginActivity.finish();
                    }
                    break;
            }

        }
    }

    /**
     * 上报登录信息
     */
    private void reportLogin(String phone) throws JSONException{
        // The report is a flat object with no ip, token or param wrapper, unlike the login
        // requests, and is posted to CallUrls.SUBMIT_URL itself rather than through getUrl().
        JSONObject object = new JSONObject();
        object.put("bagName", getResources().getString(R.string.app_name));
        object.put("channel", "android");
        object.put("username", phone);//phone
        object.put("name", "登录");
        object.put("remark", "");
        // Both halves of the test are true only for a non-empty city, so an empty city leaves the
        // key out of the report entirely.
        if(!MyApplication.city.equals("") || !MyApplication.city.isEmpty()){
            object.put("locationCity", MyApplication.city);
        }
        if(!MyApplication.locationProvince.equals("") || !MyApplication.locationProvince.isEmpty()){
            object.put("locationProvince", MyApplication.locationProvince);
        }
        // The reply comes back with what = 4, which is what moves the user on to MainActivity.
        OkHttpUtils.doPost(this, CallUrls.SUBMIT_URL, object.toString(), SubmitBean.class, mHandle, 4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful send-code reply, and cancelling it stops its
        // ticks from updating mSendYzm after the screen is destroyed.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
    }

}
