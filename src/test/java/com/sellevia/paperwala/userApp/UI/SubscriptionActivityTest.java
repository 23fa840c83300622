/*
 * Checks the subscription list screen. Rows come from the customer's stopped-subscriptions
 * endpoint, and the stop button shows only on active rows. Stopping a row goes through a
 * confirmation AlertDialog that sends a PUT with today's date. subscriptions and stop are shared
 * helpers, and each stop's reply is queued through backend.reply before stop is called. An empty
 * list, a cancelled stop and a 404 on stop are checked for what they send and what they toast.
 */
package com.sellevia.paperwala.userApp.UI;

import static com.sellevia.paperwala.Backend.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevia.paperwala.Backend;
import com.sellevia.paperwala.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import okhttp3.mockwebserver.RecordedRequest;

/** The customer's subscriptions and stopping one against a MockWebServer backend. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    @Rule
    public final Backend backend = new Backend();

    /** The list as shown from the home tile, laid out so its rows exist. */
    private RecyclerView subscriptions() throws Exception {
        SubscriptionActivity screen = backend.open(R.id.subscription_list, SubscriptionActivity.class, 200, Backend.SUBSCRIPTIONS);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("/api/customers/7/stopped-subscriptions", backend.await(() -> list.getAdapter() != null).getPath());
        // A RecyclerView creates child views only when laid out, so without this measure and
        // layout, getChildAt in the helpers would return null.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String text(RecyclerView list, int row, int view) {
        // Reads laid-out children, so row is a child index and works only for rows that fit in the
        // 1000 by 2000 layout.
        return ((TextView) list.getChildAt(row).findViewById(view)).getText().toString();
    }

    /** Clicks the row's stop button and answers the confirmation with the given button. */
    private static void stop(RecyclerView list, int row, int button) {
        list.getChildAt(row).findViewById(R.id.stopsubscription).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void listsSubscriptionsAndStopsAnActiveOne() throws Exception {
        RecyclerView list = subscriptions();
        assertEquals(2, list.getChildCount());
        assertEquals("The Hindu", text(list, 0, R.id.nameTextView));
        // In this row layout, mobileTextView holds the start date.
        assertEquals("2026-01-05", text(list, 0, R.id.mobileTextView));
        assertEquals("active", text(list, 0, R.id.newspaperTextView));
        assertEquals("Mint", text(list, 1, R.id.nameTextView));
        assertEquals("stopped", text(list, 1, R.id.newspaperTextView));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.stopsubscription).getVisibility());
        // The stopped row hides its stop button, so only active rows can be stopped.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.stopsubscription).getVisibility());
        backend.reply(200, "{\"status\":true,\"message\":\"Subscription stopped\"}");
        stop(list, 0, DialogInterface.BUTTON_POSITIVE);
        RecordedRequest r = backend.await(toast("Success: Subscription stopped"));
        // The subscription id goes in the path, and the stop date is a query parameter in
        // LocalDate's ISO form for today, so the test and the app must read the same day.
        assertEquals("PUT /api/subscriptions/11/stop?stop_date=" + LocalDate.now() + " HTTP/1.1", r.getRequestLine());
    }

    @Test
    public void emptyListToasts() throws Exception {
        backend.open(R.id.stop_sub, SubscriptionActivity.class, 200, "{\"status\":true,\"data\":[]}");
        backend.await(toast("No subscriptions found"));
    }

    @Test
    public void cancelledStopSendsNothingAndRejectedStopToasts() throws Exception {
        RecyclerView list = subscriptions();
        // Counts the requests already served, so the check after cancelling can tell whether a new
        // one arrived.
        int requests = backend.server.getRequestCount();
        stop(list, 0, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper runs the click handlers; the sleep gives any request sent off the main
        // thread time to reach the server before the count is compared.
        Thread.sleep(200);
        assertEquals(requests, backend.server.getRequestCount());
        backend.reply(404, "{\"status\":false,\"message\":\"Subscription not found\"}");
        stop(list, 0, DialogInterface.BUTTON_POSITIVE);
        // A 404 reply produces a toast carrying the status code rather than the server's message.
        backend.await(toast("Server error:: 404"));
    }
}
