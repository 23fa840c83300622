/*
 * Builds a report request tagged with its type string, sends it through the shared ApiService and
 * reports the outcome in a short toast. Both senders use the callback from resultToast, which runs
 * on the main thread because ApiClient posts callbacks there.
 */
package com.sellevia.paperwala.userApp.utils;

import android.app.Activity;
import android.widget.Toast;

import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.model.ApiResponse;
import com.sellevia.paperwala.model.NotReceivedProductRequest;
import com.sellevia.paperwala.model.NotRequiredProductRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the customer's not-required (date range) and not-received (single date) reports for the
 * stored customer id and tells the result in a toast.
 */
public class ApiHelper {

    public static void sendNotRequiredProduct(Activity activity, String startDate, String endDate, int brandId) {
        // The brand id travels as text, so an int such as 7 is sent as "7".
        NotRequiredProductRequest request = new NotRequiredProductRequest(startDate, endDate,
                "not_required", SharedPrefUtils.getUserId(activity), String.valueOf(brandId));
        ApiClient.getApiService().sendNotRequiredProduct(request).enqueue(resultToast(activity));
    }

    public static void sendNotReceivedProduct(Activity activity, String date, int brandId) {
        NotReceivedProductRequest request = new NotReceivedProductRequest(date,
                "not_received", SharedPrefUtils.getUserId(activity), String.valueOf(brandId));
        ApiClient.getApiService().sendNotReceivedProduct(request).enqueue(resultToast(activity));
    }

    private static Callback<ApiResponse> resultToast(Activity activity) {
        return new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse result = response.body();
                // Success needs all three: a 2xx code, a parsed body and a true status flag; a 2xx
                // reply with status false counts as failed.
                if (response.isSuccessful() && result != null && result.isStatus()) {
                    Toast.makeText(activity, "Success: " + result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Retrofit leaves body null on non-2xx replies, so a 500 reads "Failed: Server
                    // error 500"; a body with status false shows its own message instead.
                    Toast.makeText(activity, "Failed: " + (result != null ? result.getMessage() : "Server error " + response.code()), Toast.LENGTH_SHORT).show();
                }
            }

            // Reached on network or conversion errors, where no HTTP code exists; a null exception
            // message shows as "Error: null".
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(activity, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }
}
