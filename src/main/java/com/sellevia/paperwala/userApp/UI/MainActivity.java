/*
 * Home screen of the customer app. On creation it marks the session as logged in, shows the stored
 * name and subscription date, and loads the customer's brands from the stopped-subscriptions
 * endpoint into the brands list. Most tiles just open other screens through IntentHelper. The
 * not-required and not-received tiles need the brand list, so they either use it at once or start
 * a reload and queue their dialog in pendingActionAfterBrandsLoad until the response arrives. The
 * chosen brand and dates are then posted through ApiHelper.
 */
package com.sellevia.paperwala.userApp.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellevia.paperwala.R;
import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.api.ApiService;
import com.sellevia.paperwala.model.Brand;
import com.sellevia.paperwala.userApp.repository.BrandRepository;
import com.sellevia.paperwala.userApp.utils.ApiHelper;
import com.sellevia.paperwala.userApp.utils.DialogUtil;
import com.sellevia.paperwala.userApp.utils.IntentHelper;
import com.sellevia.paperwala.vendormodel.StoppedSubscription;
import com.sellevia.paperwala.vendormodel.StoppedSubscriptionResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    TextView name, startedDate;
    /**
     * Customer id read from preferences in initViews; it is an empty string when none is stored,
     * and it becomes the path value of the brand request.
     */
    String Userid;
    LinearLayout newSub, newPaper, paperNotRecv, notReq, subscriptionList, payBill, stopSub, contactUs, ln;
    String selectedDate,startDateString,endDateString;
    int selectedBrandId;
    BrandRepository brandRepo;
    /**
     * Brands from the last fetch. Each fetchBrands call clears the list, and only the response
     * callback refills it, so it stays empty while a request is in flight.
     */
    ArrayList<Brand> brands;
    ProgressBar progress_circular;
    int notRecvReq=0;
    /**
     * Action queued by fetchBrandsAndThen. It runs once after the next successful brand response
     * and is then cleared; a failed load leaves it queued.
     */
    private Runnable pendingActionAfterBrandsLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These flags are rewritten every time the screen is created, so reaching it always leaves
        // login "true" and login_type "2"; apply() saves them asynchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("paperwala", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("login", "true");
        editor.putString("login_type", "2");
        editor.apply();
        // initViews must run first, because setupListeners and the setText calls use the views it
        // finds and fetchBrands needs Userid.
        initViews();
        setupListeners();
        name.setText(sharedPreferences.getString("name", ""));
        startedDate.setText(sharedPreferences.getString("date_subscription", ""));
        brandRepo = new BrandRepository();
        // Starts loading brands right away, so a later tap on the two brand tiles usually finds
        // the list already filled.
        fetchBrands();
        // Header image
        String url ="https://i.pinimg.com/originals/e0/1e/ff/e01effea34b5cd9ab26501862e256945.jpg";
        ImageView imageView = findViewById(R.id.newspaperImageView);
        // Picasso fetches the image in the background and sets it into the view when it arrives.
        Picasso.get().load(url).into(imageView);
    }

    private void initViews() {
        name = findViewById(R.id.name);
        startedDate = findViewById(R.id.starteddate);
        newSub = findViewById(R.id.new_sub);
        newPaper = findViewById(R.id.new_paper);
        paperNotRecv = findViewById(R.id.paper_notrecv);
        notReq = findViewById(R.id.not_req);
        subscriptionList = findViewById(R.id.subscription_list);
        payBill = findViewById(R.id.pay_bill);
        stopSub = findViewById(R.id.stop_sub);
        contactUs = findViewById(R.id.contact_us);
        progress_circular = findViewById(R.id.progress_circular);
        ln = findViewById(R.id.ln);
        Userid = getSharedPreferences("paperwala", Context.MODE_PRIVATE).getString("user_id", "");
    }

    private void setupListeners() {
        payBill.setOnClickListener(v -> IntentHelper.openAllBills(this));
        // Some tiles share a screen: newSub and newPaper both open the newspaper list, and
        // subscriptionList and stopSub both open the subscription list.
        newSub.setOnClickListener(v -> IntentHelper.openNewspaperList(this));
        newPaper.setOnClickListener(v -> IntentHelper.openNewspaperList(this));
        subscriptionList.setOnClickListener(v -> IntentHelper.openSubscriptionList(this));
        stopSub.setOnClickListener(v -> IntentHelper.openSubscriptionList(this));
        contactUs.setOnClickListener(v -> IntentHelper.contactUs(this));

        // true selects the not-required flow with a date range; false selects the not-received
        // flow with a single date.
        notReq.setOnClickListener(v -> handleBrandSelectionWithCheck(true));
        paperNotRecv.setOnClickListener(v -> handleBrandSelectionWithCheck(false));
    }
    /**
     * An empty list counts as not loaded, so a customer with no brands starts a new fetch on every
     * tap.
     */
    private void handleBrandSelectionWithCheck(boolean isNotRequired) {
        if (brands == null || brands.isEmpty()) {
            fetchBrandsAndThen(() -> showBrandDialog(isNotRequired));
        } else {
            showBrandDialog(isNotRequired);
        }
    }

    private void showBrandDialog(boolean isNotRequired) {
        // The brand's String id is parsed to int here, which throws NumberFormatException if the
        // id is not numeric.
        DialogUtil.showBrandSelectionDialog(this, brands, selectedBrand -> {
            selectedBrandId = Integer.parseInt(selectedBrand.getId());
            if (isNotRequired) {
                // Not-required flow: the user picks a start and an end date, then the range is
                // posted for the chosen brand.
                DialogUtil.showDateRangePicker(getSupportFragmentManager(), (start, end) -> {
                    startDateString = start;
                    endDateString = end;
                    ApiHelper.sendNotRequiredProduct(this, start, end, selectedBrandId);
                });
            } else {
                // Not-received flow: the user picks one date, which also replaces the text in
                // startedDate before it is posted.
                DialogUtil.showSingleDatePicker(this, date -> {
                    selectedDate = date;
                    startedDate.setText(date);
                    ApiHelper.sendNotReceivedProduct(this, date, selectedBrandId);
                });
            }
        });
    }

    private void fetchBrandsAndThen(Runnable onLoaded) {
        // The action is stored before the fetch so the callback can find it; a second tap before
        // the response arrives replaces the first action.
        pendingActionAfterBrandsLoad = onLoaded;
        fetchBrands();
    }

    private void fetchBrands() {
        // The content is hidden and the spinner shown until one of the two callbacks swaps them
        // back.
        ln.setVisibility(View.GONE);
        progress_circular.setVisibility(View.VISIBLE);

        // The list is created on first use and emptied in place afterwards, so a reload never
        // appends to old entries.
        if (brands == null) {
            brands = new ArrayList<>();
        } else {
            brands.clear();
        }
        ApiService apiService = ApiClient.getApiService();
        // Brands come from this customer's stopped subscriptions, looked up by Userid.
        Call<StoppedSubscriptionResponse> call = apiService.getCustomersubscription(Userid);
        // Retrofit runs the request off the main thread and on Android delivers both callbacks on
        // the main thread, so views are updated directly.
        call.enqueue(new Callback<StoppedSubscriptionResponse>() {
            @Override
            public void onResponse(Call<StoppedSubscriptionResponse> call, Response<StoppedSubscriptionResponse> response) {
                progress_circular.setVisibility(View.GONE);
                ln.setVisibility(View.VISIBLE);
                // A non-2xx status or an empty body is reported as a load failure, and the queued
                // action does not run.
                if (response.isSuccessful() && response.body() != null) {
                    List<StoppedSubscription> dataItems = response.body().getData();
                    // A body with no data list leaves the brand list empty.
                    if (dataItems != null) for (StoppedSubscription item : dataItems) {
                        // Each subscription entry becomes one Brand with its brand id and name.
                        // Nothing removes repeats, so two entries for the same brand give two list
                        // items.
                        Brand brand = new Brand();
                        brand.setId(item.getBrandId());
                        brand.setName(item.getBrand_name());
                        brands.add(brand);
                    }
                    // Runs after the list is filled, even if it stayed empty, so a queued dialog
                    // sees the new brands; clearing it afterwards makes it fire once.
                    if (pendingActionAfterBrandsLoad != null) {
                        pendingActionAfterBrandsLoad.run();
                        pendingActionAfterBrandsLoad = null;
                    }

                } else {
                    Toast.makeText(MainActivity.this, "Failed to load brands", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StoppedSubscriptionResponse> call, Throwable t) {
                // Network and conversion errors restore the layout and show the exception message;
                // the queued action stays set for the next successful load.
                progress_circular.setVisibility(View.GONE);
                ln.setVisibility(View.VISIBLE);
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
