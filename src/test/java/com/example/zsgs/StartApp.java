/*
 * Points CallUrls at a local ApiServer before MainActivity is built, so requests made on start
 * reach that server. It then draws the decor view into an ARGB bitmap and saves it as PNG.
 */
package com.example.zsgs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.zsgs.http.CallUrls;
import com.example.zsgs.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: the server's stand-in on 127.0.0.1, then
 * MainActivity, whose window is written to target/start.png. Not part of the normal test run:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer();
        CallUrls.PFURL = server.baseUrl();
        // SUBMIT_URL is assigned too, as PFURL plus the service name, because assigning PFURL does
        // not recompute any other static field.
        CallUrls.SUBMIT_URL = CallUrls.PFURL + "Consult.submit";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = main.getWindow().getDecorView();
        // The size is read after setup; a zero width or height would make createBitmap throw, and
        // NATIVE graphics mode is what lets draw() fill real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
