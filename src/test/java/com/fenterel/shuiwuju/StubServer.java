/*
 * A JUnit rule that starts a TaxServiceServer before each test and stops it afterwards, exposing
 * its base URL through the swj.host system property for the app's client. call() lets tests query
 * the server directly as the demo user. The static await() is the polling loop every test uses to
 * let background requests finish while the main looper keeps running.
 */
package com.fenterel.shuiwuju;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import taxservice.TaxServiceServer;

/**
 * A JUnit rule: a fresh tax-service replacement for each test, with SwjClient pointed at it.
 */
public class StubServer extends ExternalResource {

    /**
     * Public so tests can build URLs against the server and read its base URL.
     */
    public TaxServiceServer server;

    @Override
    protected void before() {
        // Port 0 lets the system pick a free port, so tests do not clash over a fixed port.
        server = TaxServiceServer.start(0);
        System.setProperty("swj.host", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Posts a form to a service method as the demo user (uid u1001, token demo-token) and
     * returns the reply's JSON, to check what the server holds.
     */
    public JsonObject call(String method, String... keyValues) throws IOException {
        // keyValues is read in pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // keyValues[i + 1]. Only the values are URL-encoded, so keys must already be form-safe.
        // For example, call("myBusiness", "page", "1") posts uid=u1001&token=demo-token&page=1.
        StringBuilder form = new StringBuilder("uid=u1001&token=demo-token");
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "platform/tax/service.htm?method=" + method).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (Reader reader = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The condition is tested before each idle, and the timeout is checked only while the
        // condition is still false. The 20 ms sleep gives HTTP threads time to finish, and the
        // final idle runs any callbacks posted by the work that made the condition true.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
