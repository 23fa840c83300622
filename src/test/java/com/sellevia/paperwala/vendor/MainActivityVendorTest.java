/*
 * Checks the vendor home screen, which loads five lists for the signed-in vendor into one
 * ListView, one per tab. Each list comes from /api/vendors/{id}/ followed by its name. The
 * vendor's id and name are written to preferences before each test, the first reply is queued
 * before the activity is built, and each tab's reply is queued before that tab is selected. Rows
 * are read as maps with title and detail keys and compared as text, and a failed first load is
 * checked for its toast.
 */
package com.sellevia.paperwala.vendor;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sellevia.paperwala.Backend;
import com.sellevia.paperwala.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Vendor home: the signed-in vendor's five lists from a MockWebServer backend. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityVendorTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void vendor() {
        // commit writes synchronously, so the values are stored before setup runs; user_id 3 is
        // the path segment seen in every request asserted below.
        RuntimeEnvironment.getApplication().getSharedPreferences("paperwala", Context.MODE_PRIVATE).edit().putString("user_id", "3")
                .putString("name", "Ravi").commit();
    }

    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item is a map, and its title and detail form one line as title /
            // detail.
            Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
            s.append(row.get("title")).append(" / ").append(row.get("detail")).append("\n");
        }
        return s.toString();
    }

    private static String data(String items) {
        return "{\"status\":true,\"data\":[" + items + "]}";
    }

    @Test
    public void showsTheVendorsLists() throws Exception {
        // The customer list loads during setup, so its reply must be queued before the activity is
        // built; the second customer has only a phone.
        backend.reply(200, data("{\"id\":1,\"name\":\"Asha\",\"phone\":\"98\",\"email\":\"a@x.in\",\"address\":\"MG Road\"},"
                + "{\"id\":2,\"name\":\"Binu\",\"phone\":\"97\"}"));
        MainActivityVendor m = Robolectric.buildActivity(MainActivityVendor.class).setup().get();
        ListView list = m.findViewById(R.id.listView);
        assertEquals("/api/vendors/3/customers", backend.await(() -> list.getCount() == 2).getPath());
        assertEquals("Ravi", ((TextView) m.findViewById(R.id.name)).getText().toString());
        // Fields missing from a customer are dropped along with their separators, so the second
        // row's detail is just the phone.
        assertEquals("Asha / 98 | a@x.in | MG Road\nBinu / 97\n", rows(list));
        // Each entry holds the list's path ending, one JSON item for the reply, and the expected
        // row text.
        String[][] tabs = {
                {"subscriptions", "{\"customer_name\":\"Asha\",\"brand_name\":\"Mint\",\"status\":\"stopped\","
                        + "\"start_date\":\"26-01-05\",\"stop_date\":\"26-02-01\"}",
                        "Asha - Mint / stopped | From 26-01-05 | Stopped 26-02-01\n"},
                {"bills", "{\"customer_name\":\"Asha\",\"brand_name\":\"Mint\",\"billing_month\":\"26-01\","
                        + "\"total_amount\":\"120\",\"status\":\"unpaid\"}", "Asha - Mint / 26-01 | Amount 120 | unpaid\n"},
                {"not-required-products", "{\"customer_name\":\"Asha\",\"brand_name\":\"Mint\",\"start_date\":\"26-03-01\","
                        + "\"end_date\":\"26-03-04\",\"status\":\"pending\"}", "Asha - Mint / 26-03-01 to 26-03-04 | pending\n"},
                {"not-received-products", "{\"customer_name\":\"Binu\",\"brand_name\":\"Mint\",\"date\":\"26-03-02\"}",
                        "Binu - Mint / 26-03-02\n"}};
        TabLayout tabLayout = m.findViewById(R.id.tabLayout);
        for (int t = 0; t < tabs.length; t++) {
            backend.reply(200, data(tabs[t][1]));
            // Tab 0 is the customer list already shown, so the table starts at tab 1.
            tabLayout.getTabAt(t + 1).select();
            assertEquals("/api/vendors/3/" + tabs[t][0], backend.await(() -> list.getCount() == 1).getPath());
            assertEquals(tabs[t][2], rows(list));
        }
    }

    @Test
    public void failedListShowsItsToast() throws Exception {
        // A 500 on the customer list during setup gives the toast that names that list.
        backend.reply(500, "{\"status\":false}");
        Robolectric.buildActivity(MainActivityVendor.class).setup();
        backend.await(Backend.toast("Failed to load Customers"));
    }
}
