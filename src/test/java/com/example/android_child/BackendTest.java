package com.example.android_child;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.android_child.model.Sputils;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the Robolectric tests: one backend stand-in on a free port for the whole run, the
 * app's base_url pointed at it, its state reseeded and the child signed in before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static BackendServer backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("base_url", "http://127.0.0.1:" + backend.port() + "/");
        } else if (downPort != 0) {
            backend = BackendServer.start(downPort);
            downPort = 0;
        }
        backend.reset();
    }

    private static int downPort;

    /** Takes the backend off the network until the next test: every request then fails. */
    protected static void networkDown() {
        downPort = backend.port();
        backend.stop();
    }

    protected static void signIn(String childId) {
        Sputils.getInstance().setuserid(childId);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }
}
