/*
 * Drives the Me tab and the screens it leads to. Each link starts its activity with the expected
 * toolbar title, and tv_return finishes that screen. Feedback submit is refused until there is
 * text, and a saved phone shows a greeting and makes the login row start nothing. Logging out in
 * Settings resets the name once MainActivity resumes, and About shows BuildConfig's version.
 */
package com.example.zsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MeTest extends AppTestBase {

    private MainActivity openMe() {
        MainActivity main = start();
        click(main, R.id.tv_tab_me);
        return main;
    }

    @Test
    public void linksOpenTheirScreensWhichReturnClose() {
        MainActivity main = openMe();
        // Each row holds the view id, the activity class its click must start and that screen's
        // toolbar title; the casts in the loop depend on this order.
        Object[][] links = {{R.id.ll_cjwt, CommonProblemActivity.class, "常见问题"}, {R.id.ll_sz, SettingActivity.class, "设置"},
                {R.id.ll_wtfk, FeedbackActivity.class, "问题反馈"}, {R.id.ll_gywm, AboutActivity.class, "关于我们"}};
        for (Object[] link : links) {
            click(main, (Integer) link[0]);
            @SuppressWarnings("unchecked")
            Activity screen = next(main, (Class<Activity>) link[1]);
            assertEquals(link[2], text(screen, R.id.toolbar_title));
            click(screen, R.id.tv_return);
            assertTrue(screen.isFinishing());
        }
        // Login is checked last and only for the activity it starts, since with no saved phone
        // ll_login leads to LoginActivity.
        click(main, R.id.ll_login);
        next(main, LoginActivity.class);
    }

    @Test
    public void feedbackNeedsText() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(feedback, R.id.tv_submit);
        assertEquals("请先填写反馈内容!", toast());
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.et_input, "很好用");
        click(feedback, R.id.tv_submit);
        assertEquals("提交成功!", toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logsOut() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = controller.get();
        // The phone goes into the data preferences before setup, so the activity already has it
        // when it is created and resumed.
        main.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("phone", "13800000000").commit();
        controller.setup();
        shadowOf(main).clearNextStartedActivities(); // the location permission's request
        click(main, R.id.tv_tab_me);
        assertEquals("欢迎13800000000来到工商注册", text(main, R.id.tv_name));
        click(main, R.id.ll_login);
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.ll_sz);
        // Pausing here and resuming after logout makes MainActivity pass through onResume again,
        // and that is the point where tv_name is expected back at the logged-out text.
        controller.pause();
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.tv_logout);
        assertTrue(setting.isFinishing());
        controller.resume();
        assertEquals("立即登录", text(main, R.id.tv_name));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(text(about, R.id.tv_version).contains(BuildConfig.VERSION_NAME));
    }
}
