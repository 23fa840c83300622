/*
 * Shows the newspaper brands loaded through the view model and lets the user subscribe to one of
 * them. Tapping a brand saves its name, price and id in the "paperwala" preferences and then opens
 * a date picker. The picked date, the stored user id and the brand id go into a SubscriptionData
 * that is sent through the view model. Observers attached in onCreate react to the brand list and
 * to the subscription result, showing a success dialog or a toast. The chosen brand id is kept
 * both in a field and in preferences.
 */
package com.sellevia.paperwala.userApp.UI;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.sellevia.paperwala.NewspaperListAdapter;
import com.sellevia.paperwala.R;
import com.sellevia.paperwala.model.Brand;
import com.sellevia.paperwala.model.SubscriptionData;
import com.sellevia.paperwala.userApp.viewmodel.NewspaperViewModel;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class NewspaperListActivity extends AppCompatActivity {

    private NewspaperViewModel viewModel;
    private SharedPreferences sharedPreferences;
    /**
     * After a pick this holds year-month-day without zero padding, for example "2025-3-5" for 5
     * March 2025; until then it holds the initial string.
     */
    private String selectedDate = "2024";
    /**
     * Both are read from preferences when the activity is created and default to an empty string
     * if nothing was stored; selectedBrandId is then overwritten on each tap.
     */
    private String userId, selectedBrandId;
    private List<Brand> brands;
    private ListView newspaperListView;
    private ProgressBar progress_circular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_newslist);

        // The view model is scoped to this activity, so it outlives configuration changes while
        // the observers are re-attached to it.
        viewModel = new ViewModelProvider(this).get(NewspaperViewModel.class);
        sharedPreferences = getSharedPreferences("paperwala", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        selectedBrandId = sharedPreferences.getString("selected_brand_id", "");

        progress_circular = findViewById(R.id.progress_circular);
        newspaperListView = findViewById(R.id.listView);
        newspaperListView.setDivider(null);

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists here;
        // requireNonNull would throw if it did not.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Newspapers");

        setupObservers();
        viewModel.fetchBrands();
    }

    private void setupObservers() {
        // The spinner is hidden only when a non-null brand list arrives; if the list is null it
        // stays visible alongside the failure toast.
        progress_circular.setVisibility(View.VISIBLE);

        viewModel.getBrands().observe(this, brandList -> {
            if (brandList != null) {
                progress_circular.setVisibility(View.GONE);
                brands = brandList;
                // Each emission builds a new adapter and click listener, and the listener indexes
                // the brands field, so a tap position maps into the most recently delivered list.
                NewspaperListAdapter adapter = new NewspaperListAdapter(this, brands);
                newspaperListView.setAdapter(adapter);
                newspaperListView.setOnItemClickListener((parent, view, position, id) -> {
                    // The id is turned into a string because preferences and SubscriptionData both
                    // carry it as text.
                    selectedBrandId = String.valueOf(brands.get(position).getId());
                    saveBrandSelection(brands.get(position));
                });
            } else {
                Toast.makeText(this, "Failed to load brands", Toast.LENGTH_SHORT).show();
            }
        });

        // A null result and a result whose status is false both take the failure branch.
        viewModel.getSubscriptionResult().observe(this, result -> {
            if (result != null && result.status) {
                showSubscriptionSuccessDialog();
            } else {
                Toast.makeText(this, "Subscription failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveBrandSelection(Brand brand) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("selected_newspaper", brand.getName());
        editor.putString("selected_newspaper_price", brand.getPrice());
        editor.putString("selected_brand_id", String.valueOf(brand.getId()));
        // apply writes to disk in the background, but the in-memory preferences show the new
        // values at once.
        editor.apply();

        // Steps run in a fixed order: tap, then save, then pick a date, then subscribe.
        showDatePicker();
    }

    private void showDatePicker() {
        // The picker opens on today's date in the device's default calendar.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> {
                    // DatePicker months are zero-based, hence the +1: month 0, day 9 of 2025 gives
                    // "2025-1-9".
                    selectedDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                    if (selectedDate.equals("2024")) {
                        Toast.makeText(this, "Please select a valid date", Toast.LENGTH_SHORT).show();
                    } else {
                        // createSubscription reads selectedDate and selectedBrandId from fields,
                        // so both must already be set by this point.
                        createSubscription();
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void createSubscription() {
        SubscriptionData data = new SubscriptionData();
        data.start_date = selectedDate;
        // Every subscription created here is sent with status "active".
        data.status = "active";
        data.customer_id = userId;
        data.brand_id = selectedBrandId;

        // The outcome comes back through the getSubscriptionResult observer set up in
        // setupObservers.
        viewModel.subscribeUser(data);
    }

    private void showSubscriptionSuccessDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_subscription_success);
        // Because the dialog is not cancelable, back presses and outside touches are ignored and
        // only the OK button closes it.
        dialog.setCancelable(false);

        ImageView successImage = dialog.findViewById(R.id.successImage);
        Button okButton = dialog.findViewById(R.id.okButton);

        // Glide decodes the tick drawable as an animated GIF and plays it in the image view.
        Glide.with(this).asGif().load(R.drawable.tick).into(successImage);
        okButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}
