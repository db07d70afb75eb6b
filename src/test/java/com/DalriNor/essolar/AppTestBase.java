package com.DalriNor.essolar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.DalriNor.essolar.modules.authentication.LoginActivity;
import com.DalriNor.essolar.modules.lead.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the app runs in Robolectric from its manifest (AppDelegate is its
 * Application), against the web-service stand-in, which each test finds back at its seed.
 * The app keeps its managers and observers in static singletons; they are dropped after each
 * test so that the next test's AppDelegate sets them up afresh, as on a new start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String EMAIL = "pat.partner@example.com";
    protected static final String PASSWORD = "secret123";

    protected StubServer server;

    /**
     * The dropped singletons stay referenced: ContentManager's finalizer would otherwise clear
     * the singleton of a later test.
     */
    private static final List<Object> DROPPED = new ArrayList<>();

    @Before
    public void startServer() {
        server = StubServer.start();
        server.reset();
    }

    @After
    public void dropSingletons() throws Exception {
        idle();
        File classes = new File(AppTestBase.class.getClassLoader()
                .getResource("com/DalriNor/essolar/AppDelegate.class").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile();
        dropIn(classes, classes);
    }

    private static void dropIn(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = root.toPath().relativize(file.toPath()).toString();
            if (file.isDirectory()) {
                if (path.startsWith("com")) {
                    dropIn(root, file);
                }
            } else if (path.endsWith(".class") && (path.startsWith("com/DalriNor") || path.startsWith("com/ralsavik"))) {
                Class<?> type = Class.forName(path.replace('/', '.').replace(".class", ""), false,
                        AppTestBase.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                        field.setAccessible(true);
                        DROPPED.add(field.get(null));
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** Signs the seeded partner in on the login screen and brings up the Home it opens. */
    protected static HomeActivity logIn() {
        return logIn(PASSWORD);
    }

    protected static HomeActivity logIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_address)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return startedActivity(HomeActivity.class);
    }

    /** A GCM message as the device gets it: to the app's receiver, which starts GCMIntentService. */
    protected static void push(String payload) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        gcm.putExtra("default", payload);
        RuntimeEnvironment.getApplication().sendBroadcast(gcm);
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        idle();
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, as the app waits for the network. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the next activity of that type (any, for Activity itself) that the app starts,
     * and brings it up from that intent.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        final Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null || type != Activity.class
                    && !intent.getComponent().getClassName().equals(type.getName()))) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        try {
            Class<T> started = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(started, next[0]);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
