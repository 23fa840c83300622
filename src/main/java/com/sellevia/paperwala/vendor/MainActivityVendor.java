/*
 * Vendor dashboard that shows one of five server lists for the vendor id stored at sign-in, picked
 * by tab. Every load clears a shared row list, starts one request and lets a ListCallback fill the
 * rows when its reply arrives; a load counter lets only the latest request's reply touch the
 * screen. Rows are title/detail maps rendered by a two-line SimpleAdapter.
 */
package com.sellevia.paperwala.vendor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.sellevia.paperwala.R;
import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.api.ApiService;
import com.sellevia.paperwala.vendormodel.Bill;
import com.sellevia.paperwala.vendormodel.BillsResponse;
import com.sellevia.paperwala.vendormodel.NotReceivedProduct;
import com.sellevia.paperwala.vendormodel.NotReceivedProductResponse;
import com.sellevia.paperwala.vendormodel.NotRequiredProduct;
import com.sellevia.paperwala.vendormodel.NotRequiredProductResponse;
import com.sellevia.paperwala.vendormodel.StoppedSubscription;
import com.sellevia.paperwala.vendormodel.StoppedSubscriptionResponse;
import com.sellevia.paperwala.vendormodel.VendorCustomer;
import com.sellevia.paperwala.vendormodel.VendorCustomerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vendor home: the signed-in vendor's customers, subscriptions, bills and not-required /
 * not-received reports, one list at a time chosen by tab.
 */
public class MainActivityVendor extends AppCompatActivity {
    /**
     * Positions match loadList's switch: 0 to 3 have cases, and any other position, 4 here, falls
     * to the not-received default. Failure toasts index this array too, so a new tab needs both a
     * title here and its own case.
     */
    private static final String[] TABS = {"Customers", "Subscriptions", "Bills", "Not Required", "Not Received"};

