package com.brivivel.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import rx.plugins.RxJavaPlugins;

import standin.StandInServer;

/**
 * Runs a test against the server stand-in on a loopback port, the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class ServerTest {

    private static int port;

    protected StandInServer server;

    /** The app reads the server's address as it starts, before each test's own start: so one port a class. */
    @BeforeClass
    public static void pointTheAppAtTheServer() {
        port = StandInServer.freePort();
        System.setProperty("server.url", "http://127.0.0.1:" + port + "/v4/");
        System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + port + "/twitter/1.1/");
        // twitter4j takes the test JVM's http.proxyHost as its own and then ignores http.nonProxyHosts
        System.setProperty("twitter4j.http.proxyHost", "");
    }

    @AfterClass
    public static void forgetTheServer() {
        System.clearProperty("server.url");
        System.clearProperty("twitter4j.restBaseURL");
        System.clearProperty("twitter4j.http.proxyHost");
    }

    /**
     * The application is made lazily, on the test's first use, so that RxJava's plugins are clear for
     * it here: work left from an earlier test can still fail after that test ended and register RxJava's
     * default error handler, which the application's own registration would then refuse.
     */
    @Before
    public void startServer() throws Exception {
        resetRxJavaPlugins();
        RuntimeEnvironment.getApplication();
        server = StandInServer.start(port);
    }

    private java.nio.file.Path served = java.nio.file.Paths.get("stubs/server/data");

    /** Restarts the server stand-in on its port with a copy of its data, one more file edited for the test. */
    protected void serve(String file, java.util.function.Consumer<ObjectNode> edit) throws Exception {
        java.nio.file.Path from = served;
        java.nio.file.Path dir = served = java.nio.file.Files.createTempDirectory("standin-data");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path to = dir.resolve(from.relativize(f).toString());
                if (!java.nio.file.Files.exists(to)) {
                    java.nio.file.Files.copy(f, to);
                }
            }
        }
        ObjectMapper json = new ObjectMapper();
        ObjectNode data = (ObjectNode) json.readTree(dir.resolve(file).toFile());
        edit.accept(data);
        json.writeValue(dir.resolve(file).toFile(), data);
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        System.setProperty("standin.data", dir.toString());
        try {
            server = StandInServer.start(port);
        } finally {
            System.clearProperty("standin.data");
        }
    }

    /**
     * Also clears the singletons the application sets up (Picasso's, Keen's, RxJava's plugins): a device
     * starts the application once a process, while here one JVM starts it for every test.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        // calls still in flight fail now and look up RxJava's error handler, which sets the default one:
        // let them land before the reset, or the next test's application can't register its own
        idle(300);
        await(ServerTest::backgroundWorkDone, 3000);
        field(Picasso.class, "singleton").set(null, null);
        Class<?> keen = Class.forName("io.keen.client.java.KeenClient$ClientSingleton");
        field(keen, "client").set(field(keen, "INSTANCE").get(null), null);
        // a click's debounce ends on a main looper post that a test's end drops: clicks would stay off
        field(butterknife.internal.DebouncingOnClickListener.class, "enabled").set(null, true);
        resetRxJavaPlugins();
    }

    /** No thread of RxJava's or OkHttp's is still running work. */
    private static boolean backgroundWorkDone() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if ((name.startsWith("Rx") || name.startsWith("OkHttp")) && thread.getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return true;
    }

    private static void resetRxJavaPlugins() throws Exception {
        Method reset = RxJavaPlugins.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(RxJavaPlugins.getInstance());
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Lets background work and timers run until the activity starts another one, or the time is up. */
    protected static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null) {
            idle(50);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drains the main looper while background threads work for the given time. */
    protected static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the condition holds, draining the main looper, for at most the given time. */
    protected static boolean await(java.util.function.BooleanSupplier condition, long millis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
        return condition.getAsBoolean();
    }
}
