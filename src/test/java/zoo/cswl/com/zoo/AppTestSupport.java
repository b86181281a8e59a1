package zoo.cswl.com.zoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.xutils.image.AsyncDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import backend.ZooBackend;
import zoo.cswl.com.zoo.activity.LoginActivity;

/** What the tests share: the backend stand-in, xUtils' application, waiting, clicking, logging in. */
public final class AppTestSupport {
    private static final AtomicInteger PHONES = new AtomicInteger();

    private AppTestSupport() {
    }

    /**
     * Before each test: the backend stand-in runs (once per JVM, on a free port of 127.0.0.1, unless
     * -Dzoo.server names one), and xUtils, which keeps the first Application it was given, is
     * pointed at this test's Application.
     */
    public static void setUp() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("zoo.server") == null) {
                ZooBackend backend = ZooBackend.start("127.0.0.1", 0);
                String url = "http://127.0.0.1:" + backend.getPort();
                System.setProperty("zoo.server", url);
                System.setProperty("zoo.scanserver", url + "/");
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Field f = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        f.setAccessible(true);
        f.set(null, app);
    }

    /** Runs the main looper until the condition holds (answers of the server arrive there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until xUtils has ended the image loads of these views: no placeholder of a running load left. */
    public static void waitForImages(ImageView... views) throws Exception {
        waitFor(() -> Arrays.stream(views).noneMatch(v -> v.getDrawable() instanceof AsyncDrawable));
    }

    /** Waits until a toast is shown (since the last click) and returns its text. */
    public static String waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A click as a user makes it, the last one long ago (xUtils drops a click within 300 ms, real
     * time, of the one before); toasts shown before it are forgotten. A tick box reports no click.
     */
    public static void click(View view) {
        allowClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last click long ago, as for a user (xUtils' guard reads real time); no toast since. */
    public static void allowClick() {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowToast.reset();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the given one started last, built and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String newPhone() {
        return "139" + String.format("%04d", PHONES.incrementAndGet()) + String.format("%04d", (System.nanoTime() / 1000) % 10000);
    }

    /** A POST to the backend as the app makes it: {"jsonStr":{...}}; returns the reply. */
    public static String post(String path, String jsonStr) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zoo.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"jsonStr\":" + jsonStr + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Until closed, every connection goes through a proxy at a closed port: no server is reachable. */
    public static AutoCloseable serverUnreachable() throws IOException {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return through(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
    }

    /** Until closed, every request is answered with this reply, as a server might give it. */
    public static AutoCloseable serverAnswering(String reply) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AutoCloseable proxy = through(new Proxy(Proxy.Type.HTTP, server.getAddress()));
        return () -> {
            proxy.close();
            server.stop(0);
        };
    }

    private static AutoCloseable through(Proxy proxy) {
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return () -> ProxySelector.setDefault(old);
    }

    /** Registers a new user at the backend and logs in through LoginActivity; returns the phone. */
    public static String logIn() throws Exception {
        String phone = newPhone();
        post("/user/add", "{\"phone\":\"" + phone + "\",\"password\":\"pw" + phone + "\"}");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.et_login_account, phone);
        type(login, R.id.et_login_password, "pw" + phone);
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        controller.destroy();
        return phone;
    }
}