    private ListView listView;
    private ProgressBar progressBar;
    private String vendorId;
    /**
     * Counts loadList calls; each ListCallback records the count at creation and acts only while
     * it is still current.
     */
    private int loads;
    /**
     * Backs the SimpleAdapter directly: rows are changed in place and the adapter is notified
     * afterwards.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vendor);

        SharedPreferences sharedPreferences = getSharedPreferences("paperwala", MODE_PRIVATE);
        // Empty when no id is stored; requests are then sent with an empty vendor id.
        vendorId = sharedPreferences.getString("user_id", "");

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setTitle("Vendor Dashboard");

        TextView name = findViewById(R.id.name);
        name.setText(sharedPreferences.getString("name", ""));

        progressBar = findViewById(R.id.progressBar);
        listView = findViewById(R.id.listView);
        // Each row map's "title" and "detail" values go to text1 and text2 of the platform
        // two-line layout; addRow must use these same keys.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        for (String title : TABS) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // Registered after the tabs exist: TabLayout selects the first tab added to an empty
        // layout, and a listener already present would then load it; loadList(0) below does that
        // first load explicitly.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the current tab reloads its list, which serves as a refresh.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                loadList(tab.getPosition());
            }
        });

        loadList(0);
    }

    private void loadList(int tab) {
        // Bumped before the callback is created, so the new callback's load field equals this
        // value and older pending replies no longer match.
        loads++;
        // Old rows are cleared and the view notified at once, so the previous tab's list never
        // shows under the spinner.
        rows.clear();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.getApiService();
        // Each case returns early on null data, leaving rows empty, which the callback then
        // reports as no records.
        switch (tab) {
            case 0:
                apiService.getCustomers(vendorId).enqueue(new ListCallback<VendorCustomerResponse>(tab) {
                    @Override
                    void addRows(VendorCustomerResponse body) {
                        if (body.getData() == null) return;
                        for (VendorCustomer customer : body.getData()) {
                            addRow(customer.getName(), join(customer.getPhone(), customer.getEmail(), customer.getAddress()));
                        }
                    }
                });
                break;
            case 1:
                apiService.getvendorsubscriptions(vendorId).enqueue(new ListCallback<StoppedSubscriptionResponse>(tab) {
                    @Override
                    void addRows(StoppedSubscriptionResponse body) {
                        if (body.getData() == null) return;
                        for (StoppedSubscription subscription : body.getData()) {
                            // A null stop date drops the stopped part entirely, since join skips
                            // null parts.
                            addRow(subscription.getCustomer_name() + " - " + subscription.getBrand_name(),
                                    join(subscription.getStatus(), "From " + subscription.getStart_date(),
                                            subscription.getStop_date() == null ? null : "Stopped " + subscription.getStop_date()));
                        }
                    }
                });
                break;
            case 2:
                apiService.getPaymentrecievedornot(vendorId).enqueue(new ListCallback<BillsResponse>(tab) {
                    @Override
                    void addRows(BillsResponse body) {
                        if (body.getData() == null) return;
                        for (Bill bill : body.getData()) {
                            addRow(bill.getCustomer_name() + " - " + bill.getBrand_name(),
                                    join(bill.getBilling_month(), "Amount " + bill.getTotal_amount(), bill.getStatus()));
                        }
                    }
                });
                break;
            case 3:
                apiService.getNotRequiredProducts(vendorId).enqueue(new ListCallback<NotRequiredProductResponse>(tab) {
                    @Override
                    void addRows(NotRequiredProductResponse body) {
                        if (body.getData() == null) return;
                        for (NotRequiredProduct product : body.getData()) {
                            addRow(product.getCustomer_name() + " - " + product.getBrand_name(),
                                    join(product.getStart_date() + " to " + product.getEnd_date(), product.getStatus()));
                        }
                    }
                });
                break;
            default:
                apiService.getNotReceivedProducts(vendorId).enqueue(new ListCallback<NotReceivedProductResponse>(tab) {
                    @Override
                    void addRows(NotReceivedProductResponse body) {
                        if (body.getData() == null) return;
                        for (NotReceivedProduct product : body.getData()) {
                            addRow(product.getCustomer_name() + " - " + product.getBrand_name(),
                                    join(product.getDate(), product.getStatus()));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Only appends; the caller notifies the adapter once after a whole batch.
     */
    private void addRow(String title, String detail) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("detail", detail);
        rows.add(row);
    }

    /**
     * Joins the parts that hold text with " | ", leaving out null and empty ones.
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // For the parts "a", null, "" and "b" the result is "a | b"; when every part is null
            // or empty the detail line is empty.
            if (part == null || part.isEmpty()) continue;
            // The separator goes only between kept parts, never before the first.
            if (builder.length() > 0) builder.append(" | ");
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Fills the list from one endpoint's reply; a reply overtaken by a later load is dropped.
     */
    private abstract class ListCallback<T> implements Callback<T> {
        private final int tab;
        /**
         * Set at construction, so it holds loads as it was right after loadList incremented it.
         */
        private final int load = loads;

        ListCallback(int tab) {
            this.tab = tab;
        }

        abstract void addRows(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Example: Customers starts load 1, then Bills starts load 2; the late customers reply
            // sees 1 ≠ 2 and returns without touching the screen. The check holds because
            // ApiClient delivers every callback on the main thread, the same thread that changes
            // loads.
            if (load != loads) return;
            progressBar.setVisibility(View.GONE);
            // Retrofit gives a null body for non-2xx replies, so those fall to the failure toast
            // naming the tab.
            if (response.isSuccessful() && response.body() != null) {
                addRows(response.body());
                adapter.notifyDataSetChanged();
                // Also true when data was null, since addRows then adds nothing.
                if (rows.isEmpty()) {
                    Toast.makeText(MainActivityVendor.this, "No records found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MainActivityVendor.this, "Failed to load " + TABS[tab], Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Stale failures are ignored too, so a newer load's spinner stays visible.
            if (load != loads) return;
            progressBar.setVisibility(View.GONE);
            Toast.makeText(MainActivityVendor.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
