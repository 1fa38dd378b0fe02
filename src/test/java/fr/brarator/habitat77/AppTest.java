/*
 * Base class of the app's Robolectric tests. Before each test, startAnew picks a free port once
 * (kept in a static field), publishes it as the habitat77.url property and starts the Python web
 * service on it. It also resets the EventBus, the FileProvider cache and the app singletons; after
 * each test the service process is killed. The helpers drive the UI the way a user would:
 * launching DashboardActivity, logging in through the form, pumping the main looper while waiting
 * on conditions, tapping rows with touch events and collecting the visible text.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.adapters.MonthListAdapter;
import fr.brarator.habitat77.fragments.ContratDetailFragment_;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.library.utils.BraratorManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a user does: DashboardActivity under Robolectric, against a fresh copy of the
 * stand-in web service of stubs/ for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The credentials that logIn types into the login form.
     */
    protected static final String LOGIN = "locataire77";
    protected static final String PASSWORD = "Habitat#77";

    /**
     * Static, so every test reuses the first port, and the URL property set for it stays valid.
     */
    private static int port;
    private static Process webService;

    protected ActivityController<DashboardActivity> controller;
    protected DashboardActivity activity;

    @Before
    public void startAnew() throws Exception {
        if (port == 0) {
            // Binding port 0 lets the system pick a free port; the socket is closed again before
            // the web service binds the port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("habitat77.url", "http://localhost:" + port);
        }
        // The service restarts for each test, so data one test changes, such as a sent insurance
        // update, does not reach the next test.
        startWebService();
        // The app keeps its state in singletons and on the default EventBus: each test starts anew,
        // on a bus that fails the test when a subscriber throws.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, EventBus.builder().throwSubscriberException(true).build());
        // FileProvider keeps the folders of the first test's files, each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // With no session id, MultipartRequest.cookieHeaders sends no Cookie until the test logs
        // in again.
        BraratorManager.getInstance().setPhpSessId(null);
        // The lease data and the adapter's static item map would otherwise carry the previous
        // test's contracts.
        BraratorLocataireManager.getInstance().clear();
        MonthListAdapter.getItemMap().clear();
    }

    /** Starts the stand-in with the data of its data file. */
    protected static void startWebService() throws Exception {
        // Output and errors go together to target/webservice.log, where a failed start can be
        // read.
        webService = new ProcessBuilder("python3", "stubs/webservice.py", "--port", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/webservice.log")).start();
        // Tries to connect every 20 ms for up to 10 seconds; the first accepted connection means
        // the service is listening.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket ignored = new Socket("localhost", port)) {
                return;
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the web service stand-in did not start");
                }
                Thread.sleep(20);
            }
        }
    }

    @After
    public void stopWebService() throws Exception {
        webService.destroy();
        // Waiting for the exit frees the port before the next test starts the service on it again.
        webService.waitFor();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager is what NetworkUtils.isOnline reads: a connected Wi-Fi
        // network makes it true, and null makes it false.
        shadowOf(network).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs what the main looper holds, the network's answers included, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Answers from background work are posted to the main looper, which Robolectric runs
            // only when it is idled, so the loop idles between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the change that met the condition queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected DashboardActivity startApp() {
        return launch(new Intent());
    }

    protected DashboardActivity launch(Intent intent) {
        if (controller != null) {
            // The previous activity goes through its lifecycle to destroyed first, so only one
            // dashboard is live at a time.
            controller.pause().stop().destroy();
        }
        // setup() takes the activity to a resumed, visible state.
        controller = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Logs in from the news through the login screen, and opens the dashboard that follows. */
    protected void logIn() {
        startApp();
        activity.findViewById(R.id.login).performClick();
        idle();
        ((TextView) activity.findViewById(R.id.email)).setText(LOGIN);
        ((TextView) activity.findViewById(R.id.password)).setText(PASSWORD);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // A successful login starts a new DashboardActivity; Robolectric only records that intent,
        // so the test waits for it and then launches it itself.
        waitUntil(() -> DashboardActivity.class.getName().equals(lastStarted()));
        launch(shadowOf(activity).getNextStartedActivity());
        waitUntil(() -> screen() instanceof ContratDetailFragment_);
    }

    /** The class of the activity started last, if any. */
    protected String lastStarted() {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // peek leaves the intent queued, so logIn can still take it afterwards with
        // getNextStartedActivity.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** The texts of the visible views under root, one a line. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line; for example, the label "Loyer" and the value "612.40€" give
        // "Loyer\n612.40€\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A finger's tap on the row at position. */
    protected static void tapRow(RecyclerView list, int position) {
        // The row must be laid out; otherwise findViewHolderForAdapterPosition returns null and
        // this line throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The tap lands on the row's centre, in the list's own coordinates, which is where
        // RecyclerItemClickListener's findChildViewUnder looks.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point make the gesture detector see a
        // single tap, so the item listener fires on the UP.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static void assertShown(String expected, View root) {
        String shown = texts(root);
        // The collected text is the failure message, so a failing test shows what was on screen.
        assertTrue(shown, shown.contains(expected));
    }
}
