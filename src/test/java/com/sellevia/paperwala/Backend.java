package com.sellevia.paperwala;

import static com.valdano.intent.sdk.api.SdkGatewayKt.pollMain;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sellevia.paperwala.userApp.UI.MainActivity;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Test rule: a MockWebServer as the backend, and a signed-in customer 7 in the prefs. */
public class Backend extends ExternalResource {
    /**
     * Two brands with brand_id 3 and 4, in this order. The home's brand dialog lists them by row,
     * and reports send the chosen brand_id.
     */
    public static final String SUBSCRIPTIONS = "{\"status\":true,\"data\":["
            + "{\"id\":11,\"brand_id\":\"3\",\"brand_name\":\"The Hindu\",\"start_date\":\"2026-01-05\",\"status\":\"active\"},"
            + "{\"id\":12,\"brand_id\":\"4\",\"brand_name\":\"Mint\",\"start_date\":\"2026-02-01\",\"status\":\"stopped\"}]}";
    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        server.start();
        // The app takes its base URL from this property, so it must be set before any activity is
        // built. With the /api/ suffix, request paths read /api/....
        System.setProperty("paperwala.base_url", server.url("/api/").toString());
        // commit, not apply, so the prefs are written before the test builds an activity. user_id
        // 7 puts /customers/7/ in the paths.
        RuntimeEnvironment.getApplication().getSharedPreferences("paperwala", Context.MODE_PRIVATE).edit()
                .putString("user_id", "7").putString("name", "Asha").putString("date_subscription", "15/1/2026")
                .putString("selected_newspaper", "The Hindu").commit();
    }

    @Override
    protected void after() {
        // A failing shutdown is ignored so it cannot replace the test's own result.
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    public void reply(int code, String json) {
        // Replies are served one per request, in the order they are queued. Queue each one before
        // the action that triggers its request.
        server.enqueue(new MockResponse().setResponseCode(code).setBody(json));
    }

    /** Runs the main looper until the next request arrives and then until done holds. */
    public RecordedRequest await(BooleanSupplier done) {
        // takeRequest returns null after 20 ms with nothing, so pollMain keeps running the looper
        // between tries.
        RecordedRequest request = pollMain(() -> server.takeRequest(20, TimeUnit.MILLISECONDS));
        // A request that has arrived does not mean its response is handled. Also wait for the
        // effect in the UI.
        pollMain(() -> done.getAsBoolean() ? true : null);
        return request;
    }

    public static BooleanSupplier toast(String text) {
        // Only the latest toast is compared. An earlier toast with the same text still matches
        // unless the toasts are reset.
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** MainActivity's header image is on the internet, which tests do not reach: Picasso loads nothing. */
    private static void offlinePicasso() {
        try {
            // The Picasso singleton can be set only once per process. Later tests get
            // IllegalStateException and keep the first instance.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new Downloader() {
                        @Override
                        public Response load(Request request) throws IOException {
                            throw new IOException("no network in tests");
                        }

                        @Override
                        public void shutdown() {
                        }
                    }).build());
        } catch (IllegalStateException alreadySet) {
            // an earlier test of this run set it
        }
    }

    /** The customer home as the app shows it, its brands loaded from the given reply. */
    public MainActivity home(int code, String subscriptions) throws Exception {
        offlinePicasso();
        reply(code, subscriptions);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The R.id.ln view shows once the subscriptions reply has been handled.
        RecordedRequest r = await(() -> home.findViewById(R.id.ln).getVisibility() == View.VISIBLE);
        assertEquals("/api/customers/7/stopped-subscriptions", r.getPath());
        return home;
    }

    /** Clicks a tile of the home and starts that screen from the intent; a code > 0 serves its first call. */
    public <T extends Activity> T open(int tile, Class<T> screen, int code, String json) throws Exception {
        // The home always takes SUBSCRIPTIONS first. The screen's own reply is queued only after
        // the click, so the home cannot take it.
        Activity home = home(200, SUBSCRIPTIONS);
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Use a code of 0 for a screen that makes no call.
        if (code > 0) reply(code, json);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
