/*
 * Tests the bill list (AllBills) and paying a bill (PayBills), with the Backend rule queueing
 * MockWebServer replies and running the main looper until each request lands. The helpers chain
 * together. bills opens the list from the home's pay tile, tapUnpaid clicks its second row and
 * returns the launch intent, and payScreen starts PayBills with that intent and fills in a
 * transaction id. Each reply must be queued before the click or resume that makes the request,
 * because MockWebServer serves queued replies in order.
 */
package com.sellevia.paperwala;

import static com.sellevia.paperwala.Backend.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** The customer's bills and paying one against a MockWebServer backend. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * The first bill carries brand_name at the top level and the second nests it under brand.name,
     * so the list is checked against both shapes. Row 0 is paid and row 1 is unpaid.
     */
    private static final String BILLS = "{\"status\":true,\"data\":["
            + "{\"id\":1,\"billing_month\":\"2026-01\",\"total_amount\":\"120.00\",\"status\":\"paid\",\"brand_name\":\"The Hindu\"},"
            + "{\"id\":2,\"billing_month\":\"2026-02\",\"total_amount\":\"150.00\",\"status\":\"unpaid\",\"brand\":{\"id\":\"5\",\"name\":\"Mint\"}}]}";

    /** The bill list as shown from the home tile. */
    private ListView bills() throws Exception {
        // open uses the first queued reply for the home's subscriptions load, then queues BILLS
        // for the bills screen's first request.
        AllBills screen = backend.open(R.id.pay_bill, AllBills.class, 200, BILLS);
        ListView list = screen.findViewById(R.id.listView);
        // The path carries customer 7, the user_id that Backend puts into the prefs.
        assertEquals("/api/customers/7/bills", backend.await(() -> list.getAdapter() != null).getPath());
        return list;
    }

    private static String text(View row, int view) {
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    /** Taps the unpaid bill; the intent that starts PayBills. */
    private static Intent tapUnpaid(ListView list) {
        // Position 1 is the unpaid Mint bill from BILLS.
        shadowOf(list).performItemClick(1);
        // The list's context is the AllBills activity, whose shadow records the intent started by
        // the click.
        Intent intent = shadowOf((AllBills) list.getContext()).getNextStartedActivity();
        assertEquals(PayBills.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private PayBills payScreen() throws Exception {
        PayBills screen = Robolectric.buildActivity(PayBills.class, tapUnpaid(bills())).setup().get();
        ((TextView) screen.findViewById(R.id.transactionEditText)).setText("TXN123");
        return screen;
    }

    @Test
    public void listsBillsAndOpensTheUnpaidOne() throws Exception {
        ListView list = bills();
        assertEquals(2, list.getAdapter().getCount());
        View paid = list.getAdapter().getView(0, null, list);
        assertEquals("The Hindu\n2026-01", text(paid, R.id.newspaper_name));
        // The price cell shows the amount and the status on two lines.
        assertEquals("\u20B9 120.00\npaid", text(paid, R.id.newspaper_price));
        assertEquals("Mint\n2026-02", text(list.getAdapter().getView(1, null, list), R.id.newspaper_name));
        Intent intent = tapUnpaid(list);
        // The extras are strings: the id 2 and the amount 150.00 of the second bill.
        assertEquals("2", intent.getStringExtra("bill_id"));
        assertEquals("150.00", intent.getStringExtra("amount"));
    }

    @Test
    public void paysTheChosenBill() throws Exception {
        PayBills screen = payScreen();
        assertEquals("The Hindu", text(screen.getWindow().getDecorView(), R.id.txt_newspaper));
        assertEquals("150.00", ((TextView) screen.findViewById(R.id.txt_pay)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.list_item).getVisibility());
        backend.reply(200, "{\"status\":true,\"message\":\"Payment recorded\"}");
        screen.findViewById(R.id.paybutton).performClick();
        // Waits until the server's message appears as a toast.
        RecordedRequest r = backend.await(toast("Payment recorded"));
        assertEquals("POST /api/bills/payment HTTP/1.1", r.getRequestLine());
        // The body is form encoded: bill_id and amount come from the intent, payment_method is
        // fixed, and transaction_id comes from the field set in payScreen.
        assertEquals("bill_id=2&amount=150.00&payment_method=razorpay&transaction_id=TXN123", r.getBody().readUtf8());
    }

    @Test
    public void rejectedPaymentToasts() throws Exception {
        PayBills screen = payScreen();
        backend.reply(409, "{\"status\":false,\"message\":\"Bill already paid\"}");
        screen.findViewById(R.id.paybutton).performClick();
        // A 409 shows the generic toast rather than the server's message, and the progress bar is
        // hidden again.
        backend.await(toast("Payment failed"));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void failedEmptyAndPaidBills() throws Exception {
        // AllBills is started directly, without the home, so this first reply answers the bills
        // request.
        backend.reply(500, "{}");
        ActivityController<AllBills> screen = Robolectric.buildActivity(AllBills.class).setup();
        backend.await(toast("Failed to load bills"));
        backend.reply(200, "{\"status\":true,\"data\":[]}");
        // Each resume fetches the bills again and takes the next queued reply.
        screen.pause().resume();
        backend.await(toast("No bills found"));
        backend.reply(200, BILLS);
        screen.pause().resume();
        ListView list = screen.get().findViewById(R.id.listView);
        backend.await(() -> list.getAdapter().getCount() == 2);
        // Tapping the paid row only shows a toast and starts no screen.
        shadowOf(list).performItemClick(0);
        assertEquals("Bill is paid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
