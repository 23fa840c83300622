/*
 * Shows the logged-in customer's bills and lets an unpaid one be paid. Each resume asks the server
 * for the bills of the user id saved at login, and a good reply goes to showBills, which binds the
 * bills to the list and sets the tap handler. A failed call or an error reply keeps the previous
 * list and shows a toast. The adapter and the tap handler share one bill list, so a tapped
 * position always matches a shown row.
 */
package com.sellevia.paperwala;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.model.CustomerBillsResponse;
import com.sellevia.paperwala.vendormodel.Bill;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the customer's bills on the pay_bills layout (list shown, pay form hidden); a tapped unpaid
 * bill opens PayBills with its id and amount.
 */
public class AllBills extends AppCompatActivity {
    /**
     * The pay_bills layout holds both the bill list and the pay form; this screen only shows the
     * list.
     */
    LinearLayout pay_ui, list_item;
    private ListView listView;
    private ProgressBar progressBar;
    private String Userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_bills);
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        list_item = findViewById(R.id.list_item);
        pay_ui = findViewById(R.id.pay_ui);
        setSupportActionBar(toolbar);
        pay_ui.setVisibility(View.GONE);
        list_item.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle("All Bills");
        listView = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressBar);
        SharedPreferences sharedPreferences = getSharedPreferences("paperwala", MODE_PRIVATE);
        // Empty when no login has saved a user id; the bills request is then sent with an empty
        // id.
        Userid = sharedPreferences.getString("user_id", "");
    }

    /**
     * Reloads on every return, so a bill paid in PayBills shows as paid here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBills();
    }

    private void loadBills() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getApiService().getcustomerAllbills(Userid).enqueue(new Callback<CustomerBillsResponse>() {
            @Override
            public void onResponse(Call<CustomerBillsResponse> call, Response<CustomerBillsResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A 2xx reply without a body or without data counts as a failure, the same as a
                // non-2xx status.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    List<Bill> bills = response.body().getData();
                    if (bills.isEmpty()) {
                        Toast.makeText(AllBills.this, "No bills found", Toast.LENGTH_SHORT).show();
                    }
                    // An empty list is still bound, so bills shown before are cleared.
                    showBills(bills);
                } else {
                    Log.e("Bills", "Server returned error");
                    Toast.makeText(AllBills.this, "Failed to load bills", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CustomerBillsResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("Bills", "Error: " + t.getMessage());
                Toast.makeText(AllBills.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showBills(List<Bill> bills) {
        // A row is inflated only when the list has no recycled row to reuse; both text views are
        // rewritten on every call, so a reused row keeps nothing of its old bill.
        listView.setAdapter(new ArrayAdapter<Bill>(this, R.layout.list_adapter, bills) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_adapter, parent, false);
                }
                Bill bill = getItem(position);
                TextView name = convertView.findViewById(R.id.newspaper_name);
                TextView price = convertView.findViewById(R.id.newspaper_price);
                name.setText(newspaperName(bill) + "\n" + bill.getBilling_month());
                // Each text view has two lines, e.g. "₹ 250" over "unpaid".
                price.setText("\u20B9 " + bill.getTotal_amount() + "\n" + bill.getStatus());
                return convertView;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bill bill = bills.get(position);
            // The status is compared ignoring case, so "Unpaid" also opens the pay screen; any
            // other status, null included, is only shown in a toast.
            if ("unpaid".equalsIgnoreCase(bill.getStatus())) {
                Intent intent = new Intent(this, PayBills.class);
                // The id goes as a String extra; the amount goes with whatever type
                // getTotal_amount returns.
                intent.putExtra("bill_id", String.valueOf(bill.getId()));
                intent.putExtra("amount", bill.getTotal_amount());
                startActivity(intent);
            } else {
                Toast.makeText(this, "Bill is " + bill.getStatus(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Prefers the bill's own brand_name, then the name of its brand object, and gives an empty
     * string when neither is set.
     */
    private String newspaperName(Bill bill) {
        if (bill.getBrand_name() != null) {
            return bill.getBrand_name();
        }
        return bill.getBrand() != null ? bill.getBrand().getName() : "";
    }
}
