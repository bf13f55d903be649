/*
 * Drives the login screen reached from the Me tab against the test server. It covers the captcha
 * image, sending an SMS code, the send button's countdown, the login button's color, and
 * successful and failed logins. The server's lastCaptcha and smsCodes give the right answers to
 * type, and its submissions list shows whether a login was reported.
 */
package com.example.zsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {
    private static final String PHONE = "13800000000";

    private LoginActivity openLogin() throws Exception {
        MainActivity main = start();
        click(main, R.id.tv_tab_me);
        click(main, R.id.ll_login);
        LoginActivity login = next(main, LoginActivity.class);
        ImageView captcha = login.findViewById(R.id.login_yzm_img);
        // The captcha arrives through a network reply and an image load off the main thread, so
        // the screen counts as ready only once the ImageView has a drawable.
        waitFor(() -> captcha.getDrawable() != null);
        return login;
    }

    private int buttonColor(LoginActivity login) {
        // The login button's background must be a ColorDrawable; its color is the gray resource
        // until an SMS code is typed.
        return ((ColorDrawable) login.findViewById(R.id.tv_btn).getBackground()).getColor();
    }

    private void sendCode(LoginActivity login, String imgCode) throws Exception {
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.login_yzm_ed, imgCode);
        click(login, R.id.tv_send_yzm);
        // A dialog shows while the send request runs; its closing marks the reply as handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logsIn() throws Exception {
        LoginActivity login = openLogin();
        sendCode(login, server.lastCaptcha);
        assertEquals("验证码已发送", toast());
        // A successful send starts the countdown, so the button shows seconds and ignores clicks,
        // and the login button stays gray without a code.
        assertTrue(text(login, R.id.tv_send_yzm).endsWith("秒"));
        assertFalse(login.findViewById(R.id.tv_send_yzm).isClickable());
        assertEquals(login.getColor(R.color.gray), buttonColor(login));

        type(login, R.id.et_yzm, server.smsCodes.get(PHONE));
        // Typing the code alone, without any click, turns the button to the viewpager_start color.
        assertEquals(login.getColor(R.color.viewpager_start), buttonColor(login));
        click(login, R.id.tv_btn);
        // A successful login closes the screen, saves the phone in the "data" preferences and
        // reports a submission whose username is the phone and whose name is 登录.
        waitFor(login::isFinishing);
        assertEquals(PHONE, login.getSharedPreferences("data", Context.MODE_PRIVATE).getString("phone", ""));
        JsonObject report = server.submissions.get(0);
        assertEquals(PHONE, report.get("username").getAsString());
        assertEquals("登录", report.get("name").getAsString());

        // Login starts MainActivity, whose Me tab then greets the saved phone number.
        MainActivity main = next(login, MainActivity.class);
        click(main, R.id.tv_tab_me);
        assertEquals("欢迎" + PHONE + "来到工商注册", text(main, R.id.tv_name));

        // The timer runs on the main looper's clock, so advancing it sixty seconds ends the
        // countdown and makes the send button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(login, R.id.tv_send_yzm));
        assertTrue(login.findViewById(R.id.tv_send_yzm).isClickable());
    }

    @Test
    public void wrongCodesLogNobodyIn() throws Exception {
        LoginActivity login = openLogin();
        ImageView captcha = login.findViewById(R.id.login_yzm_img);
        Drawable first = captcha.getDrawable();
        // A wrong captcha starts no countdown, and a new captcha is fetched, which replaces the
        // drawable.
        sendCode(login, "x");
        assertEquals("图形验证码错误", toast());
        assertEquals("获取验证码", text(login, R.id.tv_send_yzm));
        waitFor(() -> captcha.getDrawable() != first);

        sendCode(login, server.lastCaptcha);
        assertEquals("验证码已发送", toast());
        // Appending 1 makes the SMS code wrong; the screen stays open, no phone is saved and no
        // login is reported.
        type(login, R.id.et_yzm, server.smsCodes.get(PHONE) + "1");
        click(login, R.id.tv_btn);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("", login.getSharedPreferences("data", Context.MODE_PRIVATE).getString("phone", ""));
        assertTrue(server.submissions.isEmpty());
    }

    @Test
    public void checksFieldsInOrder() throws Exception {
        LoginActivity login = openLogin();
        String[][] steps = {{"", "", "", "手机号不能为空!"}, {"1380000000", "", "", "手机号格式不正确!"},
                {PHONE, "", "", "图形验证码不能为空!"}, {PHONE, "1234", "", "验证码不能为空!"}};
        for (String[] step : steps) {
            type(login, R.id.et_phone, step[0]);
            type(login, R.id.login_yzm_ed, step[1]);
            type(login, R.id.et_yzm, step[2]);
            // Send-code is tried only while the image code is empty; on the last step it would
            // contact the server, which the asserts below rule out.
            if (step[1].isEmpty()) {
                click(login, R.id.tv_send_yzm);
                assertEquals(step[3], toast());
            }
            click(login, R.id.tv_btn);
            assertEquals(step[3], toast());
        }
        assertTrue(server.smsCodes.isEmpty());
        assertTrue(server.submissions.isEmpty());

        assertTrue(LoginActivity.isMobileNO(PHONE));
        // Rejected: twelve digits, a leading 2, a +86 prefix and embedded spaces.
        for (String bad : new String[]{"138000000001", "23800000000", "+8613800000000", "138 0000 0000"}) {
            assertFalse(bad, LoginActivity.isMobileNO(bad));
        }
    }

    @Test
    public void toastsNetworkError() throws Exception {
        // With the server stopped before start, the first captcha request fails and shows the
        // network-error toast.
        server.stop();
        MainActivity main = start();
        click(main, R.id.tv_tab_me);
        click(main, R.id.ll_login);
        LoginActivity login = next(main, LoginActivity.class);
        waitFor(() -> "网络错误，请稍后重试".equals(toast()));

        type(login, R.id.et_phone, PHONE);
        type(login, R.id.login_yzm_ed, "1234");
        login.findViewById(R.id.tv_send_yzm).performClick(); // the new captcha request may fail at once
        // Read right after performClick, with no idling, so this toast is seen before the failed
        // request's network error is handled.
        assertEquals("图形验证码未加载，请稍后重试", toast());
        waitFor(() -> "网络错误，请稍后重试".equals(toast()));
    }
}
