/*
 * Lists the current user's subscriptions and lets the user stop one of them. onCreate reads the
 * user id from preferences, sets up the RecyclerView and the view model, attaches the observer,
 * and then asks the view model to load subscriptions for that id. Each non-empty list builds a
 * SubscribedAdapter whose item callback opens a confirmation dialog. Confirming calls stopApi,
 * which sends the subscription id and today's date directly to the API through Retrofit rather
 * than through the view model. stopApi reports the outcome by toast and log.
 */
package com.sellevia.paperwala.userApp.UI;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sellevia.paperwala.R;
import com.sellevia.paperwala.SubscribedAdapter;
import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.api.ApiService;
import com.sellevia.paperwala.model.SubscriptionResponse;
import com.sellevia.paperwala.userApp.viewmodel.SubscriptionViewModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SubscribedAdapter subscribedAdapter;
    private SubscriptionViewModel viewModel;
    private SharedPreferences sharedPreferences;
    /**
     * The id is an empty string if none was stored, and it is passed to loadSubscriptions
     * unchanged.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        sharedPreferences = getSharedPreferences("paperwala", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Subscribed List");
        // The action bar exists because the toolbar was just installed; this shows the up arrow on
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        viewModel = new ViewModelProvider(this).get(SubscriptionViewModel.class);

        observeViewModel();

        viewModel.loadSubscriptions(userId); // Load after observers are ready
    }

    private void observeViewModel() {
        viewModel.getSubscriptions().observe(this, subscriptions -> {
            // A null list and an empty list both lead to the toast, and in that case any adapter
            // set earlier stays attached.
            if (subscriptions != null && !subscriptions.isEmpty()) {
                // The numeric id becomes a string by concatenation with an empty string, so 42
                // becomes "42".
                subscribedAdapter = new SubscribedAdapter(subscriptions, subscription ->
                        showStopSubscriptionDialog(subscription.getId() + ""));
                recyclerView.setAdapter(subscribedAdapter);
                subscribedAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "No subscriptions found", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops a subscription as of today, formatted yyyy-MM-dd with Latin digits whatever the
     * device language.
     */
    private void stopApi(String id) {
        // Calendar.getInstance uses the device's default time zone, so "today" is the local date
        // on the device.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String todayDate = sdf.format(calendar.getTime());

        ApiService apiService = ApiClient.getApiService();
        // A new Call is built on each invocation. enqueue runs it in the background, and Retrofit
        // on Android delivers the callbacks on the main thread, so Toast can be called directly
        // inside them.
        Call<SubscriptionResponse> call = apiService.stopSubscription(id, todayDate);

        call.enqueue(new Callback<SubscriptionResponse>() {
            @Override
            public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
                // isSuccessful only means an HTTP 2xx status; the body can still report status
                // false.
                if (response.isSuccessful()) {
                    SubscriptionResponse result = response.body();
                    if (result != null && result.status) {
                        Toast.makeText(SubscriptionActivity.this, "Success: " + result.message, Toast.LENGTH_SHORT).show();
                        Log.d("API", "Success: " + result.message);
                    } else {
                        // A 2xx response without a parsed body is reported as "No response body".
                        Toast.makeText(SubscriptionActivity.this, "Failed: " + (result != null ? result.message : "No response body"), Toast.LENGTH_SHORT).show();
                        Log.d("API", "Failed: " + (result != null ? result.message : "No response body"));
                    }
                } else {
                    // For a non-2xx response only the HTTP status code is shown; the error body is
                    // not read.
                    Toast.makeText(SubscriptionActivity.this, "Server error:: " + response.code(), Toast.LENGTH_SHORT).show();
                    Log.e("API", "Server error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
                // onFailure covers network errors and response conversion failures. getMessage may
                // be null, in which case it prints as "null".
                Log.e("API", "Failure: " + t.getMessage());
                Toast.makeText(SubscriptionActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This is public because the adapter's item callback calls it with the subscription id as a
     * string.
     */
    public void showStopSubscriptionDialog(final String id) {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Stop Subscription")
                .setMessage("Are you sure you want to stop subscription?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // stopApi returns at once, since the request is asynchronous, so the
                        // dialog closes before the server answers.
                        stopApi(id);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
