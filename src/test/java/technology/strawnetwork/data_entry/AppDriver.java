package technology.strawnetwork.data_entry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;
import technology.strawnetwork.data_entry.Activity.MainActivity;
import technology.strawnetwork.data_entry.Util.Constant_Api;

/**
 * Runs the app as its users do: the stand-in server on a free port of this machine, the app
 * started from the manifest's launcher intent, each started screen built from its intent, on a
 * phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public abstract class AppDriver {
    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        server = new StandInServer(0);
        // The server's clock is fixed at 10:15 today, so it does not move while the test runs. The
        // slot countdown to the end of the hour starts at 45 minutes, and tests move the hour only
        // through Clock.offset.
        server.clock = Clock.fixed(LocalDate.now().atTime(10, 15).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        // This must be set before any screen starts, because the app sends its calls to whatever
        // Constant_Api.url holds at that moment.
        Constant_Api.url = server.url();
        // Every sound source gets a 100 ms duration and no preparation delay. Without this,
        // ShadowMediaPlayer refuses a data source it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds: answers arrive from the server's threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Waits at most 10 seconds; after that the assertion below fails with "timed out".
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs the callbacks that arriving answers posted to the main thread. The sleep
            // gives the server threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so one that turns true right at the deadline still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Launches the app as the launcher does, plus extras, and returns the screen after the splash. */
    public static Activity launch(Intent extras) {
        Context context = RuntimeEnvironment.getApplication();
        // This is the manifest's launcher intent. putExtras adds the extras to it without
        // replacing its component.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtras(extras);
        Activity splash = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        // One second covers the splash delay, so the splash has started its next screen by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next(splash);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds, as the system would, the screen that `from` starts (waiting for it if needed). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Only peek while waiting; getNextStartedActivity below removes the intent, so a later
        // next sees the following one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    /** Calls the stand-in as another client of the server would: method_name, then key, value pairs. */
    protected JsonArray call(String method, String... fields) {
        JsonObject request = new JsonObject();
        request.addProperty("method_name", method);
        // Fields come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < fields.length; i += 2) {
            request.addProperty(fields[i], fields[i + 1]);
        }
        return server.answer(request);
    }

    /** Points the app at a server of this machine that answers every call with the given body. */
    protected static HttpServer answering(String body) throws IOException {
        byte[] answer = body.getBytes(StandardCharsets.UTF_8);
        // Bound to loopback on a free port; backlog 0 takes the system default.
        HttpServer fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Context "/" matches every path, so the "/api.php" in the URL below is answered too.
        fixed.createContext("/", exchange -> {
            // The length is known up front, so the response is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        fixed.start();
        // This replaces the URL set in startServer for the rest of the test. The caller stops the
        // returned server.
        Constant_Api.url = "http://127.0.0.1:" + fixed.getAddress().getPort() + "/api.php";
        return fixed;
    }

    protected int points(String userId) {
        // Reads total_point from the first element of the profile answer.
        return call("user_profile", "user_id", userId).get(0).getAsJsonObject().get("total_point").getAsInt();
    }

    /** A new user signs up from the launcher and reaches MainActivity with the settings loaded. */
    protected MainActivity signUp(String name, String email, String countryCode) {
        Activity register = launch(new Intent());
        ((TextView) register.findViewById(R.id.editText_name)).setText(name);
        ((TextView) register.findViewById(R.id.editText_email)).setText(email);
        ((TextView) register.findViewById(R.id.editText_country_code)).setText(countryCode);
        register.findViewById(R.id.button_sign_up).performClick();
        MainActivity main = next(register);
        // The office button is enabled only once MainActivity has loaded its settings.
        waitFor(() -> main.findViewById(R.id.button_office_1).isEnabled());
        return main;
    }
}
