/*
 * Starts asynchronous Retrofit calls for the brand list or for a user's subscription, passing the
 * caller's callback straight to enqueue; the response is neither cached nor transformed.
 */
package com.sellevia.paperwala.userApp.repository;

import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.model.BrandResponse;

import retrofit2.Callback;

public class BrandRepository {
    public void fetchBrands(Callback<BrandResponse> callback) {
        ApiClient.getApiService().getBrands().enqueue(callback);
    }

    public void fetchUserSubscription(String userId, Callback<BrandResponse> callback) {
        ApiClient.getApiService().getCustomersubscription2(userId).enqueue(callback);
    }
}
