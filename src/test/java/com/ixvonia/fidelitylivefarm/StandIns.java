/*
 * Starts one local server as a separate Java process, using paths passed in as system properties.
 * It also gives tests helpers that wait on the Robolectric main looper and read the server's plain
 * HTTP hooks. start blocks until the server prints READY, then drains its output on a daemon
 * thread. Later calls return at once while the process exists or something already answers on
 * local port 80. A shutdown hook stops the process when the test JVM exits.
 */
package com.ixvonia.fidelitylivefarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Starts the server stand-ins of stubs/server once, in their own JVM, and lets tests wait on the main looper. */
public final class StandIns {
    /**
     * The single child process, kept so that repeated start calls in the same JVM do nothing.
     */
    private static Process server;

    public static synchronized void start() throws Exception {
        if (server != null || listening()) return;
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, System.getProperty("test.server.src"),
                System.getProperty("test.tls.keystore"), System.getProperty("test.server.data"))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = r.readLine()) != null && !line.contains("READY")) System.out.println("server: " + line);
        assertTrue("stand-in server did not start", line != null);
        // Keeps reading the remaining output so the server never blocks on a full pipe.
        Thread drain = new Thread(() -> { try { while (r.readLine() != null) { } } catch (Exception ignored) { } });
        drain.setDaemon(true);
        drain.start();
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // One connect attempt with a 300 ms limit; any failure counts as not listening.
            s.connect(new InetSocketAddress("127.0.0.1", 80), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until done, for up to 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs queued main-looper work, where posted callbacks land, before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** What the stand-in keeps (test hooks /_outbox and /_state). */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
