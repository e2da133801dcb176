/*
 * Serves a 6 by 4 PNG from an HTTP server on the loopback address and points a NetworkImageView at
 * it through the loader that ImageLoaderHolder holds after init. The test then alternates real
 * sleeps, which let the network work run, with advances of the paused main looper's clock, which
 * let delivered responses reach the view. Finally it checks that the view shows a bitmap of the
 * served width. tearDown stops the server after each test.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.volley.a.ImageLoaderHolder;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An image served on 127.0.0.1 reaches a NetworkImageView through ImageLoaderHolder's ImageLoader. */
@RunWith(RobolectricTestRunner.class)
public class LibsImageTest {

    private HttpServer http;

    @After
    public void tearDown() {
        http.stop(0);
    }

    @Test
    public void servedImageIsShownInNetworkImageView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image is fully transparent; only its width of 6 is checked later, which tells the
        // served bitmap apart from any other drawable.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default; the URL
        // later reads the chosen port back from getAddress.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/img/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            // The length must be sent before the body stream is used, and png.size() gives the
            // exact byte count of the body.
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                png.writeTo(out);
            }
        });
        http.start();

        Context context = RuntimeEnvironment.getApplication();
        // init must run before getImageLoader is asked for the loader.
        ImageLoaderHolder.init(context);
        NetworkImageView view = new NetworkImageView(context);
        // NetworkImageView starts no request while it is unlaid-out with zero size unless it wraps
        // its content, so this lets setImageUrl load at once.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setImageUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/img/p.png", ImageLoaderHolder.getImageLoader());
        // The loop stops as soon as a drawable appears, or after 200 rounds, which is about 5
        // seconds of real time and 5 seconds of looper time.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            // ImageLoader hands responses on in batches, 100 ms apart on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }

        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(6, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
