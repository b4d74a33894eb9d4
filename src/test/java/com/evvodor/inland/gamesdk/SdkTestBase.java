package com.evvodor.inland.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evvodor.inland.gamesdk.example.ExampleGameActivity;
import com.evvodor.inland.gamesdk.http.ApiResponse;
import com.evvodor.inland.gamesdk.http.DefaultRestClient;
import com.evvodor.inland.gamesdk.passport.LoginService;
import com.evvodor.inland.gamesdk.passport.Passport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import sdkserver.SdkServer;

/**
 * Runs each test as a fresh game process: the SDK server stand-in on a free port, the example
 * game as host, and the SDK's background tasks run when settle() says.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start(0);
        ShadowPausedAsyncTask.overrideExecutor(background);
        ReflectionHelpers.setStaticField(SDKPreference.class, "instance", null);
        ReflectionHelpers.setStaticField(Passport.class, "instance", null);
        ReflectionHelpers.setStaticField(LoginService.class, "instance", null);
        LoginService.cancelDelayedLogin = false;
        InlandSDK.pendingRequest = null;
        ApiConfig.debugEnabled = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Makes an account on the server, as an earlier sign-up would have; gives its userId. */
    protected String register(String email, String password) throws Exception {
        ApiResponse response = DefaultRestClient.create(RuntimeEnvironment.getApplication(), server.getBaseUrl())
                .addPathSegment("gump/reg.do").addParam("email", email).addParam("passwd", password).post();
        return ((JSONObject) response.getBody()).getString("userId");
    }

    protected ExampleGameActivity startGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                .putExtra(ExampleGameActivity.EXTRA_SERVER, server.getBaseUrl());
        return Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
    }

    /** Opens the activity that from started last, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the queued background tasks and what they hand to the main thread. */
    protected void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an event from a thread of the SDK's own. */
    protected static void awaitEvent(List<String> events) throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (events.isEmpty())
            fail("no event");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }
}
