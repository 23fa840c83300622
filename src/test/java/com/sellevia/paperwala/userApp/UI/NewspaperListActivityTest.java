/*
 * Drives the newspaper list screen through Robolectric and a scripted HTTP backend. The test loads
 * the brand list, taps a row, picks a start date, and checks the subscription POST and the saved
 * preferences. brandList and subscribe are shared by the tests, so each test queues the reply for
 * its next request through backend.reply before the step that sends it. A failed brand load and a
 * rejected subscription are each checked for their toast.
 */
package com.sellevia.paperwala.userApp.UI;

import static com.sellevia.paperwala.Backend.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevia.paperwala.Backend;
import com.sellevia.paperwala.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Subscribing to a newspaper against a MockWebServer backend. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperListActivityTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Two brands whose ids are strings, which the POST body below sends back as strings; the
     * second price has no decimal part.
     */
    private static final String BRANDS = "{\"status\":true,\"data\":[{\"id\":\"3\",\"name\":\"The Hindu\",\"price\":\"6.50\"},"
            + "{\"id\":\"5\",\"name\":\"Mint\",\"price\":\"8\"}]}";

    private ListView brandList() throws Exception {
        // Opens the screen from the new_sub home tile and gives the brand request a 200 reply with
        // BRANDS; the path check then waits until the list's adapter is set.
        NewspaperListActivity screen = backend.open(R.id.new_sub, NewspaperListActivity.class, 200, BRANDS);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("/api/brands", backend.await(() -> list.getAdapter() != null).getPath());
        return list;
    }

    /** Taps the row and sets the start date in the picker it opens. */
    private static void subscribe(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month 2 is sent as 3 in start_date, with no
        // zero padding.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String row(ListView list, int position, int view) {
        // Asks the adapter for a fresh row view instead of reading a laid-out child, so no measure
        // or layout pass is needed.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void tappedBrandIsSubscribedFromThePickedDate() throws Exception {
        ListView list = brandList();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("The Hindu", row(list, 0, R.id.newspaper_name));
        // The price string from the reply is shown unchanged after a currency sign and a space, so
        // the second row shows 8, not 8.00.
        assertEquals("\u20B9 8", row(list, 1, R.id.newspaper_price));
        backend.reply(200, "{\"status\":true,\"message\":\"Subscribed\",\"data\":{\"id\":20,\"status\":\"active\"}}");
        subscribe(list, 1);
        // The request is awaited until a dialog holding okButton is the latest one, which is the
        // confirmation shown after the 200 reply.
        RecordedRequest r = backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null);
        assertEquals("POST /api/subscriptions HTTP/1.1", r.getRequestLine());
        // brand_id is the tapped row's id; the keys come in alphabetical order, with id 0 and
        // status active for the new subscription.
        assertEquals("{\"brand_id\":\"5\",\"customer_id\":\"7\",\"id\":0,\"start_date\":\"2026-3-5\",\"status\":\"active\"}",
                r.getBody().readUtf8());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("paperwala", Context.MODE_PRIVATE);
        assertEquals("Mint", prefs.getString("selected_newspaper", null));
        assertEquals("8", prefs.getString("selected_newspaper_price", null));
        // The tapped brand's name, raw price and id are stored in the paperwala preferences file.
        assertEquals("5", prefs.getString("selected_brand_id", null));
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.okButton).performClick();
        assertFalse(done.isShowing());
    }

    @Test
    public void failedBrandLoadToasts() throws Exception {
        NewspaperListActivity screen = backend.open(R.id.new_paper, NewspaperListActivity.class, 500, "{}");
        backend.await(toast("Failed to load brands"));
        // After a failed load the progress indicator is left visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_circular).getVisibility());
    }

    @Test
    public void rejectedSubscriptionToasts() throws Exception {
        ListView list = brandList();
        backend.reply(400, "{\"status\":false,\"message\":\"Unknown brand\"}");
        subscribe(list, 0);
        backend.await(toast("Subscription failed"));
        // The date picker is still the latest dialog, so the 400 reply opened no confirmation
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }
}
