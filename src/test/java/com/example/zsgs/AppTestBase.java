/*
 * Shared setup for app-level Robolectric tests: each test gets a fresh ApiServer, the app's call
 * URLs point at it, and the static located city and province are cleared. The helpers act on
 * screens as a user would. They pump the main looper so that work posted from other threads is
 * handled before a test asserts.
 */
package com.example.zsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.zsgs.http.CallUrls;
import com.example.zsgs.server.ApiServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app from its start, against the server's stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        // SUBMIT_URL is rebuilt from the new base as well, and the rebuild runs before every test,
        // so a test that repoints it affects only itself.
        CallUrls.PFURL = server.baseUrl();
        CallUrls.SUBMIT_URL = CallUrls.PFURL + "Consult.submit";
        // These fields are static, so without the reset a city located in one test would carry
        // into the next.
        MyApplication.city = "";
        MyApplication.locationProvince = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The activity that from started last, checked to be of the type, started in its turn. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so calls check launches in order;
        // when none is left the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds: replies and Glide come from other threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows ten seconds of wall time: idling delivers messages posted by OkHttp or
        // image-loading threads, and the sleep gives those threads time to progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted, such as a transaction or a dialog, before the test
        // asserts; type() does not idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
