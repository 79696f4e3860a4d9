package com.hm.sprout;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the start behind the SDK's licence check, the server stand-in, waiting. */
public final class TestSupport {
    private static Process server;

    private TestSupport() {
    }

    /** Begins behind the SDK's licence check, as an allowed host would: gives it its context and handler. */
    public static void enterSdk() {
        player.core.BasePlayer.appContext = RuntimeEnvironment.getApplication();
        player.core.BasePlayer.mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Starts stubs/server on the port of the app's api_base_url setting, unless it already answers. */
    public static synchronized void startServer() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        if (answers(base)) return;
        String port = String.valueOf(new URL(base).getPort());
        server = new ProcessBuilder("java", "stubs/server/AppServer.java", port)
                .redirectOutput(new File("target/server.log")).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 60000;
        while (!answers(base)) {
            if (System.currentTimeMillis() > end || !server.isAlive()) throw new IllegalStateException("server did not start");
            Thread.sleep(200);
        }
    }

    private static boolean answers(String base) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "api/plan/list").openConnection();
            c.setConnectTimeout(500);
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (other threads post to it), or fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
