/*
 * Fetches a customer's subscriptions and exposes them as LiveData. Each call to
 * getCustomerSubscriptions creates a fresh MutableLiveData, starts the request and returns at
 * once. The LiveData has no value until the callback stores either the response's data list or
 * null. An HTTP error, a missing body and a network failure all produce null, so observers cannot
 * tell these cases apart.
 */
package com.sellevia.paperwala.userApp.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.api.ApiService;
import com.sellevia.paperwala.vendormodel.StoppedSubscription;
import com.sellevia.paperwala.vendormodel.StoppedSubscriptionResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionRepository {
    /**
     * The ApiService is obtained once at construction and reused for every request.
     */
    private final ApiService apiService;

    public SubscriptionRepository() {
        this.apiService = ApiClient.getApiService();
    }

    public LiveData<List<StoppedSubscription>> getCustomerSubscriptions(String userId) {
        MutableLiveData<List<StoppedSubscription>> subscriptionsLiveData = new MutableLiveData<>();

        apiService.getCustomersubscription(userId).enqueue(new Callback<StoppedSubscriptionResponse>() {
            @Override
            public void onResponse(Call<StoppedSubscriptionResponse> call, Response<StoppedSubscriptionResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // setValue must run on the main thread; Retrofit on Android calls back there,
                    // so postValue is not needed.
                    subscriptionsLiveData.setValue(response.body().getData());
                } else {
                    subscriptionsLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<StoppedSubscriptionResponse> call, Throwable t) {
                subscriptionsLiveData.setValue(null);
            }
        });

        return subscriptionsLiveData;
    }
}
