package com.fenterel.shuiwuju;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import taxservice.TaxServiceServer;

/**
 * A JUnit rule: a fresh tax-service replacement for each test, with SwjClient pointed at it.
 */
public class StubServer extends ExternalResource {

    public TaxServiceServer server;

    @Override
    protected void before() {
        server = TaxServiceServer.start(0);
        System.setProperty("swj.host", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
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
