package com.example.android_child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.android_child.model.Sputils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** A view of the given type that records the name of each callback it gets. */
    protected static <T> T recorder(Class<T> view, List<String> calls) {
        return view.cast(Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[] {view}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    /**
     * Makes the requests twice: as given (each names an id holding "200" that the backend does
     * not know, or is refused otherwise), then with the network down. Both times each request
     * must end in its failure callback, and these are the given names.
     */
    protected static void assertEachFails(Consumer<List<String>> requests, String... failures) {
        List<String> expected = new ArrayList<>(Arrays.asList(failures));
        Collections.sort(expected);
        for (int round = 0; round < 2; round++) {
            List<String> calls = new ArrayList<>();
            requests.accept(calls);
            waitFor(() -> calls.size() >= expected.size());
            Collections.sort(calls);
            assertEquals(expected, calls);
            networkDown();
        }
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
