/*
 * Runs two network requests and publishes each outcome through its own LiveData: the brand list
 * comes via BrandRepository, while the subscribe call goes straight to ApiService. Screens observe
 * the read-only getters, trigger fetchBrands or subscribeUser, and receive each result when it
 * arrives; a null value stands for any failure.
 */
package com.sellevia.paperwala.userApp.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.model.Brand;
import com.sellevia.paperwala.model.BrandResponse;
import com.sellevia.paperwala.model.SubscriptionData;
import com.sellevia.paperwala.model.SubscriptionResponse;
import com.sellevia.paperwala.userApp.repository.BrandRepository;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the brand list and the result of a subscribe request; both carry null when a call fails.
 */
public class NewspaperViewModel extends ViewModel {
    private final BrandRepository brandRepository = new BrandRepository();
    /**
     * The mutable holders stay private; the getters hand them out typed as LiveData, so only this
     * class sets values.
     */
    private final MutableLiveData<List<Brand>> brands = new MutableLiveData<>();
    private final MutableLiveData<SubscriptionResponse> subscriptionResult = new MutableLiveData<>();

    public LiveData<List<Brand>> getBrands() {
        return brands;
    }

    public LiveData<SubscriptionResponse> getSubscriptionResult() {
        return subscriptionResult;
    }

    public void fetchBrands() {
        brandRepository.fetchBrands(new Callback<BrandResponse>() {
            @Override
            public void onResponse(Call<BrandResponse> call, Response<BrandResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // setValue requires the main thread, so the repository must deliver this
                    // callback there.
                    brands.setValue(response.body().getData());
                } else {
                    // HTTP errors and network failures both end as null, so observers cannot tell
                    // them apart.
                    brands.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<BrandResponse> call, Throwable t) {
                brands.setValue(null);
            }
        });
    }

    public void subscribeUser(SubscriptionData data) {
        // ApiClient posts callbacks to the main looper, which setValue below needs. Each reply
        // replaces the previous result, and observers are notified even when the new value equals
        // the old one.
        ApiClient.getApiService().createSubscription(data).enqueue(new Callback<SubscriptionResponse>() {
            @Override
            public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    subscriptionResult.setValue(response.body());
                } else {
                    subscriptionResult.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
                subscriptionResult.setValue(null);
            }
        });
    }
}
