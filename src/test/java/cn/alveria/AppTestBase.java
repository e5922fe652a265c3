package cn.alveria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Runs the app in Robolectric against one in-process replacement server per test JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    protected static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("ihealth.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    protected AppTestBase() {
        server();
        // FileProvider keeps its roots (this test's storage dirs) in a static map: drop the last test's.
        try {
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets this test's requests answer, so that no reply reaches the next test, then destroys the
     * screens it opened, so that their countdown timers stop too.
     */
    @org.junit.After
    public void settleRequests() {
        java.util.concurrent.ExecutorService pool = cn.alveria.http.IHealthClient
                .getAsyncHttpClient(org.robolectric.RuntimeEnvironment.getApplication()).getThreadPool();
        if (pool instanceof java.util.concurrent.ThreadPoolExecutor) {
            java.util.concurrent.ThreadPoolExecutor p = (java.util.concurrent.ThreadPoolExecutor) pool;
            waitFor(() -> p.getActiveCount() == 0 && p.getQueue().isEmpty());
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int k = launched.size() - 1; k >= 0; k--) launched.get(k).pause().stop().destroy();
        launched.clear();
    }

    /**
     * Signs in from the launcher through the login screen, as a user does, and returns the main
     * screen that opens (zhangwei / 123456 has a complete profile).
     */
    public static cn.alveria.controller.IHealthActivity signIn(String user, String password) {
        Activity login = launch(next(Robolectric.buildActivity(cn.alveria.controller.SplashActivity.class).setup().get()));
        ((android.widget.EditText) login.findViewById(R.id.login_edittext_username)).setText(user);
        ((android.widget.EditText) login.findViewById(R.id.login_edittext_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        return launch(waitForNext(login));
    }

    /** Pumps the main looper until the condition holds (the app's HTTP callbacks arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the activity to start another and returns its intent. */
    public static Intent waitForNext(Activity a) {
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = next(a)) != null);
        return got[0];
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
            launched.add(ctl);
            return ctl.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
