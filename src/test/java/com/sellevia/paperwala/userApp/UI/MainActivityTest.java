/*
 * Tests the customer home (MainActivity) against Backend, which signs in customer 7 and serves the
 * brand list from stopped-subscriptions. Reports start from a tile that opens a brand dialog, and
 * pickBrand taps a row of it. "Not required" then opens a MaterialDatePicker range and "not
 * received" a platform DatePickerDialog, and confirming posts JSON with the chosen row's brand id.
 * clickDay finds a calendar day cell by its UTC-midnight millisecond value. Tapping a report tile
 * fetches the brands again, so a reply must be queued before each tap.
 */
package com.sellevia.paperwala.userApp.UI;

import static com.sellevia.paperwala.Backend.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.sellevia.paperwala.AllBills;
import com.sellevia.paperwala.Backend;
import com.sellevia.paperwala.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;

import okhttp3.mockwebserver.RecordedRequest;

/** Customer home against a MockWebServer backend. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps the tile and picks the brand at the given row of the brand dialog. */
    private static void pickBrand(MainActivity home, int tile, int row) {
        home.findViewById(tile).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(row);
        // Lets the row's handler run and show the date picker before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the day cell of the range picker's calendar that stands for the date. */
    private static boolean clickDay(View v, LocalDate day) {
        if (v instanceof GridView) {
            ListAdapter days = ((GridView) v).getAdapter();
            for (int i = 0; i < days.getCount(); i++) {
                // Day cells hold epoch milliseconds at UTC midnight, the epoch day times
                // 86,400,000; for example, 1970-01-02 is 86400000. Boxing the value makes equals
                // match only Long items, so other cells never match.
                if (Long.valueOf(day.toEpochDay() * 86400000L).equals(days.getItem(i))) {
                    return shadowOf((GridView) v).performItemClick(i);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Searches depth first and stops at the first cell clicked.
                if (clickDay(((ViewGroup) v).getChildAt(i), day)) return true;
            }
        }
        // Returns false when no cell in this subtree has that date.
        return false;
    }

    @Test
    public void homeShowsCustomerAndOpensScreens() throws Exception {
        MainActivity home = backend.home(200, Backend.SUBSCRIPTIONS);
        assertEquals("Asha", text(home.findViewById(R.id.name)));
        assertEquals("15/1/2026", text(home.findViewById(R.id.starteddate)));
        // The home stores login_type "2", the type that SplashActivity routes back to this screen.
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("paperwala", Context.MODE_PRIVATE)
                .getString("login_type", null));
        int[] tiles = {R.id.new_sub, R.id.new_paper, R.id.subscription_list, R.id.stop_sub, R.id.pay_bill, R.id.contact_us};
        Class<?>[] screens = {NewspaperListActivity.class, NewspaperListActivity.class, SubscriptionActivity.class,
                SubscriptionActivity.class, AllBills.class, ContactUs.class};
        // Reading each started intent removes it, so every iteration sees only its own tile's
        // intent. Two tiles open NewspaperListActivity and two open SubscriptionActivity.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.not_req).performClick();
        // The dialog lists both brands from SUBSCRIPTIONS in reply order, the stopped one
        // included.
        ListAdapter brands = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(2, brands.getCount());
        assertEquals("The Hindu", brands.getItem(0));
        assertEquals("Mint", brands.getItem(1));
    }

    @Test
    public void notRequiredSendsTheDateRange() throws Exception {
        MainActivity home = backend.home(200, Backend.SUBSCRIPTIONS);
        // Row 1 is Mint, whose brand_id 4 appears in the body.
        pickBrand(home, R.id.not_req, 1);
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) home.getSupportFragmentManager().findFragmentByTag("DATE_RANGE_PICKER");
        // Day 10 plus two days is at most day 12, so both days fall in the same month.
        LocalDate first = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(10);
        View calendar = picker.getDialog().getWindow().getDecorView();
        assertTrue(clickDay(calendar, first));
        assertTrue(clickDay(calendar, first.plusDays(2)));
        backend.reply(200, "{\"status\":true,\"message\":\"Saved\"}");
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        RecordedRequest r = backend.await(toast("Success: Saved"));
        assertEquals("POST /api/product-not-required HTTP/1.1", r.getRequestLine());
        // Dates are sent as ISO strings, with the customer id from the prefs and the brand id of
        // the chosen row.
        assertEquals("{\"start_date\":\"" + first + "\",\"end_date\":\"" + first.plusDays(2)
                + "\",\"status\":\"not_required\",\"customer_id\":\"7\",\"brand_id\":\"4\"}", r.getBody().readUtf8());
    }

    @Test
    public void notReceivedSendsTheDay() throws Exception {
        MainActivity home = backend.home(200, Backend.SUBSCRIPTIONS);
        pickBrand(home, R.id.paper_notrecv, 0);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March because months start at zero, so the date is sent as 2026-03-05. Row 0
        // is The Hindu, brand_id 3.
        picker.updateDate(2026, 2, 5);
        backend.reply(200, "{\"status\":true,\"message\":\"Noted\"}");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecordedRequest r = backend.await(toast("Success: Noted"));
        assertEquals("POST /api/not-received-products HTTP/1.1", r.getRequestLine());
        assertEquals("{\"date\":\"2026-03-05\",\"status\":\"not_received\",\"customer_id\":\"7\",\"brand_id\":\"3\"}",
                r.getBody().readUtf8());
        // The picked date also replaces the start date shown on the home.
        assertEquals("2026-03-05", text(home.findViewById(R.id.starteddate)));
    }

    @Test
    public void contactUsOpensWithItsTitle() throws Exception {
        // A code of 0 queues no reply for this screen.
        ContactUs screen = backend.open(R.id.contact_us, ContactUs.class, 0, null);
        assertEquals("Contact US", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void failedLoadNoBrandsAndRejectedReportToast() throws Exception {
        // A 500 on the first brand load shows a toast, but the home still opens.
        MainActivity home = backend.home(500, "{}");
        assertEquals("Failed to load brands", ShadowToast.getTextOfLatestToast());
        // Tapping the tile fetches the brands again; an empty list shows a toast and opens no
        // range picker.
        backend.reply(200, "{\"status\":true,\"data\":[]}");
        home.findViewById(R.id.not_req).performClick();
        backend.await(toast("No subscribed newspapers found"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DATE_RANGE_PICKER"));
        // Clears the earlier toast so that the same text can be seen again; otherwise the next
        // wait would end at once.
        ShadowToast.reset();
        backend.reply(200, "{\"status\":true}"); // no data list at all
        home.findViewById(R.id.not_req).performClick();
        // A reply without a data list gives the same toast as an empty one.
        backend.await(toast("No subscribed newspapers found"));
        backend.reply(200, Backend.SUBSCRIPTIONS);
        home.findViewById(R.id.paper_notrecv).performClick();
        // The brands arrive asynchronously, so this waits until the brand dialog is shown.
        backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // Queued before the confirm; a 400 shows its status code in the toast rather than the
        // server's message.
        backend.reply(400, "{\"status\":false,\"message\":\"Unknown brand\"}");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backend.await(toast("Failed: Server error 400"));
    }
}
